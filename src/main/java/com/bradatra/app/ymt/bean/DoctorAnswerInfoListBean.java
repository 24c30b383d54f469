/*
 * Serializable question detail: the TopicBean plus its DoctorAnswerBean posts, the kind of list
 * ChatMsgViewAdapter displays.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问题详情：问题本身和它下面的帖子
 */
public class DoctorAnswerInfoListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private TopicBean topic;
	private ArrayList<DoctorAnswerBean> list;

	public TopicBean getTopic() {
		return topic;
	}

	public ArrayList<DoctorAnswerBean> getList() {
		return list;
	}
}
