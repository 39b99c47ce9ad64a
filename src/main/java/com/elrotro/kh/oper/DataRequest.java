/*
 * Holds one outgoing request: view id, function code, request JSON and a default int.
 */
package com.elrotro.kh.oper;

public class DataRequest {

	public int mViewId;
	public short mFuncID;
	public String jsonCS;
	public int mDefValue;

	public DataRequest(int mViewId, short mFuncID, String jsonCS, int mDefValue) {
		this.mViewId = mViewId;
		this.mFuncID = mFuncID;
		this.jsonCS = jsonCS;
		this.mDefValue = mDefValue;
	}
}
