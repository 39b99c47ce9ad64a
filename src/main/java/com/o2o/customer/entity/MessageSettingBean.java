package com.o2o.customer.entity;

/**
 * One row of the settingmsg table: new-message notification settings. The flags are 1 for on and
 * 0 for off; time1 and time2 bound the quiet hours ("HH:mm").
 */
public class MessageSettingBean {

	private int receiveMessage;	// 接收新消息通知
	private int disturb;		// 免打扰
	private int sound;			// 声音
	private int vibrate;		// 振动
	private String time1;		// 免打扰开始时间
	private String time2;		// 免打扰结束时间

	public int getReceiveMessage() {
		return receiveMessage;
	}
	public void setReceiveMessage(int receiveMessage) {
		this.receiveMessage = receiveMessage;
	}
	public int getDisturb() {
		return disturb;
	}
	public void setDisturb(int disturb) {
		this.disturb = disturb;
	}
	public int getSound() {
		return sound;
	}
	public void setSound(int sound) {
		this.sound = sound;
	}
	public int getVibrate() {
		return vibrate;
	}
	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}
	public String getTime1() {
		return time1;
	}
	public void setTime1(String time1) {
		this.time1 = time1;
	}
	public String getTime2() {
		return time2;
	}
	public void setTime2(String time2) {
		this.time2 = time2;
	}
}
