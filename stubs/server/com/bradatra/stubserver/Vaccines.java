// Stand-in server for the app's backend: the vaccination schedule, vaccine lessons and stations it holds as data, and the paths that use them.
package com.bradatra.stubserver;

import static com.bradatra.stubserver.StubServer.error;
import static com.bradatra.stubserver.StubServer.map;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Vaccines {

	/** {kind id, name, pay way, what it prevents, usual reactions, month of each dose...} */
	private static final String[][] KINDS = {
			{ "1", "乙肝疫苗", "公费", "预防乙型病毒性肝炎。", "少数宝宝接种部位红肿、有硬结，或有低热，一般1~2天自行消退。", "0", "1", "6" },
			{ "2", "卡介苗", "公费", "预防结核病，特别是结核性脑膜炎等重症。", "接种2周左右局部出现红肿、小脓疱，2~3个月结痂留下小疤，属正常反应，不要挤压。", "0" },
			{ "3", "脊灰疫苗", "公费", "预防脊髓灰质炎（小儿麻痹症）。", "偶有低热、腹泻，多可自愈。", "2", "3", "4" },
			{ "4", "百白破疫苗", "公费", "预防百日咳、白喉、破伤风。", "接种部位可出现红肿、疼痛、硬结，部分宝宝发热、烦躁，一般2~3天消退。", "3", "4", "5", "18" },
			{ "5", "A群流脑疫苗", "公费", "预防A群脑膜炎球菌引起的流行性脑脊髓膜炎。", "偶有接种部位疼痛、低热，1~2天消退。", "6", "9" },
			{ "6", "麻风疫苗", "公费", "预防麻疹和风疹。", "接种后5~12天少数宝宝出现发热或轻微皮疹，一般2天内消退。", "8" },
			{ "7", "乙脑减毒活疫苗", "公费", "预防流行性乙型脑炎。", "少数宝宝有一过性发热，偶有散在皮疹。", "8", "24" },
			{ "8", "麻腮风疫苗", "公费", "预防麻疹、流行性腮腺炎和风疹。", "接种后6~12天少数宝宝发热或出现轻微皮疹，可自行消退。", "18" },
			{ "9", "甲肝减毒活疫苗", "公费", "预防甲型病毒性肝炎。", "偶有低热、局部疼痛，一般不需处理。", "18" },
			{ "10", "Hib疫苗", "自费", "预防b型流感嗜血杆菌引起的脑膜炎、肺炎等。", "接种部位可有红肿、疼痛，少数宝宝低热。", "2", "3", "4" },
			{ "11", "轮状病毒疫苗", "自费", "预防轮状病毒引起的婴幼儿腹泻。", "口服，偶有轻度腹泻、呕吐，可自行缓解。", "2" } };

	/** {title, intro, more text} of the lessons not tied to one vaccine */
	private static final String[][] GENERAL_LESSONS = {
			{ "宝宝感冒发烧还能打疫苗吗？", "发热、急性病期间应暂缓接种，痊愈后再补种。", "轻微流涕、无发热时，可请医生判断能否接种。" },
			{ "一类疫苗和二类疫苗有什么区别？", "一类疫苗由政府免费提供，必须接种；二类疫苗自愿自费接种。", "二类疫苗可作为一类疫苗的补充，按需选择。" },
			{ "预防接种证丢了怎么办？", "及时到原接种单位补办，接种记录都有存档。", "入托、入学都要查验接种证，请妥善保管。" } };

	/** {province, district, name, address, operating hours, phone, scope}; station_id is the row number from 1 */
	private static final String[][] STATIONS = {
			{ "北京市", "海淀区", "海淀区妇幼保健院接种门诊", "海淀区海淀南路33号", "周一至周五 8:00-11:30 13:30-16:30", "010-60000001", "一类、二类疫苗" },
			{ "北京市", "海淀区", "北太平庄社区卫生服务中心", "海淀区北太平庄路18号", "周二、周四 8:00-11:30", "010-60000002", "一类、二类疫苗" },
			{ "北京市", "海淀区", "学院路社区卫生服务中心", "海淀区学院路29号", "周一、周三、周五 8:00-11:00", "010-60000003", "一类疫苗" },
			{ "北京市", "海淀区", "万寿路社区卫生服务中心", "海淀区万寿路西街6号", "周二至周六 8:00-11:30", "010-60000004", "一类、二类疫苗" },
			{ "北京市", "海淀区", "羊坊店社区卫生服务中心", "海淀区羊坊店路9号", "周一至周五 8:00-11:30", "010-60000005", "一类疫苗" },
			{ "北京市", "海淀区", "甘家口社区卫生服务中心", "海淀区甘家口路12号", "周三、周五 8:00-11:30 13:30-16:00", "010-60000006", "一类、二类疫苗" },
			{ "北京市", "海淀区", "八里庄社区卫生服务中心", "海淀区八里庄路62号", "周一、周四 8:00-11:30", "010-60000007", "一类疫苗" },
			{ "北京市", "海淀区", "紫竹院社区卫生服务中心", "海淀区紫竹院路88号", "周二、周五 8:00-11:00", "010-60000008", "一类、二类疫苗" },
			{ "北京市", "海淀区", "中关村社区卫生服务中心", "海淀区中关村南路5号", "周一至周五 8:00-11:30", "010-60000009", "一类、二类疫苗" },
			{ "北京市", "海淀区", "清河社区卫生服务中心", "海淀区清河中街20号", "周二、周四、周六 8:00-11:30", "010-60000010", "一类疫苗" },
			{ "北京市", "海淀区", "四季青社区卫生服务中心", "海淀区四季青路7号", "周一、周三 8:00-11:30 13:30-16:00", "010-60000011", "一类、二类疫苗" },
			{ "北京市", "海淀区", "上地社区卫生服务中心", "海淀区上地三街9号", "周三至周五 8:00-11:30", "010-60000012", "一类、二类疫苗" },
			{ "北京市", "朝阳区", "朝阳区妇幼保健院接种门诊", "朝阳区华威里25号", "周一至周五 8:00-11:30 13:30-16:30", "010-60000013", "一类、二类疫苗" },
			{ "北京市", "朝阳区", "望京社区卫生服务中心", "朝阳区望京西园222号", "周二、周四 8:00-11:30", "010-60000014", "一类、二类疫苗" },
			{ "北京市", "朝阳区", "三里屯社区卫生服务中心", "朝阳区三里屯北小街3号", "周三、周五 8:00-11:00", "010-60000015", "一类疫苗" },
			{ "上海市", "浦东新区", "浦东新区妇幼保健院接种门诊", "浦东新区南泉路1052号", "周一至周五 8:00-11:00 13:00-16:00", "021-60000016", "一类、二类疫苗" },
			{ "上海市", "浦东新区", "陆家嘴社区卫生服务中心", "浦东新区乳山路28号", "周二、周四、周六 8:00-11:00", "021-60000017", "一类、二类疫苗" },
			{ "广东省", "广州市", "广州市妇女儿童医疗中心接种门诊", "天河区金穗路9号", "周一至周日 8:00-12:00 14:00-17:00", "020-60000018", "一类、二类疫苗" },
			{ "广东省", "广州市", "东山街社区卫生服务中心", "越秀区署前路23号", "周一至周五 8:00-11:30", "020-60000019", "一类、二类疫苗" } };

	/** One dose: {vaccine_id, kind row, dose number, month} */
	static class Dose {
		String id;
		String[] kind;
		int times, months;
	}

	private static final List<Dose> DOSES = new ArrayList<Dose>();
	/** {lesson id, name, intro, page body, thumbnail file} */
	private static final List<Object[]> LESSONS = new ArrayList<Object[]>();

	static {
		for (int month = 0; month <= 24; month++) {
			for (String[] kind : KINDS) {
				for (int n = 5; n < kind.length; n++) {
					if (Integer.parseInt(kind[n]) == month) {
						Dose d = new Dose();
						d.kind = kind;
						d.times = n - 4;
						d.months = month;
						d.id = String.valueOf(Integer.parseInt(kind[0]) * 100 + d.times);
						DOSES.add(d);
					}
				}
			}
		}
		int general = StubServer.putFile(StubServer.png(0xF5A623, 160, 120), "image/png", "lesson_general.png");
		int before = StubServer.putFile(StubServer.png(0x1EC3FF, 160, 120), "image/png", "lesson_before.png");
		int after = StubServer.putFile(StubServer.png(0x4CAF50, 160, 120), "image/png", "lesson_after.png");
		for (String[] g : GENERAL_LESSONS) {
			LESSONS.add(new Object[] { LESSONS.size() + 1, g[0], g[1], "<p>" + g[1] + "</p><p>" + g[2] + "</p>", general });
		}
		for (String[] k : KINDS) {
			LESSONS.add(new Object[] { LESSONS.size() + 1, k[1] + "：接种前须知", k[3], "<p>" + k[3] + "</p>" + before(k), before });
			LESSONS.add(new Object[] { LESSONS.size() + 1, k[1] + "：接种后护理", k[4], after(k) + reactions(k), after });
		}
	}

	private static String before(String[] kind) {
		return "<p>接种" + kind[1] + "前，请带好宝宝的预防接种证。</p><p>宝宝发热、腹泻、患急性病或对疫苗成分过敏时，请先告知医生，暂缓接种。</p>";
	}

	private static String after(String[] kind) {
		return "<p>接种" + kind[1] + "后请在接种点留观30分钟再离开。</p><p>当天不要给宝宝洗澡，保持接种部位清洁干燥，多喂水，注意休息。</p>";
	}

	private static String reactions(String[] kind) {
		return "<p>" + kind[4] + "</p><p>如出现高热不退或其他异常，请及时就医。</p>";
	}

	private static LocalDate date(long seconds) {
		return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static long seconds(LocalDate day) {
		return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
	}

	/** The baby's age today, e.g. 3个月12天, 1岁2个月. */
	static String age(long birthday) {
		LocalDate born = date(birthday);
		LocalDate today = LocalDate.now();
		if (today.isBefore(born)) {
			return "还未出生";
		}
		Period p = Period.between(born, today);
		String s = (p.getYears() > 0 ? p.getYears() + "岁" : "") + (p.getMonths() > 0 ? p.getMonths() + "个月" : "");
		return p.getDays() > 0 || s.isEmpty() ? s + p.getDays() + "天" : s;
	}

	private static String monthTitle(int months) {
		return months == 0 ? "出生时" : months % 12 == 0 ? months / 12 + "周岁" : months + "月龄";
	}

	private static Dose dose(String id) {
		for (Dose d : DOSES) {
			if (d.id.equals(id)) {
				return d;
			}
		}
		return null;
	}

	/** Due day of a dose (epoch seconds) from the account's birthday, 0 without one. */
	private static long due(Dose d, Accounts.Account a) {
		return a == null || a.birthday <= 0 ? 0 : seconds(date(a.birthday).plusMonths(d.months));
	}

	/** VaccineBean shape, with this account's date and state. */
	private static Map<String, Object> bean(Dose d, Accounts.Account a) {
		Long set = a == null ? null : a.times.get(d.id);
		return map("vaccine_id", d.id, "vaccine_name", d.kind[1], "months", d.months, "times", String.valueOf(d.times),
				"total_times", d.kind.length - 5, "pay_way", d.kind[2], "is_vaccination", a != null && a.done.contains(d.id),
				"inoculation_time", set == null ? 0L : set, "page_view_time", due(d, a),
				"intro", d.kind[1] + "第" + d.times + "剂（共" + (d.kind.length - 5) + "剂）", "effect", d.kind[3],
				"before_notice", before(d.kind), "after_precautions", after(d.kind), "adverse_reactions", reactions(d.kind));
	}

	/** GET index: profile, station, the doses still to give (overdue ones and the next due month) and the ones done. */
	static Object index(StubServer.Req r) {
		Accounts.Account a = r.account;
		if (a == null) {
			return Accounts.notLoggedIn();
		}
		List<Object> undo = new ArrayList<Object>();
		List<Object> done = new ArrayList<Object>();
		int next = -1;
		for (Dose d : DOSES) {
			if (next < 0 && a.birthday > 0 && !a.done.contains(d.id) && due(d, a) >= seconds(LocalDate.now())) {
				next = d.months;
			}
		}
		for (Dose d : DOSES) {
			if (a.done.contains(d.id)) {
				done.add(bean(d, a));
			} else if (a.birthday > 0 && (next < 0 || d.months <= next)) {
				undo.add(bean(d, a));
			}
		}
		return map("xym_profile", Accounts.userBean(a), "my_station", station(a.stationId) == null ? null : stationBean(a.stationId),
				"undo_vaccines_list", undo, "done_vaccines_list", done);
	}

	/** GET my_vaccine_info (count): the whole schedule with a title per month. */
	static Object myVaccines(StubServer.Req r) {
		if (r.account == null) {
			return Accounts.notLoggedIn();
		}
		List<Object> titles = new ArrayList<Object>();
		List<Object> list = new ArrayList<Object>();
		for (Dose d : DOSES.subList(0, Math.min(DOSES.size(), r.i("count", DOSES.size())))) {
			if (list.isEmpty() || d.months != DOSES.get(list.size() - 1).months) {
				titles.add(map("start_days", d.months, "desc", monthTitle(d.months)));
			}
			list.add(bean(d, r.account));
		}
		return map("title_info", titles, "vaccine_list", list);
	}

	/** GET vaccine (vaccine_id): VaccineInfo. */
	static Object vaccine(StubServer.Req r) {
		Dose d = dose(r.p("vaccine_id"));
		return d == null ? error("20700", "没有这种疫苗") : map("vaccine", bean(d, r.account));
	}

	/** GET set_inoculation_time (vaccine_id, inoculation_time in epoch seconds). */
	static Object setTime(StubServer.Req r) {
		Dose d = dose(r.p("vaccine_id"));
		if (r.account == null || d == null) {
			return r.account == null ? Accounts.notLoggedIn() : error("20700", "没有这种疫苗");
		}
		r.account.times.put(d.id, Long.parseLong(r.p("inoculation_time")));
		return map("result", "ok");
	}

	/** GET set_inoculation (vaccine_id): turns the dose's done state over, as the app's switch does. */
	static Object setDone(StubServer.Req r) {
		Dose d = dose(r.p("vaccine_id"));
		if (r.account == null || d == null) {
			return r.account == null ? Accounts.notLoggedIn() : error("20700", "没有这种疫苗");
		}
		if (!r.account.done.remove(d.id)) {
			r.account.done.add(d.id);
		}
		return map("result", "ok", "is_vaccination", r.account.done.contains(d.id));
	}

	/** GET vaccine_lesson/list (cursor, count): VaccinesBean. */
	static Object lessons(StubServer.Req r) {
		int total = Math.min(LESSONS.size(), StubServer.publishedLessons);
		int cursor = Math.min(r.i("cursor", 0), total);
		int end = Math.min(cursor + r.i("count", 20), total);
		List<Object> page = new ArrayList<Object>();
		for (Object[] l : LESSONS.subList(cursor, end)) {
			page.add(map("vaccine_id", String.valueOf(l[0]), "name", l[1], "intro", l[2], "thumbnail", map("url", StubServer.fileUrl((Integer) l[4]))));
		}
		return map("vaccines_lessons", page, "next_cursor", end, "total_number", total);
	}

	/** The lesson page (vaccine_lesson_id). */
	static Object lessonPage(String id) {
		for (Object[] l : LESSONS) {
			if (String.valueOf(l[0]).equals(id)) {
				return StubServer.page((String) l[1], (String) l[3]);
			}
		}
		return null;
	}

	static String[] station(int id) {
		return id > 0 && id <= STATIONS.length ? STATIONS[id - 1] : null;
	}

	/** StationBean.Station shape. */
	private static Map<String, Object> stationBean(int id) {
		String[] s = STATIONS[id - 1];
		return map("station_id", id, "name", s[2], "address", s[3], "province", s[0], "city", s[1].endsWith("市") ? s[1] : s[0],
				"district", s[1], "operating_hours", s[4], "phone", s[5], "scope", s[6], "intro", s[2] + "提供" + s[6] + "接种服务。");
	}

	/** GET choose_area (area "province,district", district, cursor, count): a page of that area's stations; the area becomes the caller's. */
	static Object chooseArea(StubServer.Req r) {
		String area = r.p("area");
		List<Object> found = new ArrayList<Object>();
		for (int i = 0; i < STATIONS.length; i++) {
			String[] s = STATIONS[i];
			if (area != null ? area.equals(s[0] + "," + s[1]) : s[1].equals(r.p("district"))) {
				found.add(stationBean(i + 1));
			}
		}
		if (r.account != null && area != null && !area.isEmpty()) {
			String[] mine = station(r.account.stationId);
			if (mine != null && !area.equals(mine[0] + "," + mine[1])) {
				r.account.stationId = 0;
			}
			r.account.area = area;
		}
		int cursor = Math.min(r.i("cursor", 0), found.size());
		int end = Math.min(cursor + r.i("count", 10), found.size());
		return map("result", "ok", "stations", new ArrayList<Object>(found.subList(cursor, end)), "total_number", found.size(),
				"next_cursor", end, "perv_cursor", cursor);
	}

	/** GET choose_station (station_id): the caller's station, and its area. */
	static Object chooseStation(StubServer.Req r) {
		String[] s = station(r.i("station_id", 0));
		if (r.account == null || s == null) {
			return r.account == null ? Accounts.notLoggedIn() : error("20800", "没有这个接种点");
		}
		r.account.stationId = r.i("station_id", 0);
		r.account.area = s[0] + "," + s[1];
		return map("result", "ok");
	}
}
