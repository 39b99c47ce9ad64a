package com.o2o.customer.net;

public interface onResultListener {
	/**
	 * 请求接口回调
	 * 
	 * @param obj
	 *            - 回调接口返回的数据
	 * @param what
	 *            - 回调接口的标识
	 */
	void onGetData(Object obj, int what);
	
	/**
	 * 请求失败回调
	 * 
	 * @param what
	 *            - 回调失败时接口的标识
	 */
	void onFailure(int what);
}
