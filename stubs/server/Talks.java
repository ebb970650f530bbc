// Part of the backend replacement (stubs/server): the talk board of a fandom: talks (one a day per user, changed and
// deleted by their writer only), listed newest or hottest first; their comments are kept as comments (messageType 3).

import java.util.ArrayList;
import java.util.List;

class Talks {

	static Json.Rec talk(long talkID) {
		return Store.find(Store.talks, t -> t.l("talkID") == talkID && !t.b("deleted"));
	}

	private static int replyCount(Json.Rec t) {
		return Store.filter(Store.messages, m -> m.i("messageType") == Comments.TALK && m.l("parentNum") == t.l("talkID") && !m.b("deleted")).size();
	}

	/** a talk as TalkDTO.getInstance reads it; its heat is its comment count */
	private static Json.Rec json(Json.Rec t) {
		Json.Rec o = t.copy("talkID", "artistID", "countryCode", "userID", "title", "content", "anonymous", "talkCategory");
		o.put("artistID", t.i("artistID"));
		o.put("registTime", Store.time(t.l("time")));
		o.put("userName", Store.name(t.i("userID")));
		o.put("userImg", Store.imgUrl(t.i("userID")));
		Json.Rec group = Store.find(Store.artists(t.s("artistID")), a -> a.s("artistPersonalID").equals(a.s("artistID")));
		o.put("tagPresetID", group == null ? 0 : group.i("tagPresetID"));
		o.put("replyCount", replyCount(t));
		o.put("heat", replyCount(t));
		return o;
	}

	private static Object list(Server.Req r, List<Json.Rec> list) {
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec t : Store.page(list, r.i("startPoint"), r.i("displayCount"))) out.add(json(t));
		return Json.obj("result", "success", "talkList", out);
	}

	/** /idol/getTalkList.do: the talks of an artist in the caller's language, newest first (orderType 1) or hottest first (2) */
	static Object getTalkList(Server.Req r) {
		String artistID = r.s("artistID", "");
		int country = r.s("countryCode") == null ? 0 : Store.countryCode(r.s("countryCode"));
		List<Json.Rec> list = Store.filter(Store.talks, t -> !t.b("deleted") && artistID.equals(t.s("artistID")) && (country == 0 || t.i("countryCode") == country));
		java.util.Collections.reverse(list);
		if (r.i("orderType") == 2) list.sort((a, b) -> Integer.compare(replyCount(b), replyCount(a)));
		return list(r, list);
	}

	/** the talks the user wrote today (GMT), deleted ones too */
	private static boolean wroteToday(Json.Rec me) {
		String today = Store.format("yyyyMMdd", System.currentTimeMillis());
		return Store.find(Store.talks, t -> t.i("userID") == me.i("userIndex") && Store.format("yyyyMMdd", t.l("time")).equals(today)) != null;
	}

	/** /idol/isAbleToWriteTalk.do: one talk a day */
	static Object isAbleToWriteTalk(Server.Req r) {
		Json.Rec me = r.me();
		if (me == null) return Store.fail();
		return Json.obj("result", "success", "isAble", !wroteToday(me));
	}

	/** /idol/searchTalk.do: the caller's talks (and with includeReply those they commented on), written between startTime and endTime if usePeriod */
	static Object searchTalk(Server.Req r) {
		Json.Rec me = r.me();
		if (me == null) return Store.fail();
		int idx = me.i("userIndex");
		String artistID = r.s("artistID", "");
		boolean reply = r.b("includeReply"), period = r.b("usePeriod");
		long start = Store.parseTime(r.s("startTime"), Long.MIN_VALUE), end = Store.parseTime(r.s("endTime"), Long.MAX_VALUE);
		List<Json.Rec> list = Store.filter(Store.talks, t -> !t.b("deleted") && artistID.equals(t.s("artistID"))
				&& (!period || t.l("time") >= start && t.l("time") <= end)
				&& (t.i("userID") == idx || reply && Store.find(Store.messages, m -> m.i("messageType") == Comments.TALK && m.l("parentNum") == t.l("talkID")
						&& m.i("userIndex") == idx && !m.b("deleted")) != null));
		java.util.Collections.reverse(list);
		return list(r, list);
	}

	static Object getTalk(Server.Req r) {
		Json.Rec t = talk(r.l("talkID"));
		if (t == null) return Store.result("deleted");
		return Json.obj("result", "success", "talk", json(t));
	}

	static Object insertTalk(Server.Req r) {
		Json.Rec me = r.me();
		if (me == null || r.s("artistID") == null || r.s("title") == null || r.s("content") == null || wroteToday(me)) return Store.fail();
		Json.Rec t = Json.obj("talkID", (long) Store.nextId("talk"), "artistID", r.s("artistID"), "countryCode", Store.countryCode(r.s("countryCode")),
				"userID", me.i("userIndex"), "title", r.s("title"), "content", r.s("content"), "anonymous", r.b("anonymous"),
				"talkCategory", r.i("talkCategory"), "time", Store.now());
		Store.talks.add(t);
		return Json.obj("result", "success", "talkID", t.l("talkID"));
	}

	/** /idol/updateTalk.do: by its writer */
	static Object updateTalk(Server.Req r) {
		Json.Rec me = r.me(), t = talk(r.l("talkID"));
		if (me == null || t == null || t.i("userID") != me.i("userIndex") || r.s("title") == null || r.s("content") == null) return Store.fail();
		t.with("title", r.s("title")).with("content", r.s("content")).with("anonymous", r.b("anonymous")).with("talkCategory", r.i("talkCategory"));
		return Store.success();
	}

	/** /idol/deleteTalk.do: by its writer */
	static Object deleteTalk(Server.Req r) {
		Json.Rec me = r.me(), t = talk(r.l("talkID"));
		if (me == null || t == null || t.i("userID") != me.i("userIndex")) return Store.fail();
		t.put("deleted", true);
		return Store.success();
	}
}
