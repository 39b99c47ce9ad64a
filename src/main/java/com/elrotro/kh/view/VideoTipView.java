/*
 * Shows a pre-video notice. On the next button it asks the server for the customer's state before
 * choosing the following view. checkCustomeState opens a progress dialog and posts request 1054.
 * handleMessage closes that dialog on the 1054 reply and passes the reply to
 * handleCustomStatsCheck, which starts the certificate-creation view when imageStatus is "1" and
 * the video view otherwise.
 */
package com.elrotro.kh.view;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.elrotro.kh.oper.DataResponse;
import com.elrotro.kh.oper.bean.CustomeStateBeanSC;
import com.elrotro.kh.system.DataLoader;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewID;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

public class VideoTipView extends EViewBase implements View.OnClickListener {
	private final static String TAG = "VideoTipView";

	private Button btn_next;

	private Context context;

	public VideoTipView(Context context, int mViewId) {
		super(context, mViewId);
		this.context = context;
		inflate(R.layout.view_videotip);
		findById();
	}

	@Override
	public void onViewResume() {
		super.onViewResume();
		initDisplay();
	}

	private void initDisplay() {
		MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
		MyApplication.mMainFlipper.mNavBar.setNav("视频前提示", 1, 0);
	}

	private void findById() {
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_next) {
			checkCustomeState();
		}
	}

	public void savePage() {
		goNext();
	}
	
	public void checkCustomeState() {
		showProgressDialog("正在检查客户视频状态，请稍等...", false);
		// The request carries no body, since only the customer's current state is needed.
		DataLoader.getInstance().loadData(EViewID.VIEW_VIDEO_TIP, (short) 1054, null);
	}

	public void goNext() {
		MyApplication.mMainFlipper.startView(EViewID.VIEW_VIDEO);
	}
	@Override
	protected void handleMessage(Message msg) {
		try {
			if (msg.arg1 == 1054) {
				removeProgressDialog();
				handleCustomStatsCheck(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showAlertDialog("网络错误," + e.getMessage());
		}
	}

	private void handleCustomStatsCheck(Message msg) {
		try {
			DataResponse res = (DataResponse) msg.obj;
			// Bit 1 means there is a state body to parse. If bit 4 is set without bit 1, the
			// server text is shown. Any other code does nothing beyond the dialog already closed.
			if ((res.resultCode & 1) != 0) {		
				CustomeStateBeanSC sc = JSON.parseObject(res.jsonSC,
						CustomeStateBeanSC.class);
				// 返回客户状态是否需要视频
				String stats = sc.imageStatus;
				// A null or any value other than "1" falls through to the video view.
				boolean state=stats!=null&& stats.equals("1");	
				if (state) {
					MyApplication.mMainFlipper.startView(EViewID.VIEW_CERTIFICTION_CREATE);
				} else {
					goNext();
				}

			} else if ((res.resultCode & 4) != 0) {
				showAlertDialog(res.jsonSC);
				Log.e(TAG, "查询失败");
				return;
			}
		} catch (Exception e) {
			// String.valueOf guards against a null message, which Log.e would not accept as text.
			Log.e(TAG, String.valueOf(e.getMessage()));
			showAlertDialog("网络错误," + e.getMessage());
		}
	}
}
