/*
 * Wraps a single VaccineBean in a public field, which is null until assigned.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

public class VaccineInfo implements Serializable {
	private static final long serialVersionUID = 1l;
	public VaccineBean vaccine;
}
