// Part of the backend replacement (stubs/server): user pages, follows, "addicted" fans (a user's favourite star),
// notes between users and the communicate (group chat) rooms.

import java.util.ArrayList;
import java.util.List;

/**
 * Answers the social endpoints (user pages, follows, fan registrations, notes between users and
 * artist chat rooms) from lists held in Store, which every handler reads and several change in
 * place. Each handler resolves the caller through r.me, filters Store's lists and returns a Json
 * object. The follows and rooms lists gain and lose records. A withdrawn fan registration is only
 * flagged inactive with a withdrawal time, which later registrations check against the
 * addictedLockDays setting. Notes are never removed: hiding adds the caller to hiddenFor, and
 * reading or fetching them sets their status and pushed flags.
 */
class Social {

	// ---------------------------------------------------------------- user page and follows

	/** /user/getUserPageInfo.do: its "result" is the page's object */
	static Object getUserPageInfo(Server.Req r) {
		Json.Rec u = Store.user(r.i("userID")), me = r.me("myUserID");
		if (u == null) return Store.fail();
		int idx = u.i("userIndex"), meIdx = me == null ? 0 : me.i("userIndex");
		return Json.obj("result", Json.obj("bgImageUrl", u.s("bgImageUrl"),
				"followerCount", Store.filter(Store.follows, f -> f.i("targetUserIndex") == idx).size(),
				"followingCount", Store.filter(Store.follows, f -> f.i("userIndex") == idx).size(),
				"postCount", Store.filter(Store.messages, m -> m.i("userIndex") == idx && m.l("parentNum") == 0 && m.i("messageType") == 0
						&& !m.b("deleted")).size(),
				"interestPostCount", Store.filter(Store.reactions, x -> x.s("cat").equals("Board") && x.i("type") == Timeline.LIKE
						&& x.i("userIndex") == idx).size(),
				"isFollow", following(meIdx, idx) != null ? 1 : 0));
	}

	static Json.Rec following(int userIndex, int targetUserIndex) {
		return Store.find(Store.follows, f -> f.i("userIndex") == userIndex && f.i("targetUserIndex") == targetUserIndex);
	}

	/** /user/follow.do: toggles ("follow" / "unFollow"), or sets it when followStatus is given ("FOLLOW" / "UNFOLLOW") */
	static Object follow(Server.Req r) {
		Json.Rec me = r.me(), target = Store.user(r.i("targetUserID"));
		if (me == null || target == null || target == me) return Store.fail();
		Json.Rec f = following(me.i("userIndex"), target.i("userIndex"));
		boolean explicit = r.s("followStatus") != null;
		boolean follow = explicit ? r.i("followStatus") > 0 : f == null;
		if (follow && f == null)
			Store.follows.add(Json.obj("followID", Store.nextId("follow"), "userIndex", me.i("userIndex"), "targetUserIndex", target.i("userIndex"),
					"time", Store.now()));
		if (!follow && f != null) Store.follows.remove(f);
		return Store.result(explicit ? (follow ? "FOLLOW" : "UNFOLLOW") : (follow ? "follow" : "unFollow"));
	}

	static Object getFollowerList(Server.Req r) {
		int idx = r.i("userID");
		return followList(r, Store.filter(Store.follows, f -> f.i("targetUserIndex") == idx), "userIndex");
	}

	static Object getFollowingList(Server.Req r) {
		int idx = r.i("targetUserID");
		return followList(r, Store.filter(Store.follows, f -> f.i("userIndex") == idx), "targetUserIndex");
	}

	/** newest first, below lastFollowID; isFollow tells whether the caller follows the listed user */
	private static Object followList(Server.Req r, List<Json.Rec> list, String whoKey) {
		Json.Rec me = r.me("myUserID");
		int meIdx = me == null ? 0 : me.i("userIndex");
		long below = r.l("lastFollowID");
		list = Store.filter(list, f -> below == 0 || f.l("followID") < below);
		java.util.Collections.reverse(list);
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec f : Store.page(list, 0, r.i("displayCount"))) {
			int who = f.i(whoKey);
			out.add(Json.obj("followID", f.i("followID"), "userIndex", who, "name", Store.name(who), "imgUrl", Store.imgUrl(who),
					"isFollow", following(meIdx, who) != null ? 1 : 0));
		}
		return Json.obj("result", "success", "resultList", out);
	}

	// ---------------------------------------------------------------- addicted fans

	private static List<Json.Rec> activeAddicted(int userIndex) {
		return Store.filter(Store.addicted, a -> a.i("userIndex") == userIndex && a.b("active"));
	}

	/** the addictedList of the sign-in answer: the current one first */
	static List<Json.Rec> addictedList(Json.Rec u) {
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec a : activeAddicted(u.i("userIndex"))) {
			Json.Rec f = Store.fandom(a.s("artistID"));
			Json.Rec o = Json.obj("artistID", a.s("artistID"), "state", 1, "artistName", f == null ? "" : f.s("teamName"),
					"isMan", f != null && f.i("isMan") > 0, "registerTime", Store.format("yyyy-MM-dd HH:mm:ss", a.l("registerTime")));
			if (a.s("artistID").equals(u.s("currAddictedArtistID"))) out.add(0, o);
			else out.add(o);
		}
		return out;
	}

	/** days left before the lock of addictedLockDays since the given time ends, or 0 */
	private static int daysLeft(long since) {
		long end = since + Store.setting("addictedLockDays") * 86400000L;
		return end > System.currentTimeMillis() ? (int) ((end - System.currentTimeMillis()) / 86400000L) + 1 : 0;
	}

	/** /cf/registerAddicted.do: not again within addictedLockDays of a withdrawal; userName unique among fans */
	static Object registerAddicted(Server.Req r) {
		Json.Rec me = r.me();
		String artistID = r.s("artistID");
		if (me == null || artistID == null) return Store.fail();
		int idx = me.i("userIndex");
		Json.Rec active = Store.find(activeAddicted(idx), a -> a.s("artistID").equals(artistID));
		if (active == null) {
			for (Json.Rec a : Store.filter(Store.addicted, a -> a.i("userIndex") == idx && a.l("withdrawnAt") > 0))
				if (daysLeft(a.l("withdrawnAt")) > 0) return Json.obj("result", "againRegisterInDay", "day", daysLeft(a.l("withdrawnAt")));
			String userName = r.s("userName");
			if (userName != null && Store.find(Store.addicted, a -> a.b("active") && userName.equals(a.s("userName")) && a.i("userIndex") != idx) != null)
				return Store.result("duplicate_userName");
			Store.addicted.add(Json.obj("userIndex", idx, "artistID", artistID, "userName", userName, "registerTime", Store.now(), "active", true));
		}
		me.put("currAddictedArtistID", artistID);
		return Json.obj("result", "success", "addictedList", addictedList(me));
	}

	/** /cf/withDrawAddicted.do: "unRegisted" when not registered; not within addictedLockDays of the registration */
	static Object withDrawAddicted(Server.Req r) {
		Json.Rec me = r.me();
		if (me == null) return Store.fail();
		Json.Rec a = Store.find(activeAddicted(me.i("userIndex")), x -> x.s("artistID").equals(r.s("artistID")));
		if (a == null) return Store.result("unRegisted");
		if (daysLeft(a.l("registerTime")) > 0) return Json.obj("result", "againRegisterInDay", "day", daysLeft(a.l("registerTime")));
		a.with("active", false).with("withdrawnAt", Store.now());
		if (a.s("artistID").equals(me.s("currAddictedArtistID"))) me.put("currAddictedArtistID", null);
		return Store.success();
	}

	static Object isDuplicateAddictedUserName(Server.Req r) {
		String name = r.s("userName", "");
		return Store.result(Store.find(Store.addicted, a -> a.b("active") && name.equals(a.s("userName"))) != null ? "duplicate_userName" : "success");
	}

	// ---------------------------------------------------------------- notes

	private static Json.Rec noteJson(Json.Rec n) {
		int s = n.i("senderDBID"), t = n.i("receiverDBID");
		return Json.obj("noteID", n.l("noteID"), "artistID", n.s("artistID"), "senderDBID", s, "receiverDBID", t, "senderName", Store.name(s),
				"receiverName", Store.name(t), "senderImgUrl", Store.imgUrl(s), "receiverImgUrl", Store.imgUrl(t), "content", n.s("content"),
				"sendTime", Store.time(n.l("time")), "status", n.i("status"));
	}

	static Object sendNote(Server.Req r) {
		Json.Rec me = r.me("senderDBID"), to = Store.user(r.i("receiverDBID"));
		if (me == null || to == null || to.b("withdrawn") || r.s("content") == null) return Store.fail();
		Json.Rec n = Json.obj("noteID", (long) Store.nextId("note"), "artistID", r.s("artistID"), "senderDBID", me.i("userIndex"),
				"receiverDBID", to.i("userIndex"), "content", r.s("content"), "time", Store.now(), "status", 2, "hiddenFor", new ArrayList<Object>());
		Store.notes.add(n);
		Json.Rec o = noteJson(n);
		return Json.obj("result", "success", "noteID", String.valueOf(n.l("noteID")), "sendTime", o.s("sendTime"),
				"senderImgUrl", o.s("senderImgUrl"), "receiverImgUrl", o.s("receiverImgUrl"));
	}

	/** /idol/getNoteList.do: the notes with one partner after lastTime; those received are marked read (status 4) */
	static Object getNoteList(Server.Req r) {
		Json.Rec me = r.me();
		if (me == null) return Store.fail();
		int idx = me.i("userIndex"), partner = r.i("partnerID");
		long after = Store.parseTime(r.s("lastTime"), Long.MIN_VALUE);
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec n : Store.notes) {
			boolean between = n.i("senderDBID") == idx && n.i("receiverDBID") == partner || n.i("senderDBID") == partner && n.i("receiverDBID") == idx;
			if (!between || n.l("time") <= after || n.a("hiddenFor").contains((long) idx)) continue;
			if (n.i("receiverDBID") == idx) n.with("status", 4).with("pushed", true);
			out.add(noteJson(n));
		}
		return Json.obj("result", "success", "noteList", out);
	}

	/** /idol/getNoteLists.do: the caller's notes (sent and received, not hidden), newest first */
	static Object getNoteLists(Server.Req r) {
		Json.Rec me = r.me();
		if (me == null) return Store.fail();
		long idx = me.i("userIndex");
		List<Json.Rec> list = Store.filter(Store.notes, n -> (n.i("senderDBID") == idx || n.i("receiverDBID") == idx) && !n.a("hiddenFor").contains(idx));
		java.util.Collections.reverse(list);
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec n : Store.page(list, r.i("startPoint"), r.i("displayCount"))) out.add(noteJson(n));
		return Json.obj("result", "success", "noteList", out);
	}

	/** /idol/getUnpushedNote.do: the notes to the caller not handed over yet (after lastTime) */
	static Object getUnpushedNote(Server.Req r) {
		Json.Rec me = r.me();
		if (me == null) return Store.fail();
		long after = Store.parseTime(r.s("lastTime"), Long.MIN_VALUE);
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec n : Store.filter(Store.notes, n -> n.i("receiverDBID") == me.i("userIndex") && !n.b("pushed") && n.l("time") > after)) {
			n.put("pushed", true);
			out.add(noteJson(n));
		}
		return Json.obj("result", "success", "noteList", out);
	}

	/** /idol/deleteNoteList.do: hides the conversation with a partner for the caller */
	static Object deleteNoteList(Server.Req r) {
		Json.Rec me = r.me();
		if (me == null) return Store.fail();
		long idx = me.i("userIndex"), partner = r.i("partnerID");
		for (Json.Rec n : Store.notes)
			if (n.l("senderDBID") == idx && n.l("receiverDBID") == partner || n.l("senderDBID") == partner && n.l("receiverDBID") == idx)
				if (!n.a("hiddenFor").contains(idx)) n.a("hiddenFor").add(idx);
		return Store.success();
	}

	// ---------------------------------------------------------------- communicate

	/** /idol/registerToCommunicate.do: joins or leaves an artist's room (by user, else by push id) */
	static Object registerToCommunicate(Server.Req r) {
		Json.Rec me = r.me();
		String key = me != null ? "user" + me.i("userIndex") : r.s("gcmID") != null ? "gcm" + r.s("gcmID") : null;
		if (key == null) return Store.fail();
		String artistID = r.s("artistID", "");
		Store.rooms.removeIf(x -> x.s("artistID").equals(artistID) && x.s("key").equals(key));
		if (r.b("isRegister")) Store.rooms.add(Json.obj("artistID", artistID, "key", key, "gcmID", r.s("gcmID")));
		return Store.success();
	}

	/** /idol/getCommunicateList.do: the 30 talks before firstTime, oldest first, and the room's user count */
	static Object getCommunicateList(Server.Req r) {
		String artistID = r.s("artistID", ""), country = r.s("countryCode");
		long before = Store.parseTime(r.s("firstTime"), Long.MAX_VALUE);
		List<Json.Rec> list = Store.filter(Store.communicates, c -> c.s("artistID").equals(artistID) && c.l("time") < before
				&& (country == null || country.equals(c.s("countryCode"))));
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec c : list.subList(Math.max(0, list.size() - 30), list.size())) {
			Json.Rec o = c.copy("communicateID", "artistID", "senderDBID", "senderName", "senderImgUrl", "content", "status", "countryCode");
			o.put("sendTime", Store.time(c.l("time")));
			out.add(o);
		}
		return Json.obj("result", "success", "communicateList", out, "userCount",
				Store.filter(Store.rooms, x -> x.s("artistID").equals(artistID)).size());
	}

	/** /idol/communicate.do: a talk; the answer maps the app's temporary id to the kept one */
	static Object communicate(Server.Req r) {
		Json.Rec me = r.me("senderDBID");
		long temp = r.l("communicateID");
		if (me == null || r.s("content") == null) return Json.obj("result", "fail", "tempCommunicateID", temp);
		Json.Rec c = Json.obj("communicateID", (long) Store.nextId("communicate"), "artistID", r.s("artistID", ""), "senderDBID", me.i("userIndex"),
				"senderName", me.s("name"), "senderImgUrl", Store.imgUrl(me.i("userIndex")), "content", r.s("content"), "status", 0,
				"countryCode", r.s("countryCode"), "time", Store.now());
		Store.communicates.add(c);
		return Json.obj("result", "success", "tempCommunicateID", temp, "communicateID", c.l("communicateID"), "sendTime", Store.time(c.l("time")));
	}

	static Object reportCommunicate(Server.Req r) {
		Json.Rec me = r.me();
		if (me == null) return Store.fail();
		return Timeline.react("Communicate", r.l("targetIndex"), Timeline.REPORT, me.i("userIndex"), r.s("artistID"));
	}
}
