/*
 * Holds one compile-time constant, a debug switch that is set to true.
 */
package com.bradatra.app.ymt.base;

/**
 * 描述:基础配置
 */
public class BaseConfig {

	public static final boolean DEBUG = true;

}
