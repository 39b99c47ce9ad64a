/*
 * Container that shows one flow view at a time in a workspace frame below a navigation bar, builds
 * views by id and keeps them for reuse. Opened views live in mViewList, ordered by last start, and
 * their ids are pushed on an EViewStack; the current view is always the topmost child of the
 * workspace. startView looks up or creates a view, swaps it into the workspace and drives pause,
 * Intent delivery and resume on the views involved. back takes an id from the stack and asks
 * controlViewJump where to go: a fixed predecessor, an exit request (-1) posted to the main
 * handler, or 9999, which means return to the previous id on the stack. Messages go to every kept
 * view or to one view by id. mIsPreLoadNextView is raised during startView, and back ignores calls
 * while it is set.
 */
package com.elrotro.kh.view.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elrotro.kh.CmsKHMoblieActivity;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.view.CertCreateView;
import com.elrotro.kh.view.CertProgressView;
import com.elrotro.kh.view.CmsNavigationBar;
import com.elrotro.kh.view.CoverView;
import com.elrotro.kh.view.DepartmentView;
import com.elrotro.kh.view.IDCardUploadView;
import com.elrotro.kh.view.InfoConfirmView;
import com.elrotro.kh.view.LoginView;
import com.elrotro.kh.view.MarketView;
import com.elrotro.kh.view.PhotoView;
import com.elrotro.kh.view.ResultView;
import com.elrotro.kh.view.ReturnVisitView;
import com.elrotro.kh.view.RiskExamine7View;
import com.elrotro.kh.view.SetPasswordView;
import com.elrotro.kh.view.SignAgreementView;
import com.elrotro.kh.view.ThreePartView;
import com.elrotro.kh.view.TipView;
import com.elrotro.kh.view.TtlView;
import com.elrotro.kh.view.VideoTipView;
import com.elrotro.kh.view.VideoView;
import com.elrotro.kh.view.WebbView;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 视图切换容器，管理视图的打开、回退与消息分发
 * 
 */
public class EViewFlipper extends FrameLayout {
    /**
     * 布局过程
     */
    public static int mStep = 0;
    
	/**
	 * 是否正在预加载下一个视图，用于控制按键
	 */
	private volatile boolean mIsPreLoadNextView = false;
	
	/**
	 * 当前打开的所有视图该列表，用于管理事件分发
	 */
	private final List<EViewBase> mViewList = new Vector<EViewBase>();
	/**
	 * 显示ITO视图的外部容器，视图在该容器中不停的替换
	 */
	private FrameLayout mWorkspace = null;
	/**
	 * 导航栏
	 */
	public CmsNavigationBar mNavBar = null;
	
	/**
	 * Receives the id of each view that startView switches to; back reads and pops from it, and
	 * removeView deletes ids from it.
	 */
	private EViewStack mViewStack = null;

	private Context context;

	/**
	 * LayoutInflater
	 */
    protected final LayoutInflater mInflater;

	/**
	 * The workspace and the navigation bar are looked up in R.layout.main, so that layout must
	 * provide both tabWorkspace and navbar.
	 */
	public EViewFlipper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.main, this);
		
		mWorkspace = (FrameLayout) findViewById(R.id.tabWorkspace);
		
		mNavBar = (CmsNavigationBar) findViewById(R.id.navbar);
		
		mViewStack = new EViewStack();
	}
	
	public EViewFlipper(Context context) {
        this(context, null);
    }

    public EViewFlipper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ArrayList<Integer> getStackList(){
    	return mViewStack.getIntList();
    }
    
    //恢复视图栈
    public void recoverFromDump(ArrayList<Integer> mDumpList){
    	// Rebuilds views for every saved id except the last, using the dump variant, which runs no
    	// lifecycle callbacks. For [10, 20, 30] it opens 10 and 20 only; a list with one or zero
    	// entries opens nothing.
    	for(int i = 0; i < mDumpList.size()-1;i++){
    		startViewForDump(mDumpList.get(i).intValue());
    	}
    }
    
	/**
	 * Registers a view for lookup and message dispatch without showing or stacking it; a view
	 * already in the list is not added twice.
	 */
	public void addITOView(EViewBase ito) {
		if (!mViewList.contains(ito))
			mViewList.add(ito);
	}
	
	/**
	 * 是否正在预加载下一个视图，用于控制按键
	 */
	public boolean isPreLoadNextView() {
		return mIsPreLoadNextView;
	}

	/**
	 * 设置是否正在预加载下一个视图
	 * 
	 * @param isPreLoadNextView 是否正在预加载下一个视图
	 */
	public void setPreLoadNextView(boolean isPreLoadNextView) {
		this.mIsPreLoadNextView = isPreLoadNextView;
	}
	
	/**
	 * 根据ID打开视图<br>
	 * 如果该视图已经打开过并且处于前景显示，则该方法不做任何操作<br>
	 * 如果该视图在列表中存在但不是前景显示，则该视图会调用onViewResume()<br>
	 * 如果该视图不存在，新建视图并显示<br>
	 * 
	 * @param _oViewId 要打开的视图ID
	 */
	public EViewBase startView(int _oViewId) {
		return startView(_oViewId, null);
	}
	
	//恢复时的视图打开
	public EViewBase startViewForDump(int _oViewId) {
		return startViewForDump(_oViewId, null);
	}
	
	/**
	 * 根据ID打开视图<br>
	 * 如果该视图已经打开过并且处于前景显示，则该方法不做任何操作<br>
	 * 如果该视图在列表中存在但不是前景显示，则该视图会调用onViewResume()<br>
	 * 如果该视图不存在，新建视图并显示<br>
	 * 
	 * @param _oViewId 要打开的视图ID
	 * @param _oIntent 传给视图的Intent，可为null
	 */
	public EViewBase startView(int _oViewId, Intent _oIntent) {
		//赋值为真、startView完毕后、值为假
		setPreLoadNextView(true);
		// Reuses a kept view with the same id, so its state survives; only ids never opened, or
		// since removed, get a new instance.
		EViewBase oTemView = getViewByITOId(_oViewId);
		if (oTemView == null)
			oTemView = newInstanceViewById(_oViewId);
		// newInstanceViewById returns null for unknown ids, and the private startView then returns
		// null without changing anything.
		oTemView = startView(oTemView, _oIntent);

		// Lowered only after the switch and all lifecycle calls have finished; back() does nothing
		// while the flag is true.
		setPreLoadNextView(false);
		
		return oTemView;
	}
	
	//恢复时的视图打开
	public EViewBase startViewForDump(int _oViewId, Intent _oIntent) {
		//赋值为真、startView完毕后、值为假
		setPreLoadNextView(true);
		EViewBase oTemView = getViewByITOId(_oViewId);
		if (oTemView == null)
			oTemView = newInstanceViewById(_oViewId);
		// Differs from startView only in the private call: onViewPause, onViewIntent and
		// onViewResume are not invoked, and the Intent is not delivered.
		oTemView = startViewForDump(oTemView, _oIntent);

		setPreLoadNextView(false);
		
		return oTemView;
	}
	
	/**
	 * 控制页面跳转
	 * @param _oViewId 当前页面VIEW ID 
	 * @return 返回跳转页面ID，-1表示退出流程，9999表示按视图栈回退
	 */
	
	public int controlViewJump(int _oViewId){
		// Fixed backward route through the flow: each case names the view to open when backing out
		// of the given one. For example, backing out of VIEW_LOGIN (30) opens VIEW_TIP (20).
		switch(_oViewId){
			case EViewID.VIEW_TIP:
				return EViewID.VIEW_COVER;
			case EViewID.VIEW_LOGIN:
				return EViewID.VIEW_TIP;
			case EViewID.VIEW_DEPARTMENT:
				// -1 makes back() post EXIT_ACTION to the main handler instead of opening a view.
				return -1;
			case EViewID.VIEW_PHOTO_UPLOAD:
				return EViewID.VIEW_DEPARTMENT;
			case EViewID.VIEW_IDCARD_UPLOAD:
				return EViewID.VIEW_DEPARTMENT;
			case EViewID.VIEW_INFO_CONFIRM:
				return EViewID.VIEW_IDCARD_UPLOAD;
			case EViewID.VIEW_VIDEO:
				// With CmsKHOper.b_video set, backing out of the video step exits the flow;
				// otherwise it returns to VIEW_INFO_CONFIRM (130).
				if (CmsKHOper.b_video) {
					return -1;	
				} else {
					return EViewID.VIEW_INFO_CONFIRM;	
				}
			case EViewID.VIEW_VIDEO_TIP:
				return EViewID.VIEW_INFO_CONFIRM;				
			case EViewID.VIEW_CERTIFICTION_CREATE:
				return -1;
			case EViewID.VIEW_CERTIFICTION_DONE:
				return EViewID.VIEW_CERTIFICTION_CREATE;
				
			case EViewID.VIEW_RISK_EXAMINE:
				// Same b_video rule for risk assessment: exit when the flag is set, otherwise go
				// back to VIEW_VIDEO (140).
				if (CmsKHOper.b_video) {
					return -1;	
				} else {
					return EViewID.VIEW_VIDEO;	
				}
			case EViewID.VIEW_MARKET:
				return EViewID.VIEW_RISK_EXAMINE;				
				
			case EViewID.VIEW_THREEPART:
				return EViewID.VIEW_MARKET;
			case EViewID.VIEW_SIGN_AGREEMENT:
				return EViewID.VIEW_THREEPART;
			case EViewID.VIEW_SETPASSWORD:
				return EViewID.VIEW_SIGN_AGREEMENT;
			case EViewID.VIEW_TTL:
				return EViewID.VIEW_SETPASSWORD;
			case EViewID.VIEW_RETURN_VISIT:
				return EViewID.VIEW_TTL;
			case EViewID.VIEW_RESAULT:
				return EViewID.VIEW_RETURN_VISIT;
			// Every embedded web page, like any unlisted id, yields 9999, so back() returns to the
			// id the view stack holds rather than to a fixed page.
			case EViewID.VIEW_WEBVIEW_khsm:
			case EViewID.VIEW_WEBVIEW_fxjss:
			case EViewID.VIEW_WEBVIEW_khxz:
			case EViewID.VIEW_WEBVIEW_shzqjysgrtzzxwzy:
			case EViewID.VIEW_WEBVIEW_wskhyds:
			case EViewID.VIEW_WEBVIEW_zysjzqwtfxjss:
			case EViewID.VIEW_WEBVIEW_fxtss:
			case EViewID.VIEW_WEBVIEW_zqjywtdlxys:
			case EViewID.VIEW_WEBVIEW_zjzhfwxy:
			case EViewID.VIEW_WEBVIEW_zdjyxys:
			case EViewID.VIEW_WEBVIEW_etfywxys:
			case EViewID.VIEW_WEBVIEW_gfzrwtxys:
			case EViewID.VIEW_WEBVIEW_zqjywtfxjss:
			case EViewID.VIEW_WEBVIEW_cybsctzfxjss:
			case EViewID.VIEW_WEBVIEW_dsfcgxy:
			case EViewID.VIEW_WEBVIEW_bank000501:
			case EViewID.VIEW_WEBVIEW_bank000502:
			case EViewID.VIEW_WEBVIEW_bank000503:
			case EViewID.VIEW_WEBVIEW_bank000504:
			case EViewID.VIEW_WEBVIEW_bank000505:
			case EViewID.VIEW_WEBVIEW_bank000506:
			case EViewID.VIEW_WEBVIEW_bank021507:
			case EViewID.VIEW_WEBVIEW_bank000509:
			case EViewID.VIEW_WEBVIEW_bank000510:
			case EViewID.VIEW_WEBVIEW_bank000512:
			case EViewID.VIEW_WEBVIEW_bank000511:
			case EViewID.VIEW_WEBVIEW_bank000513:
			case EViewID.VIEW_WEBVIEW_bank025507:
			case EViewID.VIEW_WEBVIEW_zqzhzcsms:
			case EViewID.VIEW_WEBVIEW_bank000514:
			case EViewID.VIEW_WEBVIEW_bank000515:
			case EViewID.VIEW_WEBVIEW_bank000516:
			case EViewID.VIEW_WEBVIEW_szzsfxjss:
			case EViewID.VIEW_WEBVIEW_bank010507:
			case EViewID.VIEW_WEBVIEW_zqzhywblxz:
			case EViewID.VIEW_WEBVIEW_tbts:
			case EViewID.VIEW_WEBVIEW_khzhkhxy:
			case EViewID.VIEW_WEBVIEW_grszzssqzrs:
			case EViewID.VIEW_WEBVIEW_dzqmyds:
			case EViewID.VIEW_WEBVIEW_kfsjjzhklsqxys:
			case EViewID.VIEW_WEBVIEW_sdxpgjgqrs:
			case EViewID.VIEW_WEBVIEW_ttlfxjss:
			case EViewID.VIEW_WEBVIEW_qzywfxtss:
			case EViewID.VIEW_WEBVIEW_ttlhtjsms:
			case EViewID.VIEW_WEBVIEW_zqtzjjtzrqyxz:
			case EViewID.VIEW_WEBVIEW_khrqjfxjss_cfgw:
			case EViewID.VIEW_WEBVIEW_khrqjfxjss_jjr:
			case EViewID.VIEW_WEBVIEW_khrqjfxjss_khjl:				

				return 9999;				
			default:
				return 9999;
		}
	}
	
	/**
	 * 销毁流程使用过的所有View
	 */
	public void detoryOpViews() {
		// Iterates from the last index down, so removing a non-current view does not shift the
		// entries still to be visited; for the current view, removeView runs back() instead.
		for (int i = mViewList.size()-1; i >= 0; i--) {
			EViewBase oITOView = mViewList.get(i);
			if(oITOView != null) {
				removeView(oITOView.getITOId());
			}
		}
		// Only a hint to the JVM; collection is not guaranteed to happen here.
		System.gc();
	}
	
	
	/**
	 * 打开指定视图<br>
	 * 如果该视图已经处于前景显示，则不做任何操作，返回当前视图<br>
	 * 否则将其放入容器显示，并调用onViewIntent()和onViewResume()<br>
	 * 
	 * @param _oITOView 要打开的视图
	 * @param _oIntent 传给视图的Intent，可为null
	 */
	private EViewBase startView(EViewBase _oITOView, Intent _oIntent) {
		if (_oITOView != null) {
			EViewBase oOldView = getCurrent();
			if (_oITOView != null) Log.d("EViewFlipper", "当前视图ID：" + _oITOView.mViewId);
			//如果当前没有视图，或该视图不是当前视图
			if (oOldView == null || oOldView.mViewId != _oITOView.mViewId) {
				// Moving the view to the end keeps mViewList ordered by last start, with one entry
				// per view object.
				if (mViewList.contains(_oITOView))
					mViewList.remove(_oITOView);
				mViewList.add(_oITOView);
				
				// The workspace holds a single flow view; the old one is detached, not destroyed,
				// and stays reachable through mViewList.
				mWorkspace.removeView(oOldView);
				mWorkspace.addView(_oITOView);
				
				// Every successful switch pushes the new id, including switches made by back()
				// itself.
				mViewStack.pushView(_oITOView.getITOId());
				
				// Callback order: the old view pauses after the new one is attached, then the new
				// view gets its Intent (only if non-null) and finally resumes.
				if (oOldView != null) {
					oOldView.onViewPause();
				}
				if (_oIntent != null) {
					_oITOView.onViewIntent(_oIntent);
				}
				_oITOView.onViewResume();
				return _oITOView;
			}
			// Requesting the view already in front changes nothing: no callbacks run, no id is
			// pushed, and the current view is returned.
			return oOldView;
		}
		return null;
	}
	
	private EViewBase startViewForDump(EViewBase _oITOView, Intent _oIntent) {
		if (_oITOView != null) {
			EViewBase oOldView = getCurrent();
			if (_oITOView != null) Log.d("EViewFlipper", "当前视图ID：" + _oITOView.mViewId);
			//如果当前没有视图，或该视图不是当前视图
			if (oOldView == null || oOldView.mViewId != _oITOView.mViewId) {
				if (mViewList.contains(_oITOView))
					mViewList.remove(_oITOView);
				mViewList.add(_oITOView);
				
				mWorkspace.removeView(oOldView);
				mWorkspace.addView(_oITOView);
				
				// Same switch as startView, minus lifecycle callbacks and Intent delivery; used
				// when rebuilding views from saved ids.
				mViewStack.pushView(_oITOView.getITOId());
				return _oITOView;
			}
			return oOldView;
		}
		return null;
	}
	
	/**
	 * 获取当前显示的视图
	 * 
	 * @return 当前视图，没有时返回null
	 */
	public EViewBase getCurrent() {
		// The current view is the last child of the workspace; the result is null when the
		// workspace is empty or that child is not an EViewBase.
		if (mWorkspace.getChildCount() < 1){
			return null;
		} else {
			View v = mWorkspace.getChildAt(mWorkspace.getChildCount() - 1);
			if (v instanceof EViewBase){
				return (EViewBase)v;
			} else {
				return null;
			}
		}
	}
	
	/**
	 * 获取当前的ViewsID
	 * 
	 * @return eITO视图ID，没有时返回-1
	 */
	public int getCurrentViewITOId() {
		EViewBase ito = getCurrent();
		if (ito != null){
			return ito.getITOId();
		} else {
			return -1;
		}
	}

	/**
	 * 根据视图ID获取新视图
	 * 
	 * @param _oViewId 要获取的视图ID
	 * @return 新建的视图，未知ID时返回null
	 */
	private synchronized EViewBase newInstanceViewById(int _oViewId) {
		EViewBase oTemView = null;
		
		// Views are built with the workspace's context.
		Context oContext = mWorkspace.getContext();
		switch (_oViewId) {
			/** 启动logo */
			case EViewID.VIEW_COVER:
				oTemView = new CoverView(oContext, _oViewId);
				break;
			/** 例行提示 */
			case EViewID.VIEW_TIP:
				oTemView = new TipView(oContext, _oViewId);
				break;
			/** 登录页面 */
			case EViewID.VIEW_LOGIN:
				oTemView = new LoginView(oContext, _oViewId);
				break;
			/** 选择部门 */
			case EViewID.VIEW_DEPARTMENT:
				oTemView = new DepartmentView(oContext, _oViewId);
				break;
			/** 照片上传页面 */
			case EViewID.VIEW_PHOTO_UPLOAD:
				oTemView = new PhotoView(oContext, _oViewId);
				break;
			/** 证件照片拍照页面 */
			case EViewID.VIEW_IDCARD_UPLOAD:
				oTemView = new IDCardUploadView(oContext, _oViewId);
				break;
			case EViewID.VIEW_INFO_CONFIRM:
				oTemView = new InfoConfirmView(oContext, _oViewId);
				break;
			case EViewID.VIEW_VIDEO:
				// VIEW_VIDEO maps to one of two classes depending on CmsKHOper.b_video. The flag
				// is read only at creation, so a kept instance keeps its class if the flag changes
				// later.
				if (CmsKHOper.b_video) {
					oTemView = new VideoView(oContext, _oViewId);
				} else {
					oTemView = new PhotoView(oContext, _oViewId);
				}
				break;
			case EViewID.VIEW_VIDEO_TIP:
				oTemView = new VideoTipView(oContext, _oViewId);
				break;				
			case EViewID.VIEW_RISK_EXAMINE:
				// Same pattern for risk assessment with CmsKHOper.b_examine: a WebbView when set,
				// otherwise RiskExamine7View.
				if (CmsKHOper.b_examine) {
					oTemView = new WebbView(oContext, _oViewId);
				}else {
					oTemView = new RiskExamine7View(oContext, _oViewId);
				}
				break;
			case EViewID.VIEW_CERTIFICTION_CREATE:
				oTemView=new CertCreateView(oContext,_oViewId);
				break;
			case EViewID.VIEW_CERTIFICTION_DONE:
				oTemView=new CertProgressView(oContext,_oViewId);
				break;
			case EViewID.VIEW_MARKET:
				oTemView = new MarketView(oContext, _oViewId);
				break;
			case EViewID.VIEW_THREEPART:
				oTemView = new ThreePartView(oContext, _oViewId);
				break;
			case EViewID.VIEW_SIGN_AGREEMENT:
				oTemView = new SignAgreementView(oContext, _oViewId);
				break;
			case EViewID.VIEW_SETPASSWORD:
				oTemView = new SetPasswordView(oContext, _oViewId);
				break;
			case EViewID.VIEW_TTL:
				oTemView = new TtlView(oContext, _oViewId);
				break;
				
			case EViewID.VIEW_RETURN_VISIT:
				oTemView = new ReturnVisitView(oContext, _oViewId);
				break;
			
			case EViewID.VIEW_RESAULT:
				oTemView = new ResultView(oContext, _oViewId);
				break;
			case EViewID.VIEW_WEBVIEW_khsm:
			case EViewID.VIEW_WEBVIEW_fxjss:
			case EViewID.VIEW_WEBVIEW_khxz:
			case EViewID.VIEW_WEBVIEW_shzqjysgrtzzxwzy:
			case EViewID.VIEW_WEBVIEW_wskhyds:
			case EViewID.VIEW_WEBVIEW_zysjzqwtfxjss:
			case EViewID.VIEW_WEBVIEW_fxtss:
			case EViewID.VIEW_WEBVIEW_zqjywtdlxys:
			case EViewID.VIEW_WEBVIEW_zjzhfwxy:
			case EViewID.VIEW_WEBVIEW_zdjyxys:
			case EViewID.VIEW_WEBVIEW_etfywxys:
			case EViewID.VIEW_WEBVIEW_gfzrwtxys:
			case EViewID.VIEW_WEBVIEW_zqjywtfxjss:
			case EViewID.VIEW_WEBVIEW_cybsctzfxjss:
			case EViewID.VIEW_WEBVIEW_dsfcgxy:
			case EViewID.VIEW_WEBVIEW_bank000501:
			case EViewID.VIEW_WEBVIEW_bank000502:
			case EViewID.VIEW_WEBVIEW_bank000503:
			case EViewID.VIEW_WEBVIEW_bank000504:
			case EViewID.VIEW_WEBVIEW_bank000505:
			case EViewID.VIEW_WEBVIEW_bank000506:
			case EViewID.VIEW_WEBVIEW_bank021507:
			case EViewID.VIEW_WEBVIEW_bank000509:
			case EViewID.VIEW_WEBVIEW_bank000510:
			case EViewID.VIEW_WEBVIEW_bank000512:
			case EViewID.VIEW_WEBVIEW_bank000511:
			case EViewID.VIEW_WEBVIEW_bank000513:
			case EViewID.VIEW_WEBVIEW_bank025507:
			case EViewID.VIEW_WEBVIEW_zqzhzcsms:
			case EViewID.VIEW_WEBVIEW_bank000514:
			case EViewID.VIEW_WEBVIEW_bank000515:
			case EViewID.VIEW_WEBVIEW_bank000516:
			case EViewID.VIEW_WEBVIEW_szzsfxjss:
			case EViewID.VIEW_WEBVIEW_bank010507:
			case EViewID.VIEW_WEBVIEW_zqzhywblxz:
			case EViewID.VIEW_WEBVIEW_tbts:
			case EViewID.VIEW_WEBVIEW_khzhkhxy:
			case EViewID.VIEW_WEBVIEW_grszzssqzrs:
			case EViewID.VIEW_WEBVIEW_dzqmyds:
			case EViewID.VIEW_WEBVIEW_kfsjjzhklsqxys:
			case EViewID.VIEW_WEBVIEW_sdxpgjgqrs:
			case EViewID.VIEW_WEBVIEW_ttlfxjss:
			case EViewID.VIEW_WEBVIEW_qzywfxtss:
			case EViewID.VIEW_WEBVIEW_ttlhtjsms:
			case EViewID.VIEW_WEBVIEW_zqtzjjtzrqyxz:
			case EViewID.VIEW_WEBVIEW_khrqjfxjss_cfgw:
			case EViewID.VIEW_WEBVIEW_khrqjfxjss_jjr:
			case EViewID.VIEW_WEBVIEW_khrqjfxjss_khjl:
				// All embedded page ids create a WebbView and differ only in the id passed in.
				oTemView = new WebbView(oContext, _oViewId);
				break;
				
			// Ids without a case, such as VIEW_MAIN (0) or VIEW_RISK_SIGN (210), yield null.
			default:
				break;
			}
		
		return oTemView;
	}
	/**
	 * 根据ID获取视图，只能获取打开过的视图<br>
	 * 如果视图未被打开过，则从列表中获取不到<br>
	 * 
	 * @param _oViewId 要获取的视图ID
	 * @return 对应的视图，不存在时返回null
	 */
	public EViewBase getViewByITOId(int _oViewId) {
		// Linear scan returning the first entry whose id matches; views dropped by removeView or
		// clearAllITOViews are no longer found.
		for (int i = 0; i < mViewList.size(); i++) {
			EViewBase oITOView = mViewList.get(i);
			if(oITOView != null) {
				if (oITOView.getITOId() == _oViewId)
					return oITOView;
			}
		}
		return null;
	}

	/**
	 * 以堆栈的方式返回当前视图<br>
	 *
	 * @return 如果成功，返回前一个视图ID
	 */
	public Integer back() {
		Integer oResult = null;
		//如果是预加载一个视图，则多操作按钮无意义
		if (!mIsPreLoadNextView) {
			// Takes an id from the view stack via popViewNew and maps it through controlViewJump
			// to decide the destination.
			int _oViewId = mViewStack.popViewNew();
			int backid = controlViewJump(_oViewId);
			if(backid == -1){
				// The exit is requested asynchronously: a message with what 0 and arg1 EXIT_ACTION
				// goes to the application's main handler, and null is returned.
				Message msg = MyApplication.mMainHandler.obtainMessage();
				msg.what = 0;
				msg.arg1 = CmsKHMoblieActivity.EXIT_ACTION;
				msg.sendToTarget();
			}else if(backid!=9999){
				// Opens a fixed target and reuses the kept instance if there is one; for example,
				// leaving VIEW_MARKET (230) opens VIEW_RISK_EXAMINE (220), whose id is pushed
				// again.
				startView(backid);
				oResult = backid;
			}else{
				//9999时取堆栈回退页面ID，然后移除首个元素
				int viewid = mViewStack.peekView();
				mViewStack.romoveFirst();
				// The target must still be in mViewList. Its stored Intent is passed again, so
				// onViewIntent runs only if that Intent is non-null. If peekView gave -1 or the
				// view was removed, nothing opens.
				EViewBase mView = getViewByITOId(viewid);		
				if(viewid != -1 && mView != null){
					startView(viewid, mView.getIntent());
					oResult =  viewid;
				}else{
					oResult =  null;
				}
			}			
		}
		// Null means an exit was requested, no view could be opened, or the call was ignored while
		// a view was being started.
		return oResult;
	}
	
	/**
	 * 移除一个视图；若为当前视图则执行回退，否则从视图列表和视图栈中删除该视图
	 * 
	 * @param viewITOId 要移除的视图ID
	 */
	public void removeView(int viewITOId) {
         // Removing the front view is delegated to back(), which opens another view; the old front
         // view stays in mViewList and is not stopped.
         EViewBase oITOView = getViewByITOId(viewITOId);
         if (oITOView != null) {
        	 if (oITOView == getCurrent()) {
        		 back();
        	 } else {
        		 // Views that are not in front are dropped from both the list and the view stack
        		 // before they get onViewStop.
        		 mViewList.remove(oITOView);
        		 mViewStack.remove(viewITOId);
				oITOView.onViewStop();
				System.gc();
		     }
         }
    }
	
	/**
	 * 清除所有视图和视图列表 仅清除该对象的所有引用,由gc() 来执行回收
	 */
	public void clearAllITOViews() {
		// mViewStack is left untouched. Afterwards, back() rebuilds fixed targets from scratch and
		// returns null for 9999 targets, whose ids getViewByITOId can no longer find.
		mViewList.clear();
		mWorkspace.removeAllViews();
	}


	/**
	 * 调用所有视图的handler方法
	 * @param _oMsg
	 */
	public void handlerMessage(Message _oMsg) {
		// Each kept view receives the message, whether shown or not, in mViewList order, starting
		// with the view started longest ago.
		for (int i = 0; i < mViewList.size(); i++) {
			EViewBase oITOView = mViewList.get(i);
			if(oITOView != null) {
				oITOView.handleMessage(_oMsg);
			}
		}
	}
	
	/**
	 * 根据ID调用指定视图的handler方法
	 * @param _oMsg
	 * @param _oViewId
	 */
	public void handlerMessage(Message _oMsg, int _oViewId) {
		// Does nothing when no view with that id has been opened.
		EViewBase oITOView = getViewByITOId(_oViewId);
		if (oITOView != null) {
			oITOView.handleMessage(_oMsg);
		}
	}
	
	/**
	 * 对指定视图调用lockScreen
	 * 
	 * @param _oViewIds 要锁屏的ViewId
	 */
	public void lockScreens(int[] _oViewIds) {
		// Ids without an opened view are skipped.
		for (int i = 0; i < _oViewIds.length; i++) {
			int vid = _oViewIds[i];
			EViewBase oITOView = getViewByITOId(vid);
			if(oITOView != null) {
				oITOView.lockScreen();
			}
		}
	}
	
	/**
	 * Static entry point that opens the view on MyApplication.mMainFlipper, so callers without a
	 * flipper reference can switch views.
	 */
	public static void startAgreementView(int _oViewId) {
		MyApplication.mMainFlipper.startView(_oViewId);
	}

}
