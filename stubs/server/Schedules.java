// Part of the backend replacement (stubs/server): the schedule. A schedule is a page (pageIndex) with revisions
// (revisionIndex, also its textIndex); the revisions are its history: Insert, Update, Pending (waiting for a manager),
// Approval, Reported, SelfDelete. What shows is the page's last Insert, Update or Approval revision.
// Times are kept as the app sends them (its local time) and sent back as "yyyyMMddHHmm".

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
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
		String month = r.s("date", "").length() >= 6 ? r.s("date").substring(0, 6) : "";
		Set<String> seen = new LinkedHashSet<>();
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec v : shownSchedules(r.s("artistID"), r.s("languageCode")))
			for (String d : days(v))
				if (d.startsWith(month) && seen.add(d + v.s("category")))
					out.add(Json.obj("day", Integer.parseInt(d.substring(6)), "category", v.s("category") == null ? "" : v.s("category")));
		return Json.obj("result", "success", "monthSchedule", out);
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

	/** /idol/insertScheduleReaction.do: Useful (a like, taken back when given twice), Wrong (a report, once), Share */
	static Object insertScheduleReaction(Server.Req r) {
		Json.Rec me = r.me(), v = revision(r.l("revisionIndex"));
		if (me == null || v == null) return Store.fail();
		int type = r.i("scheduleReactionType");
		Json.Rec answer = Timeline.react("Schedule", v.l("revisionIndex"), type, me.i("userIndex"), r.s("artistID"));
		if (type == WRONG && "success".equals(answer.s("result"))) addEvent(v, "Reported", me);
		return answer;
	}
}
