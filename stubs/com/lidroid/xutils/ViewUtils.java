/* Stand-in for xUtils 2 view injection (ViewUtils): fills @ViewInject fields with the views of their ids and registers
 * @OnClick / @OnRadioGroupCheckedChange methods as listeners. Ids without a view are skipped. */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	private ViewUtils() {
	}

	/** Finds views by id in an activity, a view or a window's decor. */
	private interface Finder {
		View find(int id);
	}

	public static void inject(final Activity activity) {
		injectObject(activity, new Finder() {
			public View find(int id) {
				return activity.findViewById(id);
			}
		});
	}

	public static void inject(final View view) {
		injectObject(view, new Finder() {
			public View find(int id) {
				return view.findViewById(id);
			}
		});
	}

	public static void inject(Object handler, final View view) {
		injectObject(handler, new Finder() {
			public View find(int id) {
				return view.findViewById(id);
			}
		});
	}

	public static void inject(Object handler, final Activity activity) {
		injectObject(handler, new Finder() {
			public View find(int id) {
				return activity.findViewById(id);
			}
		});
	}

	private static void injectObject(final Object handler, Finder finder) {
		for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject vi = field.getAnnotation(ViewInject.class);
				if (vi == null) {
					continue;
				}
				View v = finder.find(vi.value());
				if (v == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, v);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (IllegalArgumentException e) {
					throw new ClassCastException("view of id 0x" + Integer.toHexString(vi.value()) + " (" + v.getClass().getName() + ") cannot be set to " + c.getName() + "." + field.getName());
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick oc = method.getAnnotation(OnClick.class);
				if (oc != null) {
					method.setAccessible(true);
					for (int id : oc.value()) {
						View v = finder.find(id);
						if (v == null) {
							continue;
						}
						v.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								invoke(method, handler, view);
							}
						});
					}
				}
				OnRadioGroupCheckedChange rc = method.getAnnotation(OnRadioGroupCheckedChange.class);
				if (rc != null) {
					method.setAccessible(true);
					for (int id : rc.value()) {
						View v = finder.find(id);
						if (!(v instanceof RadioGroup)) {
							continue;
						}
						((RadioGroup) v).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								invoke(method, handler, group, checkedId);
							}
						});
					}
				}
			}
		}
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}

	private static void invoke(Method method, Object handler, Object... args) {
		try {
			if (method.getParameterTypes().length == 0) {
				method.invoke(handler);
			} else {
				method.invoke(handler, args);
			}
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			if (t instanceof Error) {
				throw (Error) t;
			}
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
