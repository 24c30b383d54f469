/*
 * Serializable holder for one page of questions. It carries the items, next_cursor for fetching
 * the following page, total_number and the doctor actor, all exposed through getters only.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一页问题列表；按医生查询时 actor 是该医生
 */
public class AskDoctorBeanListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<AskDoctorBean> list;
	private int next_cursor;
	private int total_number;
	private UserActorBean actor;

	public ArrayList<AskDoctorBean> getList() {
		return list;
	}

	public int getNext_cursor() {
		return next_cursor;
	}

	public int getTotal_number() {
		return total_number;
	}

	public UserActorBean getActor() {
		return actor;
	}
}
