// Part of the backend replacement (stubs/server): the schedule. A schedule is a page (pageIndex) with revisions
// (revisionIndex, also its textIndex); the revisions are its history: Insert, Update, Pending (waiting for a manager),
// Approval, Reported, SelfDelete. What shows is the page's last Insert, Update or Approval revision.
// Times are kept as the app sends them (its local time) and sent back as "yyyyMMddHHmm".
// A schedule's questions (catalogue "scheduleQuestions") get answers (contents as a JSON array, as the app sends them);
// the web pages detail.do and answerList.do show a schedule with its questions and comments, and a question's answers.

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Schedules {
	static final int USEFUL = 3001, WRONG = 3101, SHARE = 4001;
	private static final Set<String> CONTENT = Set.of("Insert", "Update", "Pending", "Approval");
	private static final Set<String> SHOWN = Set.of("Insert", "Update", "Approval");

	static Json.Rec page(int pageIndex) {
		return Store.find(Store.pages, p -> p.i("pageIndex") == pageIndex);
	}

	static Json.Rec revision(long revisionIndex) {
		return Store.find(Store.revisions, v -> v.l("revisionIndex") == revisionIndex);
	}

	private static Json.Rec last(int pageIndex, Set<String> statuses) {
		Json.Rec found = null;
		for (Json.Rec v : Store.revisions) if (v.i("pageIndex") == pageIndex && statuses.contains(v.s("status"))) found = v;
		return found;
	}

	/** the revision that shows for a page, or null when the page is deleted or not approved yet */
	static Json.Rec shown(Json.Rec page) {
		return page == null || page.b("deleted") ? null : last(page.i("pageIndex"), SHOWN);
	}

	/** the schedules that show for an artist and language */
	private static List<Json.Rec> shownSchedules(String artistID, String languageCode) {
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec p : Store.pages) {
			Json.Rec v = shown(p);
			if (v != null && (artistID == null || artistID.equals(p.s("artistID"))) && (languageCode == null || languageCode.equals(p.s("languageCode"))))
				out.add(v);
		}
		return out;
	}

	/** a revision as ScheduleDTO.parse and DayScheduleParser read it */
	static Json.Rec json(Json.Rec v) {
		long rev = v.l("revisionIndex");
		int pageIndex = v.i("pageIndex");
		Json.Rec o = Json.obj("artistID", v.i("artistID"), "pageIndex", pageIndex, "revisionIndex", rev, "userIndex", v.i("userIndex"),
				"languageCode", v.s("languageCode"), "timeType", v.i("timeType"));
		for (String k : new String[] {"title", "attendMems", "description", "place", "category"}) o.put(k, v.s(k) == null ? "" : v.s(k));
		o.put("startTime", v.get("startTime") == null ? "" : Store.format("yyyyMMddHHmm", v.l("startTime")));
		o.put("endTime", v.get("endTime") == null ? "" : Store.format("yyyyMMddHHmm", v.l("endTime")));
		o.put("replyCount", Store.filter(Store.scheduleMessages, m -> m.i("pageIndex") == pageIndex && !m.b("deleted")).size());
		o.put("likeCount", Store.reactions("Schedule", rev, USEFUL).size());
		o.put("shareCount", Store.reactions("Schedule", rev, SHARE).size());
		return o;
	}

	/** the days (yyyyMMdd) a schedule covers */
	private static List<String> days(Json.Rec v) {
		List<String> out = new ArrayList<>();
		if (v.get("startTime") == null) return out;
		long start = v.l("startTime"), end = Math.max(start, v.get("endTime") == null ? start : v.l("endTime"));
		for (long t = start; out.size() < 366; t += 86400000L) {
			String d = Store.format("yyyyMMdd", t);
			if (d.compareTo(Store.format("yyyyMMdd", end)) > 0) break;
			out.add(d);
		}
		return out;
	}

	/** /idol/getMonthSchedule.do: the days of the month (date yyyyMM01) that have schedules, with their categories */
	static Object getMonthSchedule(Server.Req r) {
		return Json.obj("result", "success", "monthSchedule", monthEntries(r, false));
	}

	/**
	 * /idol/getMonthlySchedule.do: the same, each day and category with "imageCount": the pictures of the posts that
	 * show those schedules (the app adds up the counts of a day)
	 */
	static Object getMonthlySchedule(Server.Req r) {
		return Json.obj("result", "success", "monthSchedule", monthEntries(r, true));
	}

	private static List<Json.Rec> monthEntries(Server.Req r, boolean withImages) {
		String month = r.s("date", "").length() >= 6 ? r.s("date").substring(0, 6) : "";
		Map<String, Json.Rec> seen = new LinkedHashMap<>();
		for (Json.Rec v : shownSchedules(r.s("artistID"), r.s("languageCode")))
			for (String d : days(v)) {
				if (!d.startsWith(month)) continue;
				String category = v.s("category") == null ? "" : v.s("category");
				Json.Rec e = seen.computeIfAbsent(d + category, k -> Json.obj("day", Integer.parseInt(d.substring(6)), "category", category));
				if (withImages) e.put("imageCount", e.i("imageCount") + imageCount(v.i("pageIndex")));
			}
		return new ArrayList<>(seen.values());
	}

	private static int imageCount(int pageIndex) {
		return Store.filter(Store.messages, m -> m.i("schedulePageIndex") == pageIndex && m.s("imageLink") != null && !m.b("deleted")).size();
	}

	/** /idol/getDayScheduleList.do: the schedules of one day (date yyyyMMdd), by start time */
	static Object getDayScheduleList(Server.Req r) {
		String date = r.s("date", "");
		List<Json.Rec> list = Store.filter(shownSchedules(r.s("artistID"), r.s("languageCode")), v -> days(v).contains(date));
		list.sort((a, b) -> Long.compare(a.l("startTime"), b.l("startTime")));
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec v : list) out.add(json(v));
		return Json.obj("result", "success", "dayScheduleList", out);
	}

	/** /idol/getSchedule_v2.do: one revision (textIndex) */
	static Object getSchedule(Server.Req r) {
		Json.Rec v = revision(r.l("textIndex"));
		return v == null ? Store.fail() : Json.obj("result", "success", "schedule", json(v));
	}

	/** http://api.app-server.example/idol/getDaySchedule.do: the schedule of a page as it shows now */
	static Object getDaySchedule(Server.Req r) {
		Json.Rec p = page(r.i("pageIndex"));
		if (p == null) return Store.fail();
		Json.Rec v = shown(p);
		return v == null ? Store.result("deleted") : Json.obj("result", "success", "daySchedule", json(v));
	}

	/**
	 * /idol/addDaySchedule_v2.do: a new schedule (pageIndex 0) or a new revision of one (revisionIndex must be its latest);
	 * it shows at once unless needConfirm or the writer's scheduleRank is 1 or less: then it waits for a manager
	 */
	static Object addDaySchedule(Server.Req r) {
		Json.Rec me = r.me();
		if (me == null || r.s("title") == null) return Store.fail();
		int pageIndex = r.i("pageIndex");
		Json.Rec p = page(pageIndex);
		if (pageIndex != 0) {
			Json.Rec latest = last(pageIndex, CONTENT);
			if (p == null || p.b("deleted")) return Store.result("deleted");
			if (latest != null && latest.l("revisionIndex") != r.l("revisionIndex")) return Store.result("fail_isVaildLastestRevision");
		} else {
			p = Json.obj("pageIndex", Store.nextId("schedulePage"), "artistID", r.s("artistID"), "languageCode", r.s("languageCode"),
					"userIndex", me.i("userIndex"));
			Store.pages.add(p);
		}
		String status = r.b("needConfirm") || Store.scheduleRank(me) <= 1 ? "Pending" : pageIndex == 0 ? "Insert" : "Update";
		Json.Rec v = Json.obj("status", status, "userIndex", me.i("userIndex"), "timeType", r.i("timeType"), "category", r.s("category"),
				"startTime", r.s("startTime") == null ? null : Store.parseTime(r.s("startTime"), 0),
				"endTime", r.s("endTime") == null ? null : Store.parseTime(r.s("endTime"), 0));
		for (String k : new String[] {"title", "attendMems", "description", "place"}) v.put(k, r.s(k));
		Json.Rec added = addRevision(p, v);
		return Json.obj("result", "success", "pageIndex", p.i("pageIndex"), "revisionIndex", added.l("revisionIndex"), "status", status);
	}

	private static Json.Rec addRevision(Json.Rec page, Json.Rec v) {
		v.with("revisionIndex", (long) Store.nextId("scheduleRevision")).with("pageIndex", page.i("pageIndex"))
				.with("artistID", page.s("artistID")).with("languageCode", page.s("languageCode")).with("time", Store.now());
		Store.revisions.add(v);
		return v;
	}

	/** a history entry (Reported, SelfDelete, Approval) carrying the content of the given revision */
	private static Json.Rec addEvent(Json.Rec from, String status, Json.Rec by) {
		Json.Rec v = from.copy("title", "attendMems", "description", "place", "category", "timeType", "startTime", "endTime", "userIndex");
		v.put("status", status);
		if (!status.equals("Approval")) v.put("userIndex", by.i("userIndex"));
		else v.put("managerUserIndex", by.i("userIndex"));
		return addRevision(page(from.i("pageIndex")), v);
	}

	/** /idol/deleteSchedule.do: a waiting revision is dropped, a shown schedule deleted; by its writer or a manager */
	static Object deleteSchedule(Server.Req r) {
		Json.Rec me = r.me(), v = revision(r.l("revisionIndex"));
		if (me == null || v == null) return Store.fail();
		Json.Rec p = page(v.i("pageIndex"));
		if (!Store.isManager(me) && v.i("userIndex") != me.i("userIndex") && p.i("userIndex") != me.i("userIndex")) return Store.fail();
		if (v.s("status").equals("Pending")) v.put("status", "SelfDelete");
		else {
			p.put("deleted", true);
			addEvent(v, "SelfDelete", me);
		}
		return Store.success();
	}

	/** /idol/registeToPendingSchedule.do: a manager registers a revision (a waiting one, or one from the history) */
	static Object registerToPendingSchedule(Server.Req r) {
		Json.Rec me = r.me(), v = revision(r.l("revisionIndex"));
		if (me == null || v == null || !Store.isManager(me)) return Store.fail();
		page(v.i("pageIndex")).put("deleted", false);
		if (v.s("status").equals("Pending")) {
			Store.revisions.remove(v);
			Store.revisions.add(v.with("status", "Approval").with("managerUserIndex", me.i("userIndex")).with("time", Store.now()));
		} else {
			addEvent(v, "Approval", me);
		}
		return Store.success();
	}

	/** /idol/getScheduleHistory.do: revisions of an artist (or of one page), newest first; showRank is the caller's scheduleRank */
	static Object getScheduleHistory(Server.Req r) {
		Json.Rec me = r.me();
		String artistID = r.s("artistID"), lang = r.s("languageCode");
		int pageIndex = r.i("pageIndex");
		boolean pendingOnly = "Pending".equals(r.s("filter"));
		long pivot = Store.pivot(r.s("pivotTime"));
		List<Json.Rec> list = Store.filter(Store.revisions, v -> (pageIndex == 0 || v.i("pageIndex") == pageIndex)
				&& (artistID == null || artistID.equals(v.s("artistID"))) && (lang == null || lang.equals(v.s("languageCode")))
				&& (!pendingOnly || v.s("status").equals("Pending")) && v.l("time") <= pivot);
		java.util.Collections.reverse(list);
		List<Json.Rec> out = new ArrayList<>();
		Json.Rec f = Store.fandom(artistID == null ? "" : artistID);
		for (Json.Rec v : Store.page(list, r.i("startPoint"), r.i("displayCount"))) {
			int author = v.i("userIndex"), manager = v.i("managerUserIndex");
			boolean editable = me != null && (Store.isManager(me) || author == me.i("userIndex") && !v.s("status").equals("SelfDelete"));
			out.add(Json.obj("artistName", f == null ? "" : f.s("teamName"), "artistID", v.s("artistID"), "textIndex", v.l("revisionIndex"),
					"pageIndex", v.i("pageIndex"), "revisionIndex", v.l("revisionIndex"), "title", v.s("title") == null ? "" : v.s("title"),
					"category", v.s("category") == null ? "" : v.s("category"), "status", v.s("status"), "languageCode", v.s("languageCode"),
					"insertTime", Store.time(v.l("time")), "imgUrl", Store.imgUrl(author), "reportUserName", Store.name(author),
					"managerUserName", Store.name(manager), "reportUserIndex", author, "managerUserIndex", manager, "editable", editable));
		}
		return Json.obj("result", "success", "showRank", Store.scheduleRank(me), "scheduleHistory", out);
	}

	/** /idol/getScheduleMessageList.do: the comments of a schedule page, newest first below pivotTime */
	static Object getScheduleMessageList(Server.Req r) {
		int pageIndex = r.i("pageIndex");
		long pivot = Store.pivot(r.s("pivotTime"));
		List<Json.Rec> list = Store.filter(Store.scheduleMessages, m -> m.i("pageIndex") == pageIndex && !m.b("deleted") && m.l("time") <= pivot);
		java.util.Collections.reverse(list);
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec m : Store.page(list, r.i("startPoint"), r.i("displayCount")))
			out.add(Json.obj("scheduleMsgIndex", m.i("scheduleMsgIndex"), "pageIndex", pageIndex, "userIndex", m.i("userIndex"),
					"name", Store.name(m.i("userIndex")), "upImgUrl", Store.imgUrl(m.i("userIndex")), "regDate", Store.time(m.l("time")),
					"text", m.s("text"), "artistID", m.s("artistID")));
		return Json.obj("result", "success", "scheduleMessageList", out);
	}

	static Object insertScheduleMessage(Server.Req r) {
		Json.Rec me = r.me(), p = page(r.i("pageIndex"));
		if (me == null || p == null || r.s("text") == null) return Store.fail();
		if (p.b("deleted")) return Store.result("parent_deleted");
		Json.Rec m = Json.obj("scheduleMsgIndex", Store.nextId("scheduleMessage"), "pageIndex", p.i("pageIndex"), "userIndex", me.i("userIndex"),
				"text", r.s("text"), "artistID", r.s("artistID"), "time", Store.now());
		Store.scheduleMessages.add(m);
		return Json.obj("result", "success", "scheduleMsgIndex", m.i("scheduleMsgIndex"));
	}

	static Object deleteScheduleMessage(Server.Req r) {
		Json.Rec me = r.me();
		Json.Rec m = Store.find(Store.scheduleMessages, x -> x.i("scheduleMsgIndex") == r.i("scheduleMsgIndex") && !x.b("deleted"));
		if (me == null || m == null || (m.i("userIndex") != me.i("userIndex") && !Store.isManager(me))) return Store.fail();
		m.put("deleted", true);
		return Store.success();
	}

	/** /idol/insertScheduleReaction.do: Useful (a like) and Wrong (a report) once per user ("alreadyReacted"), Share any time */
	static Object insertScheduleReaction(Server.Req r) {
		Json.Rec me = r.me(), v = revision(r.l("revisionIndex"));
		if (me == null || v == null) return Store.fail();
		int type = r.i("scheduleReactionType");
		if (type != SHARE && Store.reaction("Schedule", v.l("revisionIndex"), type, me.i("userIndex")) != null) return Store.result("alreadyReacted");
		Json.Rec answer = Timeline.react("Schedule", v.l("revisionIndex"), type, me.i("userIndex"), r.s("artistID"));
		if (type == WRONG && "success".equals(answer.s("result"))) addEvent(v, "Reported", me);
		return answer;
	}
	// ---------------------------------------------------------------- answers to the questions of a schedule

	static Json.Rec question(long qID) {
		return Store.find(Store.cat("scheduleQuestions"), q -> q.l("qID") == qID);
	}

	/** the contents the app sends (a JSON array of objects), or null */
	@SuppressWarnings("unchecked")
	private static List<Object> contents(String content) {
		try {
			Object o = content == null ? null : Json.read(content);
			return o instanceof List && !((List<?>) o).isEmpty() ? (List<Object>) o : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** /idol/insertScheduleAnswer.do: an answer to a question (qID) of a schedule that shows (pageID) */
	static Object insertScheduleAnswer(Server.Req r) {
		Json.Rec me = r.me(), p = page(r.i("pageID"));
		if (me == null || question(r.l("qID")) == null || contents(r.s("content")) == null) return Store.fail();
		if (shown(p) == null) return Store.result("deleted");
		Json.Rec a = Json.obj("aID", (long) Store.nextId("scheduleAnswer"), "qID", r.l("qID"), "pageIndex", p.i("pageIndex"),
				"userIndex", me.i("userIndex"), "content", r.s("content"), "time", Store.now());
		Store.scheduleAnswers.add(a);
		return Json.obj("result", "success", "aID", a.l("aID"));
	}

	/** /idol/updateScheduleAnswer.do: by its writer or a manager */
	static Object updateScheduleAnswer(Server.Req r) {
		Json.Rec me = r.me(), a = Store.find(Store.scheduleAnswers, x -> x.l("aID") == r.l("aID"));
		if (me == null || a == null || contents(r.s("content")) == null || (a.i("userIndex") != me.i("userIndex") && !Store.isManager(me)))
			return Store.fail();
		a.with("content", r.s("content")).with("updated", Store.now());
		return Store.success();
	}

	/** the texts of an answer's contents */
	private static String text(Json.Rec a) {
		StringBuilder sb = new StringBuilder();
		for (Object o : contents(a.s("content")))
			if (o instanceof Json.Rec && ((Json.Rec) o).s("text") != null) sb.append(sb.length() > 0 ? "\n" : "").append(((Json.Rec) o).s("text"));
		return sb.toString();
	}

	// ---------------------------------------------------------------- web pages (the app's WebView, with its "android" bridge)

	private static String js(String s) {
		return "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "'";
	}

	private static String pageHtml(String title, CharSequence body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Misc.esc(title) + "</title></head><body>" + body + "</body></html>";
	}

	/** /web/schedule/detail.do?pageID=: the schedule as it shows now, its questions (with their answer counts) and its comments */
	static Object detailPage(Server.Req r) {
		Json.Rec p = page(r.i("pageID")), v = shown(p);
		if (v == null) return Server.html(pageHtml("Schedule", "<p>This schedule was deleted.</p>"));
		int pageIndex = p.i("pageIndex");
		StringBuilder sb = new StringBuilder("<h1>").append(Misc.esc(v.s("title"))).append("</h1><ul>");
		if (v.get("startTime") != null) {
			sb.append("<li>").append(Store.format("yyyy/MM/dd HH:mm", v.l("startTime")));
			if (v.get("endTime") != null) sb.append(" - ").append(Store.format("yyyy/MM/dd HH:mm", v.l("endTime")));
			sb.append("</li>");
		}
		for (String k : new String[] {"category", "place", "attendMems"})
			if (v.s(k) != null) sb.append("<li>").append(Misc.esc(v.s(k))).append("</li>");
		sb.append("</ul>");
		if (v.s("description") != null) sb.append("<p>").append(Misc.esc(v.s("description"))).append("</p>");
		sb.append("<h2>Questions</h2><ul>");
		for (Json.Rec q : Store.cat("scheduleQuestions")) {
			int count = Store.filter(Store.scheduleAnswers, a -> a.l("qID") == q.l("qID") && a.i("pageIndex") == pageIndex).size();
			String args = js(q.s("qID")) + "," + js(String.valueOf(pageIndex));
			sb.append("<li><a href=\"javascript:android.viewScheduleAnswer(").append(Misc.esc(args + "," + js(q.s("title")))).append(")\">")
					.append(Misc.esc(q.s("title"))).append(" (").append(count).append(")</a> <a href=\"javascript:android.addScheduleAnswer(")
					.append(Misc.esc(args)).append(")\">Answer</a></li>");
		}
		sb.append("</ul><h2>Comments</h2><ul>");
		for (Json.Rec m : Store.filter(Store.scheduleMessages, m -> m.i("pageIndex") == pageIndex && !m.b("deleted")))
			sb.append("<li>").append(Misc.esc(Store.name(m.i("userIndex")))).append(": ").append(Misc.esc(m.s("text"))).append("</li>");
		return Server.html(pageHtml(v.s("title"), sb.append("</ul>")));
	}

	/** /web/schedule/answerList.do?qID=&pageID=: the answers to a question of a schedule, newest first; the caller may edit theirs */
	static Object answerListPage(Server.Req r) {
		Json.Rec me = r.me(), q = question(r.l("qID"));
		if (q == null) return Server.html(pageHtml("Answers", "<p>There is no such question.</p>"));
		int pageIndex = r.i("pageID");
		List<Json.Rec> list = Store.filter(Store.scheduleAnswers, a -> a.l("qID") == q.l("qID") && a.i("pageIndex") == pageIndex);
		java.util.Collections.reverse(list);
		StringBuilder sb = new StringBuilder("<h1>").append(Misc.esc(q.s("title"))).append("</h1><p><a href=\"javascript:android.addScheduleAnswer(")
				.append(Misc.esc(js(q.s("qID")) + "," + js(String.valueOf(pageIndex)))).append(")\">Answer</a></p><ul>");
		for (Json.Rec a : list) {
			int author = a.i("userIndex");
			sb.append("<li><a href=\"javascript:android.viewUserPage(").append(Misc.esc(js(String.valueOf(author)) + "," + js(Store.imgUrl(author))
					+ "," + js(Store.name(author)))).append(")\">").append(Misc.esc(Store.name(author))).append("</a> ")
					.append(Store.time(a.l("time"))).append("<p>").append(Misc.esc(text(a))).append("</p>");
			if (me != null && (me.i("userIndex") == author || Store.isManager(me)))
				sb.append("<a href=\"javascript:android.updateScheduleAnswer(")
						.append(Misc.esc(js(Json.write(Json.obj("aID", a.l("aID"), "content", a.s("content")))))).append(")\">Edit</a>");
			sb.append("</li>");
		}
		if (list.isEmpty()) sb.append("<li>No answers yet.</li>");
		return Server.html(pageHtml(q.s("title"), sb.append("</ul>")));
	}
}
