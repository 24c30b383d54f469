/*
 * Holds a user record: an Avatar with size, file id and url, area and birthday_str with getters
 * and setters, and private text fields such as names, phone, address, station and contacts that
 * have only getters. Avatar fields and the three public fields can be written directly. The
 * private ones are filled only by reflection or deserialization.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
	private static final long serialVersionUID = 1l;

	public static class Avatar implements Serializable {
		private static final long serialVersionUID = 1l;
		public int width;
		public int file_id;
		public int height;
		public String url;
	}

	public Avatar avatar_info;
	public String birthday_str;
	public String area;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getBirthday_str() {
		return birthday_str;
	}

	public void setBirthday_str(String birthday_str) {
		this.birthday_str = birthday_str;
	}

	private String display_name;
	private String baby_name;
	private String phone;
	/**
	 * birthday and birthday_str are separate fields, so setting one does not change the other.
	 */
	private String birthday;
	private String actor_id;
	private String address;
	private String station;
	private String contacts;
	private String error;
	private String desc;

	public String getError() {
		return error;
	}

	public String getDesc() {
		return desc;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public String getContacts() {
		return contacts;
	}

	public String getBaby_name() {
		return baby_name;
	}

	public String getPhone() {
		return phone;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getActor_id() {
		return actor_id;
	}

	public String getAddress() {
		return address;
	}

	public String getStation() {
		return station;
	}
}
