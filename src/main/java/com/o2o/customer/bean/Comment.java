package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * One comment of a friend-circle post. commentsId is the commenter's user id, replyId and
 * replyName name the user the comment answers (both null for a plain comment).
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String commentsId;

	private String replyId;

	private String relname;

	private String replyName;

	private String commentsContent;

	private String commentsDate;

	public String getCommentsId() {
		return commentsId;
	}

	public void setCommentsId(String commentsId) {
		this.commentsId = commentsId;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getRelname() {
		return relname;
	}

	public void setRelname(String relname) {
		this.relname = relname;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getCommentsContent() {
		return commentsContent;
	}

	public void setCommentsContent(String commentsContent) {
		this.commentsContent = commentsContent;
	}

	public String getCommentsDate() {
		return commentsDate;
	}

	public void setCommentsDate(String commentsDate) {
		this.commentsDate = commentsDate;
	}
}
