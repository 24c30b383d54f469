// Stand-in for the LiteHttp library (com.litesuits.http): a multipart/form-data body of text params and FileParts.
package com.litesuits.http.request.content.multi;

import com.litesuits.http.data.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MultipartBody {
	private final List<FilePart> parts = new ArrayList<FilePart>();

	public void addPart(FilePart part) {
		parts.add(part);
	}

	/** The body bytes: each param as a text part, then each file part, closed by the boundary. */
	public byte[] toBytes(String boundary, List<NameValuePair> params) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (NameValuePair p : params) {
			write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getName()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + p.getValue() + "\r\n");
		}
		for (FilePart part : parts) {
			String type = URLConnection.guessContentTypeFromName(part.file.getName());
			write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.key
					+ "\"; filename=\"" + part.file.getName() + "\"\r\nContent-Type: "
					+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
			FileInputStream in = new FileInputStream(part.file);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			write(out, "\r\n");
		}
		write(out, "--" + boundary + "--\r\n");
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}
}
