/*
 * Blank-string test: null and strings of only whitespace count as empty.
 */
package com.bradatra.app.ymt.Utils;

public class StringUtils {

	/**
	 * null 或只有空白时为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
