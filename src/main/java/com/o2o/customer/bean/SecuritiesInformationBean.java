package com.o2o.customer.bean;

import java.util.List;

/**
 * 证券资讯列表的应答: resCode 为 "0" 时 resBody 是一页资讯
 */
public class SecuritiesInformationBean {

	private String resCode;
	private String resMsg;
	private List<Information> resBody;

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

	public List<Information> getResBody() {
		return resBody;
	}

	public void setResBody(List<Information> resBody) {
		this.resBody = resBody;
	}

	/**
	 * 一条证券资讯
	 */
	public static class Information {

		private String newsId;
		private String title;
		private String publishTime;
		private String disclaimer;
		private String content;

		public String getNewsId() {
			return newsId;
		}

		public void setNewsId(String newsId) {
			this.newsId = newsId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPublishTime() {
			return publishTime;
		}

		public void setPublishTime(String publishTime) {
			this.publishTime = publishTime;
		}

		public String getDisclaimer() {
			return disclaimer;
		}

		public void setDisclaimer(String disclaimer) {
			this.disclaimer = disclaimer;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
