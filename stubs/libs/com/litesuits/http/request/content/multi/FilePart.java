// Stand-in for the LiteHttp library (com.litesuits.http): a file sent as one part of a multipart/form-data body.
package com.litesuits.http.request.content.multi;

import java.io.File;

public class FilePart {
	final String key;
	final File file;

	public FilePart(String key, File file) {
		this.key = key;
		this.file = file;
	}
}
