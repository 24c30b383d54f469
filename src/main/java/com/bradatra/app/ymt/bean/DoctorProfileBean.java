/*
 * Serializable type with no fields other than serialVersionUID.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

/**
 * 提问者（Post_actorBean）的资料；应用不读它的字段
 */
public class DoctorProfileBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
