/*
 * Serializable page of vaccine lessons, with next_cursor for the following page and total_number.
 * The lessons come from getVaccines_lessons.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一页疫苗课堂
 */
public class VaccinesBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<VaccineslessonsBean> vaccines_lessons;
	private int next_cursor;
	private int total_number;

	public ArrayList<VaccineslessonsBean> getVaccines_lessons() {
		return vaccines_lessons;
	}

	public int getNext_cursor() {
		return next_cursor;
	}

	public int getTotal_number() {
		return total_number;
	}
}
