/*
 * Switches fragments in the R.id.o2o_tab_middle container of GlobalParams.MAIN and keeps the
 * current fragment in step with the back stack. changeFragment reuses one cached instance per
 * class simple name and replaces the container. It can also push the name onto HISTORY and the
 * back stack, then it notifies observers with the new fragment's getSimpleId. A back-stack
 * listener calls DesHistory, which drops the head of HISTORY when the stack shrinks and restores
 * the previous cached fragment as current.
 */
package com.o2o.customer.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.fragment.BaseFragment;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Observable;

/**
 * 作用是维护 fragment 的UI界面
 * 
 * VIEWCACHE 缓存已经创建的 fragment，HISTORY 记录压入回退栈的界面
 * 唯一需要注意的地方： 返回的时候会根据栈的数量更新 currentStackCount
 */

public class UIManager extends Observable{

	private static UIManager instance =  new UIManager();
	public static UIManager getInstance(){
		return instance;
	}
	
	/**
	 * Keyed by simple class name; a fragment is created once and the same instance is reused on
	 * later switches to that class.
	 */
	private Map<String, BaseFragment> VIEWCACHE = new HashMap<String, BaseFragment>();
	//history记录了所有的被add 到frame中的UI的类名
	private LinkedList<String> HISTORY = new LinkedList<String>(); 
	
	
	
	private BaseFragment currentView;//当前的显示的视图
	
	/**
	 * Set from GlobalParams.MAIN in changeFragment and getStackCount. goBack uses it as it stands,
	 * so one of those must have run first.
	 */
	private FragmentManager manager;
	
	/**
	 * Every back-stack change, whether a pop or a push, runs DesHistory.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener(){
		@Override
		public void onBackStackChanged() {
			DesHistory();
		}	
	};
	
	/**
	 * The last back-stack size DesHistory saw; a drop below it means a pop happened.
	 */
	private int currentStackCount= 1;
	
	public BaseFragment getCurrentView() {
		return currentView;
	}
	
	public void changeFragment(Class<? extends BaseFragment> targetClazz, boolean isAddStack, Bundle arguments){
		changeFragment(targetClazz, isAddStack, arguments, false);
	}
	
	/**根据类名从缓存中获取fragment*/
	public BaseFragment getTargetFragment(String simpleName){
		return getInstance().VIEWCACHE.get(simpleName);
	}
	
	/**
	 * @param targetClazz
	 * 					fragment的类名,也就是一个view接口
	 * @param isAddStack
	 * 					如果是main界面，直接置为false ，不需要压入栈<br>
	 * 					其余都是true，需要回退<br>
	 * @param arguments
	 * 					参数，或者传递给fragment的参数<br>
	 * @param isClear
	 * 					是否先清空回退栈和history<br>
	 */
	public synchronized void changeFragment(Class<? extends BaseFragment> targetClazz, boolean isAddStack, Bundle arguments, boolean isClear){
		//判断现在的View是不是目标View
		if(currentView == null || currentView.getClass() != targetClazz){
			// Switching to the class already shown does nothing: no arguments are set, the stack
			// is not touched and no notification is sent.
			BaseFragment target = null;
			//查找Cache中是否已经创建对象，如果有则从cache获取，如果没有则创建
			String targetStr = targetClazz.getSimpleName();
			if(VIEWCACHE.containsKey(targetStr)){
				target = VIEWCACHE.get(targetStr);
			}else{
				try {
					//这里是构造了对象,fragment必须具备无参数的构造器,而且必须是public
					Constructor<? extends BaseFragment> constructor = targetClazz.getConstructor();
					target = constructor.newInstance();
					VIEWCACHE.put(targetStr, target);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//传递参数
			if(arguments != null){
				target.setArguments(arguments);
			}
			
			//获取FragmentManager
			manager = GlobalParams.MAIN.getSupportFragmentManager();
			//设置栈监听,只要stack变化，history变化，currentView变化
			manager.removeOnBackStackChangedListener(backStackListener);
			// Removing the listener first keeps exactly one registration, however often
			// changeFragment runs.
			manager.addOnBackStackChangedListener(backStackListener);
			//isClear 为 true 时清空回退栈
			if(isClear){
				//将stack里面的所有fragment移除
				int count = manager.getBackStackEntryCount();
				// popBackStack only queues each pop, so the count read before the loop is the
				// number of pops requested. The listener then runs DesHistory as the pops execute,
				// after HISTORY has already been cleared.
				for(int i = 0; i < count; i++){
					//逐个回退fragment
					manager.popBackStack();
				}
				//清除掉所有的history
				HISTORY.clear();
			}
			//开启事务
			FragmentTransaction transaction = manager.beginTransaction();
			//在 o2o_tab_middle 上替换成目标fragment
			transaction.replace(R.id.o2o_tab_middle, target);

			if(isAddStack){
				// The newest entry is at the head, so once the head is removed, HISTORY.getFirst
				// is the screen below it.
				HISTORY.addFirst(targetStr); // history记录了所有的被压栈的UI
				transaction.addToBackStack(null);
			}
			// commit only schedules the transaction, but currentView and the title are updated at
			// once rather than after it runs.
			transaction.commit();
			currentView = target;
			
			//改变标题与底部布局
			changeTitleAndBottom();
		}
	}
	
	/**让 UIManager删除栈记录,这个方法会有监听器来执行*/
	private void DesHistory(){
		// Example: with currentStackCount 3 and HISTORY [C, B, A], a pop leaves 2 entries, so C is
		// dropped and the cached B becomes current and is announced. When HISTORY holds a single
		// name, that name is kept and currentView does not change. A push raises newCount, which
		// only updates the recorded count.
		int newCount = manager.getBackStackEntryCount();
		//stack 减少了。而且 history 的记录大于 1
		if(currentStackCount > newCount && HISTORY.size() > 1){
			//history头部删除掉
			HISTORY.removeFirst();
			//取得history 头部的view 的类名
			String targetStr = HISTORY.getFirst();
			BaseFragment target = VIEWCACHE.get(targetStr);
			//设置当前的界面
			currentView = target;
			//改变标题与底部布局
			changeTitleAndBottom();
		}
		//记录下当前栈数,这里的stack数都是stack的真实数量，而不是history的记录
		currentStackCount = newCount;
	}
	
	/**获取栈的真实数量*/
	public int getStackCount(){
		manager = GlobalParams.MAIN.getSupportFragmentManager();
		return manager.getBackStackEntryCount();
	}
	
	/**回退一层，始终返回false*/
	public boolean goBack(){
		//直接调用fragmentManager将栈里面的弹射出来
		manager.popBackStack();
		//history-1
		DesHistory();
		// popBackStack above only queues the pop, so the direct DesHistory call normally still
		// sees the old count. The history update then comes from the back-stack listener once the
		// pop runs.
		return false;
	}
	
	/**清空栈*/
	public void clearStack(){

	}
	
	/**改变标题与底部布局,使用观察者实现*/
	private void changeTitleAndBottom(){
		//更换状态
		setChanged();
		//需要调用这个方法，必须在通知之前调用
		//notifyObservers中的参数是Object,告知观察者改变
		//观察者这边只需要 照着 object改变就行
		int simpleId = currentView.getSimpleId();
		System.out.println("simpleId" + simpleId);
		// The id goes out as an Integer, which is the type TitleManager.update casts it to.
		notifyObservers(simpleId);
	}
}
