/*
 * Serializable lesson with id, name, intro and thumbnail. The nested Thumbnail is also
 * Serializable so the whole lesson can be serialized, and it exposes its url as a public field.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

/**
 * 疫苗课堂的一课
 */
public class VaccineslessonsBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Thumbnail implements Serializable {
		private static final long serialVersionUID = 1L;
		public String url;
	}

	private String vaccine_id;
	private String name;
	private String intro;
	private Thumbnail thumbnail;

	public String getVaccine_id() {
		return vaccine_id;
	}

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
	}

	public Thumbnail getThumbnail() {
		return thumbnail;
	}
}
