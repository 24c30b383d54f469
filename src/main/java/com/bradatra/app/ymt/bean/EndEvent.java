package com.bradatra.app.ymt.bean;

/**
 * 事件结束标记
 */
public class EndEvent {
}
