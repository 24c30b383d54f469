// Stand-in for the app's doctor-community backend (BASE_DOCTOR_SERVER and Text_iamge_upload, under /hsh).
package com.bradatra.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tags and doctors are held as data; questions (topics), their posts and the uploaded pictures are
 * made by use, after a few seeded questions with doctor answers. Files live in StubServer's store
 * (served at /files/{id}). Lists page by cursor (an offset) and count, answering next_cursor and
 * total_number, and leave "list" out when nothing matches. Errors the app reads come as
 * {"error", "desc"}; unknown paths, topics and doctors answer 404.
 */
public class CommunityApi implements HttpHandler {
	private static final List<String> TAGS = Arrays.asList("发烧", "疫苗反应", "湿疹", "喂养", "睡眠", "腹泻");

	static class Actor {
		int id, face = -1;
		String name, avatar;
		Map<String, Object> profile;
	}

	static class Post {
		int id;
		Actor actor;
		String message, time;
		List<Integer> files;
	}

	static class Topic {
		int id, digest, views;
		Actor actor;
		List<String> tags = new ArrayList<String>();
		List<Post> posts = new ArrayList<Post>();
	}

	private final Map<Integer, Actor> actors = new HashMap<Integer, Actor>();
	private final List<Actor> doctors = new ArrayList<Actor>();
	private final List<Topic> topics = new ArrayList<Topic>();
	/** Files uploaded here (or seeded), the only ones a question may attach. */
	private final Set<Integer> known = new HashSet<Integer>();
	private int nextTopic = 101, nextPost = 1001;

	public CommunityApi() {
		doctor(9001, "王丽华", 0x4A90D9, "主任医师", "首都医科大学附属北京儿童医院", "儿童保健科", "从事儿童保健与预防接种工作二十余年。",
				"儿童生长发育评估、预防接种咨询", "毕业于北京大学医学部，中华医学会儿科学分会儿童保健学组委员。");
		doctor(9002, "陈建国", 0x50B87A, "副主任医师", "复旦大学附属儿科医院", "感染科", "擅长儿童发热及感染性疾病的诊治。",
				"小儿发热、疫苗接种后反应处理", "医学博士，从事儿科临床工作十五年。");
		doctor(9003, "李晓敏", 0xE0A030, "主治医师", "广州市妇女儿童医疗中心", "皮肤科", "专注婴幼儿湿疹与皮肤过敏。",
				"婴儿湿疹、特应性皮炎", "中山大学医学硕士，儿童皮肤科医生。");
		doctor(9004, "张伟", 0xD9534F, "主任医师", "四川大学华西第二医院", "儿童消化科", "主攻婴幼儿喂养与消化问题。",
				"腹泻、厌奶、辅食添加", "四川大学教授，博士生导师。");
		doctor(9005, "刘芳", 0x9B6FC7, "副主任医师", "浙江大学医学院附属儿童医院", "新生儿科", "关注新生儿护理与婴儿睡眠。",
				"新生儿护理、婴儿睡眠问题", "浙江大学医学硕士，从事新生儿临床工作十二年。");
		Actor doudou = user(8001, "豆豆妈妈", null), xiaomi = user(8002, "小米爸爸", null);
		Actor guoguo = user(8003, "果果妈妈", null), lele = user(8004, "乐乐妈妈", null);
		long hour = 3600 * 1000L, day = 24 * hour, t = System.currentTimeMillis() - 12 * day;
		Topic q = ask(doudou, "宝宝打完百白破疫苗后发烧38.2度，这是疫苗反应吗？需要去医院吗？", t, null);
		q.digest = 1;
		post(q, actors.get(9002), "接种后一两天内低热多为常见的疫苗反应。多喝水、减少衣物，38.5度以上可在医生指导下用退烧药；持续两天以上或精神差请及时就医。", t + 2 * hour, null);
		q = ask(xiaomi, "孩子脸上长了湿疹，反反复复，这种情况还可以打疫苗吗？", t + 2 * day, null);
		post(q, actors.get(9003), "湿疹不是接种禁忌，只要接种部位皮肤完好就可以接种。平时注意保湿，避免过热。", t + 2 * day + 3 * hour, null);
		post(q, xiaomi, "用了保湿霜好一些了，下周按时去接种可以吗？", t + 3 * day, null);
		q = ask(guoguo, "四个月宝宝奶量突然减少，喂养上要注意什么？", t + 4 * day, null);
		post(q, actors.get(9004), "四个月左右常见生理性厌奶。保持安静的喂养环境，少量多次，体重增长正常就不必担心。", t + 4 * day + 5 * hour, null);
		q = ask(lele, "宝宝晚上总是醒好几次，怎么改善睡眠？", t + 6 * day, null);
		q.digest = 1;
		post(q, actors.get(9005), "建立固定的睡前程序，白天小睡不要太晚，夜醒时先观察几分钟再安抚，逐步培养自主入睡。", t + 6 * day + 2 * hour, null);
		q = ask(doudou, "宝宝腹泻两天了，还能按时口服轮状病毒疫苗吗？", t + 8 * day, null);
		post(q, actors.get(9004), "急性腹泻期间建议暂缓口服轮状病毒疫苗，等大便恢复正常后再补种。注意补液，防止脱水。", t + 8 * day + hour, null);
		post(q, actors.get(9001), "补充一点：推迟几天接种不影响免疫效果，好转后到接种点说明情况即可。", t + 8 * day + 4 * hour, null);
		int photo = StubServer.putFile(StubServer.png(0xF2C9A0, 480, 360), "image/png", "arm.png");
		known.add(photo);
		ask(guoguo, "接种卡介苗后左臂起了个小脓包，属于正常的疫苗反应吗？", t + 10 * day, Collections.singletonList(photo));
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			StubServer.Req r = new StubServer.Req(ex);
			Object out = route(r, ex.getRequestMethod(), r.path.substring("/hsh".length()), ex.getRequestHeaders().getFirst("access_token"));
			byte[] b = out == null ? "not found".getBytes(StandardCharsets.UTF_8) : StubServer.GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", out == null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
			ex.sendResponseHeaders(out == null ? 404 : 200, b.length);
			ex.getResponseBody().write(b);
		} finally {
			ex.close();
		}
	}

	/** The answer for one request, or null for 404. */
	private Object route(StubServer.Req r, String method, String path, String token) {
		Matcher m = Pattern.compile("(\\d{1,9})(/topics)?$").matcher(path);
		int id = m.find() ? Integer.parseInt(m.group(1)) : -1;
		if (method.equals("GET") && path.equals("/api/v1/clinic/tags")) {
			return StubServer.map("tags", TAGS);
		} else if (method.equals("GET") && path.matches("/api/v1/clinic/2/questions(/latest)?")) {
			return questions(r, path.endsWith("/latest"));
		} else if (method.equals("GET") && path.equals("/api/v1/doctors")) {
			List<Object> list = new ArrayList<Object>();
			for (Actor d : doctors) {
				list.add(actor(d));
			}
			return page(list, r);
		} else if (method.equals("GET") && path.matches("/api/v1/doctors/profile/\\d+")) {
			Actor d = actors.get(id);
			return d != null && d.profile != null ? StubServer.map("doctor", actor(d)) : null;
		} else if (method.equals("GET") && path.matches("/api/v1/clinic/2/topics/\\d+") && topic(id) != null) {
			Topic t = topic(id);
			t.views++;
			List<Object> list = new ArrayList<Object>();
			for (Post p : t.posts) {
				list.add(post(t, p));
			}
			// sort=2: in the order posted; otherwise newest first
			if (!"2".equals(r.p("sort"))) {
				Collections.reverse(list);
			}
			return StubServer.map("topic", topic(t), "list", list);
		} else if (method.equals("POST") && path.equals("/api/v2/upload")) {
			Object[] f = r.files.get("file");
			if (f == null) {
				return StubServer.error("20402", "没有收到文件");
			}
			int file = StubServer.putFile((byte[]) f[0], (String) f[1], (String) f[2]);
			known.add(file);
			return StubServer.fileBean(file);
		} else if (method.equals("POST") && path.matches("/api/v1/(clinic/2/topics|profession/\\d+/topics|topics/posts/\\d+)")) {
			return write(r, path, id, token);
		}
		return null;
	}

	/** Filters post_actor_id, answer_actor_id, tag, answer_status, start_id; acquire_actor_id adds that "actor". */
	private Map<String, Object> questions(StubServer.Req r, boolean latest) {
		List<Topic> found = new ArrayList<Topic>();
		String states = r.p("answer_status");
		int start = num(r, "start_id", 0);
		for (Topic t : topics) {
			if ((r.p("post_actor_id") == null || r.p("post_actor_id").equals(t.actor.id + ""))
					&& (r.p("answer_actor_id") == null || answeredBy(t, r.p("answer_actor_id")))
					&& (r.p("tag") == null || t.tags.contains(r.p("tag")))
					&& (states == null || Arrays.asList(states.split(",")).contains(state(t) + ""))
					&& (start == 0 || t.id <= start)) {
				found.add(t);
			}
		}
		// newest first; the recommended list puts picked (digest) questions ahead
		Collections.sort(found, (a, b) -> latest || a.digest == b.digest ? b.id - a.id : b.digest - a.digest);
		List<Object> list = new ArrayList<Object>();
		for (Topic t : found) {
			list.add(topic(t));
		}
		Map<String, Object> out = page(list, r);
		Actor who = actors.get(num(r, "acquire_actor_id", -1));
		out.put("actor", who == null ? null : actor(who));
		return out;
	}

	/** A new question by the token's account (to a doctor for profession/{id}), or a follow-up on one's own question. */
	private Object write(StubServer.Req r, String path, int id, String token) {
		String[] who = StubServer.actorOf(token);
		if (who == null) {
			return StubServer.error("20401", "请先登录");
		}
		Actor me = user(Integer.parseInt(who[0]), who[1], who[2]);
		// the app URL-encodes message itself before adding it as a parameter
		String message = URLDecoder.decode(r.p("message") == null ? "" : r.p("message"), StandardCharsets.UTF_8).trim();
		if (message.length() == 0) {
			return StubServer.error("20402", "请填写话题内容");
		}
		List<Integer> attached = new ArrayList<Integer>();
		for (String f : (r.p("file_ids") == null ? "" : r.p("file_ids")).split(",")) {
			if (f.length() > 0) {
				if (!f.matches("\\d{1,9}") || !known.contains(Integer.valueOf(f))) {
					return StubServer.error("20403", "图片不存在，请重新上传");
				}
				attached.add(Integer.valueOf(f));
			}
		}
		long now = System.currentTimeMillis();
		if (path.startsWith("/api/v1/topics/posts/")) {
			Topic t = topic(id);
			if (t == null) {
				return null;
			} else if (t.actor != me) {
				return StubServer.error("20405", "只能在自己的问题下继续提问");
			}
			post(t, me, message, now, attached);
			return topic(t);
		}
		if (path.startsWith("/api/v1/profession/") && (actors.get(id) == null || actors.get(id).profile == null)) {
			return null;
		}
		return topic(ask(me, message, now, attached));
	}

	private void doctor(int id, String name, int rgb, String title, String hospital, String department, String intro,
			String specialty, String introduction) {
		Actor d = user(id, name, null);
		d.face = StubServer.putFile(StubServer.png(rgb, 160, 160), "image/png", "doctor" + id + ".png");
		d.profile = StubServer.map("title", title, "instruction", hospital, "department", department, "intro", intro,
				"specialty", specialty, "introduction", introduction);
		doctors.add(d);
	}

	private Actor user(int id, String name, String avatar) {
		Actor a = actors.get(id);
		if (a == null) {
			a = new Actor();
			a.id = id;
			actors.put(id, a);
		}
		a.name = name;
		a.avatar = avatar;
		return a;
	}

	/** A new topic whose first post is the question; it takes every tag its text names. */
	private Topic ask(Actor who, String message, long time, List<Integer> attached) {
		Topic t = new Topic();
		t.id = nextTopic++;
		t.actor = who;
		for (String tag : TAGS) {
			if (message.contains(tag)) {
				t.tags.add(tag);
			}
		}
		post(t, who, message, time, attached);
		topics.add(t);
		return t;
	}

	private void post(Topic t, Actor who, String message, long time, List<Integer> attached) {
		Post p = new Post();
		p.id = nextPost++;
		p.actor = who;
		p.message = message;
		p.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
		p.files = attached == null ? new ArrayList<Integer>() : attached;
		t.posts.add(p);
	}

	private Topic topic(int id) {
		for (Topic t : topics) {
			if (t.id == id) {
				return t;
			}
		}
		return null;
	}

	/** The latest doctor post of a topic, or null. */
	private Post answer(Topic t) {
		Post found = null;
		for (Post p : t.posts) {
			found = p.actor.profile != null ? p : found;
		}
		return found;
	}

	/** answer_status: 1 waiting for a doctor, 2 answered, 3 answered and then followed up by the asker. */
	private int state(Topic t) {
		Post a = answer(t);
		return a == null ? 1 : a == t.posts.get(t.posts.size() - 1) ? 2 : 3;
	}

	private boolean answeredBy(Topic t, String actorId) {
		for (Post p : t.posts) {
			if (p.actor.profile != null && actorId.equals(p.actor.id + "")) {
				return true;
			}
		}
		return false;
	}

	/** A topic as AskDoctorBean and TopicBean read it. */
	private Map<String, Object> topic(Topic t) {
		Post first = t.posts.get(0), a = answer(t);
		return StubServer.map("topic_id", t.id, "title", first.message, "post_time", first.time, "post_actor_display_name", t.actor.name,
				"post_actor", actor(t.actor), "has_image", !first.files.isEmpty(), "file_metas", metas(first.files),
				"is_anonymous", 0, "digest_level", t.digest, "view_count", t.views, "reply_count", t.posts.size() - 1,
				"answer", a == null ? null : post(t, a));
	}

	/** A post as DoctorAnswerBean reads it; the question itself is the first post. */
	private Map<String, Object> post(Topic t, Post p) {
		int first = t.posts.get(0).id;
		return StubServer.map("post_id", p.id, "topic_id", t.id, "parent_id", p.id == first ? 0 : first, "message", p.message,
				"post_time", p.time, "post_actor", actor(p.actor), "post_actor_id", p.actor.id, "post_actor_display_name",
				p.actor.name, "is_answer", p.actor.profile != null, "has_image", !p.files.isEmpty(),
				"file_metas", metas(p.files), "display_order", t.posts.indexOf(p));
	}

	/** UserActorBean / Post_actorBean. */
	private Map<String, Object> actor(Actor a) {
		Object face = a.face >= 0 ? meta(a.face) : a.avatar != null ? sizes(StubServer.map("url", a.avatar)) : null;
		return StubServer.map("actor_id", a.id, "actor_type", a.profile != null ? 2 : 1, "display_name", a.name,
				"avatar_file_meta", face, "profile", a.profile, "doctor_id", a.profile != null ? a.id : null);
	}

	private List<Object> metas(List<Integer> files) {
		List<Object> out = new ArrayList<Object>();
		for (int f : files) {
			out.add(meta(f));
		}
		return out;
	}

	/** FileMetas; every size names the one kept file. */
	private Map<String, Object> meta(int file) {
		Map<String, Object> info = StubServer.fileInfo(file);
		Map<String, Object> out = sizes(info);
		out.put("file_id", file);
		out.put("is_image", (Integer) info.get("width") > 0);
		return out;
	}

	private static Map<String, Object> sizes(Map<String, Object> image) {
		return StubServer.map("download_urls", StubServer.map("big", image, "middle", image, "origin", image, "small", image));
	}

	private static Map<String, Object> page(List<Object> all, StubServer.Req r) {
		int from = Math.min(num(r, "cursor", 0), all.size());
		int to = Math.min(from + num(r, "count", 20), all.size());
		return StubServer.map("list", to > from ? new ArrayList<Object>(all.subList(from, to)) : null, "next_cursor", to,
				"total_number", all.size());
	}

	private static int num(StubServer.Req r, String key, int def) {
		String v = r.p(key);
		return v != null && v.matches("\\d{1,9}") ? Integer.parseInt(v) : def;
	}
}
