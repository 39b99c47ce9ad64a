package com.o2o.customer.bean.response;

import com.o2o.customer.bean.Answer;

import java.util.List;


public class AnswerResponse {

	private int flag;
	private List<Answer> content;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public List<Answer> getContent() {
		return content;
	}

	public void setContent(List<Answer> content) {
		this.content = content;
	}

}
