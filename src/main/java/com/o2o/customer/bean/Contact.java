package com.o2o.customer.bean;

/**
 * A contact of the phone's address book (name and number), or a section title row of the
 * contact list (letter true, the title in name). state: 0 not registered, 1 registered but not a
 * friend, 2 already a friend.
 */
public class Contact {

	private String name;
	private String phoneNumber;
	private int state;
	private boolean letter;

	public Contact() {
	}

	public Contact(boolean letter, String name) {
		this.letter = letter;
		this.name = name;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public boolean isLetter() {
		return letter;
	}
	public void setLetter(boolean letter) {
		this.letter = letter;
	}
}
