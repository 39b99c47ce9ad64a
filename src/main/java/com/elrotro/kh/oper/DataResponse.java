/*
 * Holds one reply: a short result code, its message and the response JSON.
 */
package com.elrotro.kh.oper;

public class DataResponse {

	public short resultCode;
	public String resultMsg;
	public String jsonSC;

	public DataResponse(short resultCode, String resultMsg, String jsonSC) {
		this.resultCode = resultCode;
		this.resultMsg = resultMsg;
		this.jsonSC = jsonSC;
	}
}
