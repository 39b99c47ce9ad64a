/*
 * Pairs a server time with a local begin time as boxed Long values, both null until set, and
 * computes no difference between them itself.
 */
package com.o2o.customer.entity;

/**
 * 服务器和客户端时间差
 */
public class MessageTimeProcess {
	
	private Long servertime  ;        // 服务器时间
	private Long local_begin_time;    // 系统的时间
	
	public Long getServertime() {
		return servertime;
	}
	public void setServertime(Long servertime) {
		this.servertime = servertime;
	}
	public Long getLocal_begin_time() {
		return local_begin_time;
	}
	public void setLocal_begin_time(Long local_begin_time) {
		this.local_begin_time = local_begin_time;
	}
	
	

}
