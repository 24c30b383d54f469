// Stand-in for PhotoSelector's ImageBean (com.photoselector.model): one picked or taken photo, by its file path.
package com.photoselector.model;

import java.io.Serializable;

public class ImageBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String originalPath;

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}
}
