package com.ixlevia.imagepick;

import android.content.Context;

/**
 * Looks a resource id up by its type and name in the application's package; 0 when there is none.
 */
public class MResource {
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
