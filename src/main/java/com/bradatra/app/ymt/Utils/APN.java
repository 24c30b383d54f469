package com.bradatra.app.ymt.Utils;

/**
 * 接入点类型和运营商 WAP 代理地址，ApnUtil 使用
 */
public class APN {
	public static final String WIFI = "wifi";
	public static final String WAP = "wap";
	public static final String NET = "net";
	/** 中国移动 cmwap 代理 */
	public static final String CMPROXY = "10.0.0.172";
	/** 中国电信 ctwap 代理 */
	public static final String CTPROXY = "10.0.0.200";
}
