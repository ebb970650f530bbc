// Part of the backend replacement (stubs/server): the comments of posts, pictures, supports, talks and schedules
// (messageType 0-4, kept with the posts: parentNum is the post, picture, talk or schedule page) and the user search
// of their @mentions.

import java.util.ArrayList;
import java.util.List;

class Comments {
	static final int POST = 0, PICTURE = 1, SUPPORT = 2, TALK = 3, SCHEDULE = 4;

	/** whether the parent of a comment is still there */
	private static boolean parentExists(int type, long parentID) {
		switch (type) {
		case POST: return Timeline.message(parentID) != null;
		case PICTURE: return Media.image(parentID) != null;
		case TALK: return Talks.talk(parentID) != null;
		case SCHEDULE: return Schedules.shown(Schedules.page((int) parentID)) != null;
		default: return parentID != 0;
		}
	}

	/** /idol/getCommentList.do: newest first, below pivotTime */
	static Object getCommentList(Server.Req r) {
		int type = r.i("messageType");
		long parent = r.l("parentID"), pivot = Store.pivot(r.s("pivotTime"));
		List<Json.Rec> list = Store.filter(Store.messages, m -> m.i("messageType") == type && m.l("parentNum") == parent && parent != 0
				&& !m.b("deleted") && m.l("time") <= pivot);
		java.util.Collections.reverse(list);
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec m : Store.page(list, r.i("startPoint"), r.i("displayCount"))) {
			int who = m.i("userIndex");
			String img = Store.imgUrl(who);
			out.add(Json.obj("num", m.l("num"), "parentNum", parent, "userIndex", who, "name", Store.name(who), "upImgUrl", img.isEmpty() ? "null" : img,
					"registTime", Store.time(m.l("time")), "content", m.s("content"), "artistID", m.s("artistID") == null ? "" : m.s("artistID"), "messageType", type));
		}
		return Json.obj("result", "success", "IDolMessageList", out);
	}

	/** /idol/insertComment.do: "parent_deleted" when its post, picture, talk or schedule is gone */
	static Object insertComment(Server.Req r) {
		Json.Rec me = r.me();
		int type = r.i("messageType");
		long parent = r.l("parentID");
		if (me == null || r.s("content") == null || type < POST || type > SCHEDULE) return Store.fail();
		if (!parentExists(type, parent)) return Store.result("parent_deleted");
		Json.Rec m = Json.obj("num", (long) Store.nextId("message"), "parentNum", parent, "messageType", type, "userIndex", me.i("userIndex"),
				"name", me.s("name"), "artistID", r.s("artistID"), "content", r.s("content"), "countryCode", Store.countryCode(r.s("countryCode")),
				"time", Store.now());
		Store.messages.add(m);
		return Json.obj("result", "success", "num", m.l("num"));
	}

	/** /idol/deleteComment.do: by its writer, or by a manager */
	static Object deleteComment(Server.Req r) {
		Json.Rec me = r.me();
		Json.Rec m = Store.find(Store.messages, x -> x.l("num") == r.l("commentID") && x.i("messageType") == r.i("messageType")
				&& x.l("parentNum") == r.l("parentID") && x.l("parentNum") != 0 && !x.b("deleted"));
		if (me == null || m == null || (m.i("userIndex") != me.i("userIndex") && !Store.isManager(me))) return Store.fail();
		m.put("deleted", true);
		return Store.success();
	}

	/** /user/userSearch.do: the other users whose name holds searchTarget, by name */
	static Object userSearch(Server.Req r) {
		Json.Rec me = r.me();
		int meIdx = me == null ? 0 : me.i("userIndex");
		String target = r.s("searchTarget", "").toLowerCase();
		List<Json.Rec> list = Store.filter(Store.users, u -> !u.b("withdrawn") && u.i("userIndex") != meIdx && u.s("name") != null
				&& !target.isEmpty() && u.s("name").toLowerCase().contains(target));
		list.sort((a, b) -> a.s("name").compareToIgnoreCase(b.s("name")));
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec u : Store.page(list, r.i("startPoint"), r.i("displayCount"))) {
			Json.Rec f = Social.following(meIdx, u.i("userIndex"));
			out.add(Json.obj("followID", f == null ? 0 : f.i("followID"), "userIndex", u.i("userIndex"), "name", u.s("name"),
					"imgUrl", Store.imgUrl(u.i("userIndex")), "isFollow", f != null ? 1 : 0));
		}
		return Json.obj("result", "success", "resultList", out);
	}
}
