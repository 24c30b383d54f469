/*
 * Immutable event that records whether the network is connected; the value is set only by the
 * constructor.
 */
package com.bradatra.app.ymt.bean;

/**
 * 网络变化时通过 EventBus 发出的事件
 */
public class NetWorkStateBean {

	private boolean connect;

	public NetWorkStateBean(boolean connect) {
		this.connect = connect;
	}

	public boolean isConnect() {
		return connect;
	}
}
