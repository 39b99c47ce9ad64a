package com.o2o.customer.bean;

/**
 * 资讯的阅读量和点赞数的应答
 */
public class DianZanResult {

	private String resCode;
	private String resMsg;
	private ResBody resBody;

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}

	public ResBody getResBody() {
		return resBody;
	}

	public void setResBody(ResBody resBody) {
		this.resBody = resBody;
	}

	/**
	 * pv 阅读量, zan 点赞数
	 */
	public static class ResBody {

		private String pv;
		private String zan;

		public String getPv() {
			return pv;
		}

		public void setPv(String pv) {
			this.pv = pv;
		}

		public String getZan() {
			return zan;
		}

		public void setZan(String zan) {
			this.zan = zan;
		}
	}
}
