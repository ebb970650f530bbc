// Part of the backend replacement (stubs/server): the star's timeline: posts, comments (also on pictures),
// likes, shares, reports, the daily score list, the hashtag search and the copies of posts to the boards.

import java.util.ArrayList;
import java.util.List;

class Timeline {
	static final int REPORT = 101, LIKE = 2001, SHARE = 4001, BUMP_UP = 6;

	/**
	 * /idol/v2/getMessageList.do: posts of an artist by filter (target: -2 friends, -1 mine, 0 all, 1 star SNS, 2 score,
	 * 3 a user's posts, 4 posts a user liked, 6 all, the last commented first; secret posts too: the app masks them for fans who are not addicted), or the comments of a post (parentNum) or of a picture (eMessageType=1);
	 * newest first, paged by startPoint/displayCount below pivotTime, or below lastTargetID for picture comments.
	 */
	static Object getMessageList(Server.Req r) {
		Json.Rec me = r.me();
		int meIdx = me == null ? 0 : me.i("userIndex");
		String artistID = r.s("artistID", "");
		long parent = r.l("parentNum"), lastTarget = r.l("lastTargetID");
		int type = r.i("eMessageType"), target = r.i("target"), targetUser = r.i("targetUserIndex");
		long pivot = Store.pivot(r.s("pivotTime"));
		List<Json.Rec> list = Store.filter(Store.messages, m -> !m.b("deleted") && m.i("messageType") == type && m.l("parentNum") == parent
				&& m.l("time") <= pivot && (lastTarget == 0 || m.l("num") < lastTarget)
				&& (parent != 0 || artistID.equals(m.s("artistID")) && inFilter(m, target, meIdx, targetUser)));
		java.util.Collections.reverse(list);
		if (parent == 0 && target == BUMP_UP) list.sort((a, b) -> Long.compare(lastActivity(b), lastActivity(a)));
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec m : Store.page(list, r.i("startPoint"), r.i("displayCount"))) out.add(json(m));
		return Json.obj("result", "success", "IDolMessageList", out);
	}

	/** the time of a post's last comment, or of the post */
	private static long lastActivity(Json.Rec m) {
		long t = m.l("time");
		for (Json.Rec c : Store.messages) if (c.l("parentNum") == m.l("num") && c.i("messageType") == 0 && !c.b("deleted")) t = Math.max(t, c.l("time"));
		return t;
	}

	private static boolean visible(Json.Rec m, int meIdx) {
		return m.i("inputType") != 1 || m.i("userIndex") == meIdx;
	}

	private static boolean inFilter(Json.Rec m, int target, int meIdx, int targetUser) {
		int author = m.i("userIndex");
		switch (target) {
		case -2: return Store.find(Store.follows, f -> f.i("userIndex") == meIdx && f.i("targetUserIndex") == author) != null;
		case -1: return meIdx != 0 && author == meIdx;
		case 1: return m.s("star_SNS_info") != null;
		case 2: return m.b("score");
		case 3: return author == targetUser;
		case 4: return Store.reaction("Board", m.l("num"), LIKE, targetUser) != null;
		default: return true;
		}
	}

	/** a message as MessageDTO.parse and ParseHelper.getCommentList read it */
	static Json.Rec json(Json.Rec m) {
		long num = m.l("num");
		Json.Rec o = m.copy("num", "parentNum", "artistID", "userIndex", "content", "countryCode", "messageType", "imageLink", "imageIndex",
				"youtubeLink", "schedulePageIndex", "voiceLink", "artistName", "artistImageLink", "voiceContent", "voiceUploader", "voiceIndex",
				"voiceTagPresetID", "hasFrame", "inputType", "star_SNS_info");
		String name = Store.name(m.i("userIndex"));
		o.put("name", name.isEmpty() ? m.s("name") : name);
		o.put("upImgUrl", m.s("upImgUrl") != null ? m.s("upImgUrl") : Store.imgUrl(m.i("userIndex")));
		o.put("registTime", Store.time(m.l("time")));
		o.put("replyCount", Store.filter(Store.messages, c -> c.l("parentNum") == num && c.i("messageType") == 0 && !c.b("deleted")).size());
		o.put("likeCount", Store.reactions("Board", num, LIKE).size());
		o.put("shareCount", Store.reactions("Board", num, SHARE).size());
		return o;
	}

	static Object getMessage(Server.Req r) {
		Json.Rec m = message(r.l("num"));
		if (m == null) return Store.result("deleted");
		return Json.obj("result", "success", "IDolMessage", json(m));
	}

	/** /idol/insertMessage.do: a post, a comment (parentNum) or a picture comment (eMessageType=1, parentNum = imageIndex) */
	static Object insertMessage(Server.Req r) {
		Json.Rec me = r.me();
		if (me == null) return Store.fail();
		int type = r.i("eMessageType");
		long parent = r.l("parentNum");
		if (parent != 0 && (type == 0 ? message(parent) == null : Media.image(parent) == null)) return Store.result("parent_deleted");
		if (r.s("content") == null && r.s("imageLink") == null && r.s("voiceLink") == null && r.s("youtubeLink") == null
				&& r.l("schedulePageIndex") == 0) return Store.fail();
		Json.Rec m = new Json.Rec();
		for (String k : new String[] {"artistID", "content", "imageLink", "youtubeLink", "voiceLink", "artistName", "artistImageLink",
				"voiceContent", "voiceUploader", "star_SNS_info"})
			m.put(k, r.s(k));
		for (String k : new String[] {"imageIndex", "schedulePageIndex", "voiceIndex", "voiceTagPresetID", "inputType"}) m.put(k, r.i(k));
		m.with("num", (long) Store.nextId("message")).with("parentNum", parent).with("messageType", type).with("userIndex", me.i("userIndex"))
				.with("name", me.s("name")).with("hasFrame", r.b("hasFrame")).with("countryCode", Store.countryCode(r.s("countryCode")))
				.with("time", Store.now());
		Store.messages.add(m);
		return Json.obj("result", "success", "num", m.l("num"));
	}

	/** /idol/deleteMessage.do: by its writer, or by a manager */
	static Object deleteMessage(Server.Req r) {
		Json.Rec me = r.me(), m = message(r.l("num"));
		if (me == null || m == null || (m.i("userIndex") != me.i("userIndex") && !Store.isManager(me))) return Store.fail();
		m.put("deleted", true);
		return Store.success();
	}

	/** /idol/v2/insertMessageReaction.do: a like is taken back when given twice; a report counts once */
	static Object insertMessageReaction(Server.Req r) {
		Json.Rec me = r.me();
		if (me == null) return Store.fail();
		String cat = "Schedule".equals(r.s("reactionCategory")) ? "ScheduleMessage" : "Board";
		return react(cat, r.l("messageIndex"), r.i("messageReactionType"), me.i("userIndex"), r.s("artistID"));
	}

	static Json.Rec react(String cat, long index, int type, int userIndex, String artistID) {
		Json.Rec old = Store.reaction(cat, index, type, userIndex);
		if (type == SHARE || old == null) {
			Store.addReaction(cat, index, type, userIndex, artistID);
			return Store.success();
		}
		boolean isLike = type == LIKE || type == Media.LIKE_PICTURE || type == Schedules.USEFUL;
		if (!isLike) return Store.result("alreadyReacted");
		Store.reactions.remove(old);
		// the picture screens read "alreadyReacted" as a like taken back; the others read "successRectDelete"
		return Store.result(type == Media.LIKE_PICTURE ? "alreadyReacted" : "successRectDelete");
	}

	/** /idol/getLikeUserList.do: who liked a post (Board), a picture (Picture) or a schedule (Schedule) */
	static Object getLikeUserList(Server.Req r) {
		String cat = r.s("category", "Board");
		int type = cat.equals("Picture") ? Media.LIKE_PICTURE : cat.equals("Schedule") ? Schedules.USEFUL : LIKE;
		long pivot = Store.pivot(r.s("pivotTime"));
		List<Json.Rec> list = Store.filter(Store.reactions(cat, r.l("index"), type), x -> x.l("time") <= pivot);
		java.util.Collections.reverse(list);
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec x : Store.page(list, r.i("startPoint"), r.i("displayCount")))
			out.add(Json.obj("userIndex", x.i("userIndex"), "name", Store.name(x.i("userIndex")), "imgUrl", Store.imgUrl(x.i("userIndex")),
					"regDate", Store.time(x.l("time"))));
		return Json.obj("result", "success", "likeUserList", out);
	}

	/** /v3/idol/insertDailyScoreMessage.do: puts a post on the score list (target 2) */
	static Object insertDailyScoreMessage(Server.Req r) {
		Json.Rec m = message(r.l("num"));
		if (r.me() == null || m == null) return Store.fail();
		m.put("score", true);
		return Store.success();
	}

	private static final java.util.regex.Pattern HASHTAG = java.util.regex.Pattern.compile("(#|\\uFF03)(\\w*\\p{L}\\w*)",
			java.util.regex.Pattern.UNICODE_CHARACTER_CLASS);

	static boolean hasHashTag(Json.Rec m, String tag) {
		java.util.regex.Matcher x = HASHTAG.matcher(m.s("content") == null ? "" : m.s("content"));
		while (x.find()) if (x.group(2).equalsIgnoreCase(tag)) return true;
		return false;
	}

	/** /idol/getHashTagPostList.do: an artist's posts whose content holds #hashTag, most liked (orderBy 0) or newest first (1), below pivotTime */
	static Object getHashTagPostList(Server.Req r) {
		Json.Rec me = r.me();
		int meIdx = me == null ? 0 : me.i("userIndex");
		String artistID = r.s("artistID", ""), tag = r.s("hashTag", "").replace("#", "").trim();
		long pivot = Store.pivot(r.s("pivotTime"));
		List<Json.Rec> list = Store.filter(Store.messages, m -> !m.b("deleted") && m.i("messageType") == 0 && m.l("parentNum") == 0
				&& artistID.equals(m.s("artistID")) && visible(m, meIdx) && m.l("time") <= pivot && !tag.isEmpty() && hasHashTag(m, tag));
		java.util.Collections.reverse(list);
		if (r.i("orderBy") == 0) list.sort((a, b) -> Integer.compare(Store.reactions("Board", b.l("num"), LIKE).size(), Store.reactions("Board", a.l("num"), LIKE).size()));
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec m : Store.page(list, r.i("startPoint"), r.i("displayCount"))) out.add(json(m));
		return Json.obj("result", "success", "IDolMessageList", out);
	}

	/** /idol/copyTimelineToBoard.do: a post copied once to the fandom's board (target 201) or the common board (200), by users with privilege 11 */
	static Object copyTimelineToBoard(Server.Req r) {
		Json.Rec me = r.me(), m = message(r.l("messageID"));
		int target = r.i("target");
		if (m == null) return Json.obj("result", "fail", "msg", "The post has been deleted.");
		if (target != 200 && target != 201) return Json.obj("result", "fail", "msg", "No such board.");
		if (!Store.hasPrivilege(me, m.s("artistID"), 11)) return Json.obj("result", "fail", "msg", "You may not copy posts to the board.");
		if (m.a("copiedTo").contains((long) target)) return Json.obj("result", "fail", "msg", "The post is already on that board.");
		m.a("copiedTo").add((long) target);
		return Json.obj("result", "success", "msg", target == 201 ? "Copied to the fandom's board." : "Copied to the common board.");
	}

	static Json.Rec message(long num) {
		return Store.find(Store.messages, m -> m.l("num") == num && !m.b("deleted"));
	}
}
