// Part of the backend replacement (stubs/server): notices and their events. The catalogue's notices (noticeType 0: the
// app's notices, 1: pop-ups) are kept with those the app writes: fandom notices (type 0, listed as noticeType 5) and
// agency notices (type 1, noticeType 3). Writing needs the privilege of the kind (5 fandom, 3 agency, from the user's
// "privileges"); a notice with an event_end is an event (a noticeCode), which signed-in users join once.
// Also the help pages of screens (the catalogue's "helps").

import java.util.ArrayList;
import java.util.List;

class Notices {
	static final int TYPE_FANDOM = 0, TYPE_AGENCY = 1;
	static final int PRIVILEGE_AGENCY = 3, PRIVILEGE_FANDOM = 5;

	static Json.Rec notice(int noticeID) {
		return Store.find(Store.notices, n -> n.i("noticeID") == noticeID && !n.b("deleted"));
	}

	private static int privilege(Json.Rec n) {
		return n.i("type") == TYPE_AGENCY ? PRIVILEGE_AGENCY : PRIVILEGE_FANDOM;
	}

	private static boolean joined(int type, int itemID, int userIndex) {
		return Store.find(Store.eventUsers, e -> e.i("type") == type && e.i("itemID") == itemID && e.i("userIndex") == userIndex) != null;
	}

	/** a notice as ParseHelper.getNoticeList reads it; isJoinedEvent for the caller */
	private static Json.Rec json(Json.Rec n, Json.Rec me) {
		Json.Rec o = n.copy("noticeID", "noticeCode", "type", "noticeType", "artistID", "title", "content", "start", "end", "event_end");
		o.put("registTime", Store.time(n.l("time")));
		o.put("isJoinedEvent", me != null && n.i("noticeCode") > 0 && joined(1, n.i("noticeCode"), me.i("userIndex")));
		return o;
	}

	/** newest first, a page when displayCount is given */
	private static Object list(Server.Req r, java.util.function.Predicate<Json.Rec> p) {
		Json.Rec me = r.me();
		List<Json.Rec> list = Store.filter(Store.notices, n -> !n.b("deleted") && p.test(n));
		list.sort((a, b) -> Long.compare(b.l("time"), a.l("time")));
		if (r.s("displayCount") != null) list = Store.page(list, r.i("startPoint"), r.i("displayCount"));
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec n : list) out.add(json(n, me));
		return Json.obj("result", "success", "IDolNoticeList", out);
	}

	/** /idol/getNoticeList.do: an artist's notices of a noticeType (1 pop-ups, 5 fandom notices; none: the app's notices and pop-ups) */
	static Object getNoticeList(Server.Req r) {
		String artistID = r.s("artistID", "179917"), lang = r.s("countryCode");
		return list(r, n -> artistID.equals(n.s("artistID")) && (lang == null || n.s("languageCode") == null || lang.equals(n.s("languageCode")))
				&& (r.s("noticeType") == null ? n.i("noticeType") <= 1 : n.i("noticeType") == r.i("noticeType")));
	}

	/** /idol/getAgencyNoticeList.do: an artist's agency notices */
	static Object getAgencyNoticeList(Server.Req r) {
		String artistID = r.s("artistID", "");
		return list(r, n -> artistID.equals(n.s("artistID")) && n.i("type") == TYPE_AGENCY && n.i("noticeType") == PRIVILEGE_AGENCY);
	}

	/** /idol/insertOrModifyNotice.do (a form POST): a new notice (noticeID 0) or a change of one, by a holder of its privilege */
	static Object insertOrModifyNotice(Server.Req r) {
		Json.Rec me = r.me();
		String artistID = r.s("artistID", ""), title = r.s("title"), content = r.s("content");
		int type = r.i("type") == TYPE_AGENCY ? TYPE_AGENCY : TYPE_FANDOM;
		Json.Rec n = r.i("noticeID") > 0 ? notice(r.i("noticeID")) : Json.obj("type", type, "artistID", artistID);
		if (n == null || title == null || content == null || n.i("type") != type || !artistID.equals(n.s("artistID"))
				|| !Store.hasPrivilege(me, artistID, privilege(n))) return Store.fail();
		n.with("title", title).with("content", content).with("event_end", r.s("event_end"));
		if (r.s("event_end") == null) n.put("noticeCode", 0);
		else if (n.i("noticeCode") == 0) n.put("noticeCode", Store.nextId("noticeCode"));
		if (r.i("noticeID") <= 0) {
			n.with("noticeID", Store.nextId("notice")).with("noticeType", type == TYPE_AGENCY ? PRIVILEGE_AGENCY : PRIVILEGE_FANDOM)
					.with("userIndex", me.i("userIndex")).with("time", Store.now())
					.with("start", new java.text.SimpleDateFormat("yyyyMMddHHmm").format(new java.util.Date())); // the app reads it as local time
			Store.notices.add(n);
		}
		return Json.obj("result", "success", "noticeID", n.i("noticeID"));
	}

	/** /idol/deleteAgencyNotice.do: by a holder of the notice's privilege; the app reads "true" */
	static Object deleteAgencyNotice(Server.Req r) {
		Json.Rec n = notice(r.i("noticeID"));
		if (n == null || !Store.hasPrivilege(r.me(), n.s("artistID"), privilege(n))) return Store.result("false");
		n.put("deleted", true);
		return Store.result("true");
	}

	/** the event notice of a type 1 event (itemID = its noticeCode) */
	private static Json.Rec event(int type, int itemID) {
		return type != 1 || itemID <= 0 ? null : Store.find(Store.notices, n -> n.i("noticeCode") == itemID && !n.b("deleted"));
	}

	/** /idol/getEventInfo.do: whether the caller joined the event */
	static Object getEventInfo(Server.Req r) {
		Json.Rec me = r.me();
		if (me == null || event(r.i("type"), r.i("itemID")) == null) return Store.fail();
		return Json.obj("result", "success", "isJoined", joined(r.i("type"), r.i("itemID"), me.i("userIndex")));
	}

	/** /idol/joinEvent.do: once per user, until the event's end */
	static Object joinEvent(Server.Req r) {
		Json.Rec me = r.me(), n = event(r.i("type"), r.i("itemID"));
		if (me == null || n == null || r.s("realName") == null || r.s("cellPhone") == null || r.s("birthDay") == null) return Store.fail();
		if (Store.parseTime(n.s("event_end"), Long.MAX_VALUE) < System.currentTimeMillis()) return Store.result("endedEvent");
		if (joined(r.i("type"), r.i("itemID"), me.i("userIndex"))) return Store.result("alreadyJoined");
		Store.eventUsers.add(Json.obj("type", r.i("type"), "itemID", r.i("itemID"), "userIndex", me.i("userIndex"), "realName", r.s("realName"),
				"cellPhone", r.s("cellPhone"), "birthDay", r.s("birthDay"), "time", Store.now()));
		return Store.success();
	}

	/** /idol/getEventJoinedUserList.do: who joined, newest first (without what they entered) */
	static Object getEventJoinedUserList(Server.Req r) {
		List<Json.Rec> list = Store.filter(Store.eventUsers, e -> e.i("type") == r.i("type") && e.i("itemID") == r.i("itemID"));
		java.util.Collections.reverse(list);
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec e : Store.page(list, r.i("startPoint"), r.i("displayCount")))
			out.add(Json.obj("type", e.i("type"), "itemID", e.i("itemID"), "userID", e.i("userIndex"), "imgUrl", Store.imgUrl(e.i("userIndex")),
					"name", Store.name(e.i("userIndex")), "regTime", Store.time(e.l("time"))));
		return Json.obj("result", "success", "eventUserList", out);
	}

	/** /idol/getHelp.do: the catalogue's help page of a screen (helpType) in the caller's language (or for all); no "help" when there is none */
	static Object getHelp(Server.Req r) {
		int country = Store.countryCode(r.s("countryCode"));
		Json.Rec h = Store.find(Store.cat("helps"), x -> x.i("helpType") == r.i("helpType")
				&& (x.s("countryCode") == null || Store.countryCode(x.s("countryCode")) == country));
		if (h == null) return Store.success();
		return Json.obj("result", "success", "help", Json.obj("title", h.s("title"), "content", h.s("content"), "type", h.i("helpType"), "helpCode", h.i("helpCode")));
	}
}
