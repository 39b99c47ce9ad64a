/*
 * Queues server requests and runs them one at a time on worker threads, delivering each result to
 * the main handler. loadData wraps its arguments in a DataRequest and appends it to the queue.
 * flushRequests starts a RequestTast while a slot is free. Each task, when it finishes, frees its
 * slot and flushes again, so the queue drains in arrival order. A task builds packets with
 * PackTool, sends them through SocketUtil, unpacks the reply and passes it to handleMessage.
 * handleMessage either triggers a re-login or posts a Message carrying the view id, function id
 * and default value.
 */
package com.elrotro.kh.system;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.DataRequest;
import com.elrotro.kh.oper.DataResponse;
import com.elrotro.kh.oper.MFun;
import com.elrotro.kh.oper.PackTool;
import com.elrotro.kh.utils.BytesUtil;
import com.elrotro.kh.utils.Conversion;
import com.elrotro.kh.utils.Log;
import com.elrotro.kh.utils.NetworkUtil;
import com.elrotro.kh.utils.SocketUtil;
import com.o2o.customer.MyApplication;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DataLoader {
	private static final String TAG = DataLoader.class.getName();
	private static DataLoader mInstance = null;
	// 同时请求接口数
	private final static int MAX_TASK_LIMIT = 1;
	/**
	 * Count of running tasks. flushRequests raises it and each task lowers it when it ends. With
	 * MAX_TASK_LIMIT at 1, requests never overlap.
	 */
	private volatile int mActiveTaskCount;
	/**
	 * FIFO queue. Caller threads append to it and worker threads drain it, hence the synchronized
	 * wrapper.
	 */
	private final List<DataRequest> mRequests = Collections.synchronizedList(new LinkedList<DataRequest>());

	private DataLoader() {
	}

	public static DataLoader getInstance() {
		if (mInstance == null) {
			synchronized (DataLoader.class) {
				if (mInstance == null) {
					mInstance = new DataLoader();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Uses -1 as the default value, which comes back as msg.arg2.
	 */
	public void loadData(int mViewId, short mFuncID, String jsonCS) {
		loadData(mViewId, mFuncID, jsonCS, -1);
	}

	public void loadData(int mViewId, short mFuncID, String jsonCS, int mDefValue) {
		// 获取时间戳
		if (mFuncID == MFun.FUN_12) {
			// Fetched on the calling thread at queue time, not when the request is actually sent.
			CmsKHOper.transKey = PackTool.getTransKey();
		}
		// For these two codes a placeholder replaces the payload in the log.
		if(mFuncID == 2020 || mFuncID == 2058){
			Log.d(TAG, "sendData mViewId:" + mViewId + " mFuncID:" + mFuncID + " jsonCS:"
					+ "imageData(省略)" + " mDefValue:" + mDefValue);
		}else{
			// 请求内容可能含有密码，只记录长度
			Log.d(TAG, "sendData mViewId:" + mViewId + " mFuncID:" + mFuncID + " jsonCS length:"
					+ (jsonCS == null ? 0 : jsonCS.length()) + " mDefValue:" + mDefValue);
		}
		DataRequest request = new DataRequest(mViewId, mFuncID, jsonCS, mDefValue);
		appendRequest(request);
	}

	private synchronized void flushRequests() {
		// With one task already running this returns at once. The new request then waits for that
		// task's onPostExecute.
		while ((mActiveTaskCount < MAX_TASK_LIMIT) && !mRequests.isEmpty()) {
			mActiveTaskCount++;
			// Taking the head keeps requests in arrival order.
			DataRequest request = mRequests.get(0);
			mRequests.remove(0);
			Log.d(TAG, new StringBuilder(" mFuncID:").append(request.mFuncID).append(":::")
					.append(mActiveTaskCount).toString());
			RequestTast task = new RequestTast(request);
			task.start();
		}
	}

	private void appendRequest(DataRequest request) {
		mRequests.add(request);
		flushRequests();
	}
	
	/**
	 * Drops only queued requests. A task already running still completes and delivers its result.
	 */
	public void clearDataRequests() {
		mRequests.clear();
	}

	private class RequestTast extends Thread {

		private DataRequest request;

		public RequestTast(DataRequest request) {
			this.request = request;
		}

		@Override
		public void run() {
			// Any exception here becomes a code 68 response, so the view still gets an answer.
			// finally always frees the slot so the queue keeps moving.
			try {
				onPreExecute();
				doInBackground();
			} catch (Exception e) {
				Log.d(TAG, "Exception:" + e.getMessage());
				e.printStackTrace();
				DataResponse drs = new DataResponse((short) 68, "失败", null);
				handleMessage(request.mViewId, request.mFuncID, drs, request.mDefValue);
			} finally {
				onPostExecute();
			}
		}

		protected void onPreExecute() {
			// Resets m_idConnect to 0 before this request is packed.
			if(request.mFuncID == MFun.FUN_2002){
				CmsKHOper.m_idConnect = 0;
			}
		}

		protected void onPostExecute() {
			mActiveTaskCount--;
			flushRequests();
		}

		protected void doInBackground() throws Exception {

			// With no network the reply is code 12, and no socket is opened.
			if (!NetworkUtil.isNetworkAvailable()) {
				DataResponse drs = new DataResponse((short) 12, "失败", null);
				handleMessage(request.mViewId, request.mFuncID, drs, request.mDefValue);
			} else {
				// Every code except FUN_12 needs aesKey set; otherwise the reply is code 132.
				if (CmsKHOper.aesKey != null || request.mFuncID == MFun.FUN_12) {

					PackTool conn = new PackTool(request);
					List<byte[]> packs = conn.buildPackets();

					for (int i = 0; i < packs.size(); i++) {
						Log.d(TAG, new StringBuilder(String.valueOf(request.mFuncID))
								.append("step1:")
								.append("获取通信包")
								.append(" 通信包长度：")
								.append(packs.get(i).length)
								.toString());
					}

					byte[] socketData = null;
					// With tryCount at 1, the loop makes exactly one attempt.
					int tryCount = 1; //通信失败尝试次数
					for (int index = 0; index < tryCount; index++) {
						Log.d(TAG,
								new StringBuilder(String.valueOf(request.mFuncID))
										.append("准备第")
										.append(index + 1)
										.append("次通信")
										.toString());
						try {
							socketData = SocketUtil.socket(packs);
							if (socketData != null && socketData.length > 0) {
								Log.d(TAG,
										new StringBuilder(String.valueOf(request.mFuncID))
												.append("第")
												.append(index + 1)
												.append("次通信成功")
												.toString());
								break;
							}
						} catch (Exception e) {
							Log.d(TAG,
									new StringBuilder(String.valueOf(request.mFuncID))
											.append("第")
											.append(index + 1)
											.append("次通信失败:")
											.append(e.getMessage())
											.toString());
						}

						// This point is reached only when the attempt returned nothing or threw.
						// It pauses one second before the next attempt or the end of the loop.
						if (index < 2) {
							Thread.sleep(1000L);
						}

						Log.d(TAG,
								new StringBuilder(String.valueOf(request.mFuncID))
										.append("第")
										.append(index + 1)
										.append("次通信失败")
										.toString());
					}

					// When no attempt returned data, socketData is null and reading its length
					// throws. run() then answers with code 68.
					Log.d(TAG, new StringBuilder(String.valueOf(request.mFuncID)).append("step2:")
							.append("Socket通信完成").append(" 数据长度：").append(socketData.length)
							.toString());

					// The reply is unpacked by the same PackTool that built the request packets.
					DataResponse drs = conn.unPacket(socketData);
					Log.d(TAG, new StringBuilder(String.valueOf(request.mFuncID)).append("step3:")
							.append("解压数据完成").toString());
					handleMessage(request.mViewId, request.mFuncID, drs, request.mDefValue);
				} else {
					DataResponse drs = new DataResponse((short) 132, "失败", null);
					handleMessage(request.mViewId, request.mFuncID, drs, request.mDefValue);
				}

			}
		}
	}

	/**
	 * Runs on whichever thread produced the response. It hands the result to the main thread
	 * through MyApplication.mMainHandler.
	 */
	public void handleMessage(int mViewId, short mFuncID, DataResponse drs, int mDefValue) {

		Log.d(TAG, new StringBuilder(String.valueOf(mFuncID)).append(" recData mViewId:")
				.append(mViewId).append(" mFuncID:").append(mFuncID).append(" mDefValue:")
				.append(mDefValue).append(" DataResponse:").append(JSON.toJSONString(drs))
				.toString());
		// Logs resultCode as its hex byte form.
		Log.d(TAG, new StringBuilder(String.valueOf(mFuncID))
				.append(" resultCode:")
				.append(Conversion.bytesToHexString(BytesUtil.toBytes(drs.resultCode, true)))
				.toString());

		// A FUN_2002 reply with the 4 bit set in resultCode drops every queued request.
		if (mFuncID == MFun.FUN_2002 && (drs.resultCode & 4) != 0) {
			clearDataRequests();
		}

		// 会话失效时重新登录
		if ((drs.resultCode & 4) != 0 && drs.jsonSC != null
				&& drs.jsonSC.contains("找不到会话句柄")) {
			// A reply with the 4 bit set whose text contains that session message triggers a
			// re-login, and no message is posted to the view.
			MyApplication.reLogin();
		} else {
			try {
				// what carries the view id, arg1 the function id, arg2 the default value and obj
				// the response. A failure while posting is only printed.
				Message msg = MyApplication.mMainHandler.obtainMessage();
				msg.what = mViewId;
				msg.arg1 = mFuncID;
				msg.arg2 = mDefValue;
				msg.obj = drs;
				msg.sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
