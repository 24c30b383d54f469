/*
 * Serializable holder of tag strings, the kind of list AskDoctorTagAdapter.setlist takes.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问医生的标签
 */
public class DoctorTagBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<String> tags;

	public ArrayList<String> getTags() {
		return tags;
	}
}
