/*
 * String constants for a session header name, two charset names and three content-type tags.
 */
package com.bradatra.app.ymt.connect;

public class HttpContans {


	public static final String RES_HEADER_JSESSION= "jsession";

	public static final String CHARSET_UTF = "utf-8";
	
	public static final String CHARSET_GBK= "gbk";

	/**
	 * 内容类型 XML
	 */
	public static final String CONTENT_TYPE_XML = "xml";
	/**
	 * 内容类型 JSON
	 */
	public static final String CONTENT_TYPE_JSON = "json";
	/**
	 * 内容类型 MAP
	 */
	public static final String CONTENT_TYPE_MAP = "map";
}
