/*
 * Serializable group header holding start_days and a desc text, both exposed through getters only.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

/**
 * 我的疫苗的分组标题；start_days 与疫苗的 months 相同的归入该组
 */
public class TitleInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int start_days;
	private String desc;

	public int getStart_days() {
		return start_days;
	}

	public String getDesc() {
		return desc;
	}
}
