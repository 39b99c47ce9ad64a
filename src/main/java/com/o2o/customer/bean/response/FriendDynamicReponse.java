package com.o2o.customer.bean.response;

import com.o2o.customer.bean.Comment;
import com.o2o.customer.bean.Dynamic;

import java.io.Serializable;
import java.util.List;

/**
 * One friend-circle post with its comments.
 */
public class FriendDynamicReponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private Dynamic dynamic;

	private List<Comment> comment;

	public Dynamic getDynamic() {
		return dynamic;
	}

	public void setDynamic(Dynamic dynamic) {
		this.dynamic = dynamic;
	}

	public List<Comment> getComment() {
		return comment;
	}

	public void setComment(List<Comment> comment) {
		this.comment = comment;
	}
}
