// Stand-in server for the app's backend (every NetConfig host): HTTP on 127.0.0.1, routing, request parsing, files, version and web pages.
package com.bradatra.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String CATEGORY_VER = "1";

	private static String url;
	private static float latestVersion = 1.0f;
	private static boolean forceUpdate;
	/** Files kept in memory (avatars, lesson pictures), served at /files/{index}. */
	private static final List<Object[]> files = new ArrayList<Object[]>();

	/** Starts the server once on 127.0.0.1 (free port), sets System property ymt.server to its URL and returns it. */
	public static synchronized String start() {
		if (url == null) {
			try {
				final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
				server.createContext("/", new StubServer());
				server.createContext("/hsh", new CommunityApi()); // doctor community and Text_iamge_upload
				// started from a daemon thread, so the dispatcher thread is a daemon too and never holds the JVM open
				Thread starter = new Thread(new Runnable() {
					@Override
					public void run() {
						server.start();
					}
				});
				starter.setDaemon(true);
				starter.start();
				starter.join();
				url = "http://127.0.0.1:" + server.getAddress().getPort();
				System.setProperty("ymt.server", url);
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException("stand-in server did not start", e);
			}
		}
		return url;
	}

	/** For a live access token: {actor_id, display_name, avatar_url or null}; otherwise null. */
	public static String[] actorOf(String accessToken) {
		synchronized (Accounts.class) {
			Accounts.Account a = Accounts.byToken(accessToken);
			return a == null ? null : new String[] { String.valueOf(a.id), a.displayName, a.avatarId < 0 ? null : fileUrl(a.avatarId) };
		}
	}

	/** How many of the held lessons vaccine_lesson/list publishes; tests lower it to see an empty list. */
	static volatile int publishedLessons = Integer.MAX_VALUE;

	public static void setPublishedLessons(int count) {
		publishedLessons = count;
	}

	/** The version /api/v1/application/version reports as latest; force makes older clients update. */
	public static synchronized void setLatestVersion(float version, boolean force) {
		latestVersion = version;
		forceUpdate = force;
	}

	/** The next request for this path fails with HTTP 500, as a broken server's does. */
	private static volatile String failing;

	public static void failNext(String path) {
		failing = path;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			Req r = new Req(ex);
			if (r.path.equals(failing)) {
				failing = null;
				throw new IllegalStateException("failing as the test asked");
			}
			Object answer;
			synchronized (Accounts.class) {
				r.account = Accounts.byToken(ex.getRequestHeaders().getFirst("access_token"));
				answer = route(r);
			}
			if (answer == null) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof Object[]) {
				Object[] raw = (Object[]) answer;
				send(ex, 200, (String) raw[1], (byte[]) raw[0]);
			} else if (answer instanceof String) {
				send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static Object route(Req r) {
		switch (r.path) {
		case "/api/v1/application/launch":
			return Accounts.launch(r);
		case "/api/v1/application/init":
			return map("category_ver", CATEGORY_VER, "new_category", !CATEGORY_VER.equals(r.p("category_ver")));
		case "/api/v1/application/version":
			return version(r.p("client_version"));
		case "/api/v2/oauth2/access_token":
			return Accounts.accessToken(r);
		case "/api/v2/phone_confirm/confirm":
			return Accounts.confirm(r);
		case "/api/v2/phone_confirm/verify":
			return Accounts.verify(r);
		case "/api/v2/phone_confirm/timeleft":
			return Accounts.timeleft(r);
		case "/api/v2/register/phone":
			return Accounts.register(r);
		case "/api/v2/reset_password/phone":
			return Accounts.resetPassword(r);
		case "/api/v2/avatars/upload":
			return Accounts.avatar(r);
		case "/xym/api/v1/profile":
			return Accounts.profile(r);
		case "/xym/api/v1/index":
			return Vaccines.index(r);
		case "/xym/api/v1/profile/choose_area":
			return Vaccines.chooseArea(r);
		case "/xym/api/v1/profile/choose_station":
			return Vaccines.chooseStation(r);
		case "/xym/api/v1/profile/my_vaccine_info":
			return Vaccines.myVaccines(r);
		case "/xym/api/v1/vaccine":
			return Vaccines.vaccine(r);
		case "/xym/api/v1/vaccine/set_inoculation_time":
			return Vaccines.setTime(r);
		case "/xym/api/v1/vaccine/set_inoculation":
			return Vaccines.setDone(r);
		case "/xym/api/v1/vaccine_lesson/list":
			return Vaccines.lessons(r);
		case "/xym/api/v1/vaccine_lesson/info":
			return Vaccines.lessonPage(r.p("vaccine_lesson_id"));
		case "/xym/api/v1/pages/user_agreement":
			return page("用户协议", "<p>欢迎使用本应用。注册即表示您同意：</p><p>1. 如实填写手机号与宝宝资料，妥善保管密码；</p>"
					+ "<p>2. 接种提醒与疫苗知识仅供参考，具体以接种点医生的意见为准；</p><p>3. 我们只为提供服务使用您的资料，不向第三方公开。</p>");
		case "/xym/api/v1/pages/about_us":
		case "/web/v1/help/aboutus":
			Accounts.Account a = Accounts.byToken(r.p("access_token"));
			return page("关于我们", (a == null ? "" : "<p>" + esc(a.displayName) + "，您好！</p>")
					+ "<p>宝宝接种助手：按宝宝生日提醒每一针疫苗，查找身边的接种点，学习疫苗知识，向医生提问。</p>");
		}
		if (r.path.startsWith("/files/")) {
			int i = Integer.parseInt(r.path.substring(7));
			return i < files.size() ? new Object[] { files.get(i)[0], files.get(i)[1] } : null;
		}
		if (r.path.equals("/download/ymt-" + latestVersion + ".apk")) {
			return new Object[] { ("YMT APK " + latestVersion).getBytes(StandardCharsets.UTF_8), "application/vnd.android.package-archive" };
		}
		return null;
	}

	private static Map<String, Object> version(String clientVersion) {
		boolean older = clientVersion == null || Float.parseFloat(clientVersion) < latestVersion;
		return map("latest_version", map("version", latestVersion, "app_url", url + "/download/ymt-" + latestVersion + ".apk"),
				"force_update", forceUpdate && older);
	}

	/** Keeps a file and returns its index; width and height are read when it is an image. */
	static int putFile(byte[] data, String mime, String name) {
		int w = 0, h = 0;
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
			if (img != null) {
				w = img.getWidth();
				h = img.getHeight();
			}
		} catch (IOException e) {
			// not an image
		}
		files.add(new Object[] { data, mime, name, w, h });
		return files.size() - 1;
	}

	static String fileUrl(int id) {
		return url + "/files/" + id;
	}

	/** UserBean.Avatar shape: url, width, height, file_id. */
	static Map<String, Object> fileInfo(int id) {
		Object[] f = files.get(id);
		return map("url", fileUrl(id), "width", f[3], "height", f[4], "file_id", id);
	}

	/** FileBean shape. */
	static Map<String, Object> fileBean(int id) {
		Object[] f = files.get(id);
		return map("file_id", id, "url", fileUrl(id), "file_path", "/files/" + id, "file", map("file_id", String.valueOf(id),
				"file_name", f[2], "download_url", fileUrl(id), "mime_type", f[1], "file_size", String.valueOf(((byte[]) f[0]).length),
				"width", String.valueOf(f[3]), "height", String.valueOf(f[4]), "is_image", String.valueOf((Integer) f[3] > 0)));
	}

	static byte[] png(int rgb, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
				+ body + "</body></html>";
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> error(String code, String desc) {
		return map("error", code, "desc", desc);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** One request: path, the params from query, form or multipart body, the uploaded files and the caller's account. */
	static class Req {
		String path;
		Map<String, String> params = new HashMap<String, String>();
		/** name -> {bytes, content type, file name} */
		Map<String, Object[]> files = new HashMap<String, Object[]>();
		Accounts.Account account;

		Req(HttpExchange ex) throws IOException {
			String raw = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			// some page URLs join their query with '&' and no '?'
			int amp = raw.indexOf('&');
			if (amp >= 0) {
				query = raw.substring(amp + 1) + (query == null ? "" : "&" + query);
				raw = raw.substring(0, amp);
			}
			path = URLDecoder.decode(raw, "UTF-8");
			form(query);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = readAll(ex.getRequestBody());
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9));
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8));
			}
		}

		String p(String name) {
			return params.get(name);
		}

		int i(String name, int def) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? def : Integer.parseInt(v);
		}

		private void form(String s) throws IOException {
			if (s == null) {
				return;
			}
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}

		private void multipart(byte[] body, String boundary) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
			int at = indexOf(body, delim, 0);
			while (at >= 0) {
				int start = at + delim.length + 2;
				int next = indexOf(body, delim, start);
				if (next < 0) {
					break;
				}
				int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
				String head = new String(body, start, split - start, StandardCharsets.UTF_8);
				byte[] content = java.util.Arrays.copyOfRange(body, split + 4, next - 2);
				String name = attr(head, "name");
				String fileName = attr(head, "filename");
				if (fileName == null) {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				} else {
					int ct = head.toLowerCase().indexOf("content-type:");
					String mime = ct < 0 ? "application/octet-stream" : head.substring(ct + 13).split("\r\n")[0].trim();
					files.put(name, new Object[] { content, mime, fileName });
				}
				at = next;
			}
		}

		private static String attr(String head, String name) {
			int i = head.indexOf(" " + name + "=\"");
			return i < 0 ? null : head.substring(i + name.length() + 3, head.indexOf('"', i + name.length() + 3));
		}

		private static int indexOf(byte[] hay, byte[] needle, int from) {
			outer: for (int i = from; i <= hay.length - needle.length; i++) {
				for (int j = 0; j < needle.length; j++) {
					if (hay[i + j] != needle[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
