/*
 * Wraps one list of BoutiqueInfo items; the setter keeps the given list reference, so later
 * changes to that list show through.
 */
package com.o2o.customer.bean.response;

import com.o2o.customer.bean.BoutiqueInfo;

import java.util.List;

/**
 * 下载 精品推荐列表
 *
 */
public class DownBoutiqueResponse {
	private List<BoutiqueInfo> precommend;

	public List<BoutiqueInfo> getPrecommend() {
		return precommend;
	}

	public void setPrecommend(List<BoutiqueInfo> precommend) {
		this.precommend = precommend;
	}

}
