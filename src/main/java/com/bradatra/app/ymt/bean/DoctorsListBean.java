/*
 * Serializable page of doctors as UserActorBean items, with next_cursor for the following page and
 * total_number, all exposed through getters only.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一页医生列表
 */
public class DoctorsListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<UserActorBean> list;
	private int next_cursor;
	private int total_number;

	public ArrayList<UserActorBean> getList() {
		return list;
	}

	public int getNext_cursor() {
		return next_cursor;
	}

	public int getTotal_number() {
		return total_number;
	}
}
