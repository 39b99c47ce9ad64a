/*
 * Abstract FrameLayout that every flow view extends. On construction it inflates a shared base
 * layout and keeps that layout's content frame, so subclasses add their own layouts inside it. It
 * also tracks a view id, the last Intent received and a lifecycle status. EViewFlipper moves that
 * status through onViewIntent, onViewResume, onViewPause and onViewStop. The hooks handleMessage,
 * onActivityResult, initViews and lockScreen do nothing unless a subclass overrides them. Helpers
 * show progress, upload-progress and alert dialogs; the progress dialog, the upload dialog and its
 * bar sit in static fields, so the static methods reach only the most recently shown one of each.
 */
package com.elrotro.kh.view.engine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.o2o.customer.R;

/**
 * 所有视图的基类<p>
 * 所有视图的事件、AcitityResult事件执行于此
 */
public abstract class EViewBase extends FrameLayout {
	
    /**
     * Values stored in mViewStatus: STATUS_INTENT is set by onViewIntent and the others by
     * onViewResume, onViewPause and onViewStop; the initial -1 means none of these has run yet.
     */
    public static final int STATUS_INTENT = 1;
    public static final int STATUS_RESUME = 2;
    public static final int STATUS_PAUSE = 3;
    public static final int STATUS_STOP = 4;
    
    public static int OP_STATUS = -1;
    
	/**
	 * 当前视图在系统中的唯一ID标识符
	 */
	public int mViewId;
	/**
	 * 当前视图的状态
	 */
	private int mViewStatus = -1;
	/**
	 * 当前视图接收的Intent
	 */
	private Intent mIntent = null;
	protected FrameLayout mBaseTitle = null;
	/**
	 * Frame from the base layout that inflate(int) attaches subclass layouts to; it is resolved in
	 * the three-argument constructor, which every other constructor reaches.
	 */
	protected FrameLayout mBaseContent = null;

	/**
	 * LayoutInflater
	 */
    protected LayoutInflater mInflater;

    private Context mContext;

    /**
     * Static, so shared by all views: each showUploadProgressDialog call replaces it, and
     * setUploadProgress only moves the bar of the latest upload dialog.
     */
    protected static ProgressBar mProgressBar;
    /**
     * Static and overwritten on every showProgressDialog call, so removeProgressDialog dismisses
     * only the dialog from the most recent call.
     */
    protected static ProgressDialog mProgressDialog;
    protected static Dialog uploadDialog;
    
    /**
     * All other constructors chain here, so the base layout is inflated and mBaseContent is set
     * before any subclass constructor body runs.
     */
    public EViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.baseview, this);
        mBaseContent = (FrameLayout) findViewById(R.id.baseContent);
        mContext = context;
    }
    
	/**
	 * The id stored here is what getITOId returns and what EViewFlipper matches, stacks and routes
	 * views by.
	 */
	public EViewBase(Context _oContext, int _oViewId) {
		this(_oContext);
		mViewId = _oViewId;
	}

    public EViewBase(Context context) {
        this(context, null);
    }

    public EViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /////////////////////////////////////////////////////////////////////
    //////////////////////////////辅助方法/////////////////////////////////
    /////////////////////////////////////////////////////////////////////
    
	protected View inflate(int _oId) {
		// The layout is attached under mBaseContent rather than directly under this view, and the
		// method returns this view itself, not the inflated root.
		mInflater.inflate(_oId, mBaseContent); 
		return this;
	}
	
	/**
	 * 视图中handler重写方法<p>
	 * 供主视图调用，用于处理消息的变化<p>
	 * 子类可重写这一方法，用以对视图状态的回调
	 * @param _oMsg
	 */
	protected void handleMessage(Message _oMsg) {

	}
	
	/**
	 * 视图中onActivityResult
	 * 用以接收拍照等事件
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * 视图界面中各种视图内容的初始化
	 * 这里尽量不要进行背景图片的初始化
	 */
	protected void initViews() {
	}
	
	
	/**
	 * 接收Intent
	 * 
	 * @param _oIntent Intent链接intent
	 */
	protected void onViewIntent(Intent _oIntent) {
		// The status is set before the Intent is stored. EViewFlipper calls this only for a
		// non-null Intent, just before onViewResume, so the status moves on to STATUS_RESUME right
		// after.
		mViewStatus = STATUS_INTENT;
		setIntent(_oIntent);
	}
	
	/**
	 * 锁屏处理，由子类重写
	 * 
	 * */
	protected void lockScreen() {
		
	}
	
	/**
	 * 该方法仅用于LifeCycle使用，业务处理不推荐使用
	 * 
	 */
	public void onViewResume() {
		mViewStatus = STATUS_RESUME;
	}
	/**
	 * 该方法仅用于LifeCycle使用，业务处理不推荐使用
	 * 
	 */
	public void onViewPause() {
		mViewStatus = STATUS_PAUSE;
	}
	
	/**
	 * Called by EViewFlipper.removeView after the view has been dropped from its list and view
	 * stack.
	 */
	protected void onViewStop() {
		mViewStatus = STATUS_STOP;
	}
	
	public Intent getIntent() {
		return mIntent;
	}
	public void setIntent(Intent intent) {
		mIntent = intent;
	}
	public int getViewStatus() {
		return mViewStatus;
	}
	/**
	 * Returns the id given at construction, or 0 when a constructor without an id was used.
	 */
	public int getITOId() {
		return mViewId;
	}
    /** 开启阻塞式ProgressDialog */
    protected final void showProgressDialog(String _msg, boolean isCancelable) {
    	// Indeterminate spinner: no progress value is ever set. It stays up until
    	// removeProgressDialog is called or, when isCancelable is true, the user cancels it.
    	mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setMessage(_msg);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(isCancelable);
        mProgressDialog.show();
    }
    
    /**
     * Builds a cancelable alert holding the update_progress layout. Its bar is scaled 0 to 100, so
     * setUploadProgress takes a percentage; for example, 45 fills 45 of 100.
     */
    protected final void showUploadProgressDialog(String _msg) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("文件上传");
		builder.setMessage(_msg);
		View v = LayoutInflater.from(getContext()).inflate(R.layout.update_progress, null);
		mProgressBar = (ProgressBar) v.findViewById(R.id.update_progressBar);
		mProgressBar.setMax(100);
		builder.setView(v);
		builder.setCancelable(true);
		uploadDialog = builder.create();
		uploadDialog.show();
    }
    
	/**
	 * Static, so it can be called without a view reference. It does nothing if no upload dialog
	 * was ever shown; the field is not cleared afterwards.
	 */
	public static final void removeUploadProgressDialog() {
		if (uploadDialog != null) {
			uploadDialog.dismiss();
		}
	}

    /**
     * Has an effect only after showUploadProgressDialog has set the bar, whose maximum is 100.
     */
    public static final void setUploadProgress(int progress) {
    	if (mProgressBar != null) {
			mProgressBar.setProgress(progress);
		}
    }
    
    /** 关闭ProgressDialog */
	public static final void removeProgressDialog() {
		// Does nothing before the first showProgressDialog call.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	/** 提示框 */
	protected final void showAlertDialog(String _oMsg) {
		// Single-button alert whose confirm button only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setInverseBackgroundForced(true);
		builder.setMessage(_oMsg);
		builder.setTitle("");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _oDialog,
					int _oWhich) {
				_oDialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/** 提示框 */
	protected final void showAlertDialog(String _oMsg, DialogInterface.OnClickListener _positive) {
		// Same alert, but the caller's listener handles the confirm button instead of a plain
		// dismiss.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setInverseBackgroundForced(true);
		builder.setMessage(_oMsg);
		builder.setTitle("");
		builder.setPositiveButton("确认", _positive);
		builder.create().show();
	}

	/** 提示框 */
	protected final void showAlertDialog(String _oMsg, DialogInterface.OnClickListener _positive, DialogInterface.OnClickListener _negative) {
		// Adds a cancel button with its own listener next to confirm.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setInverseBackgroundForced(true);
		builder.setMessage(_oMsg);
		builder.setTitle("");
		builder.setPositiveButton("确认", _positive);
		builder.setNegativeButton("取消", _negative);
		builder.create().show();
	}
}
