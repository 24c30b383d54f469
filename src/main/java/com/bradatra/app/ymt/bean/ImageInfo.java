/*
 * Serializable size variant of an image. url can be read and written; width and height can only be
 * set here.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

/**
 * 一种尺寸的图片：地址和宽高
 */
public class ImageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url;
	private int width;
	private int height;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
