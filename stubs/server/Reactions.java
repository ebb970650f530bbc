// Part of the backend replacement (stubs/server): likes and shares of posts, pictures, supports and schedules
// (insertReaction), and reports of posts, comments and talks (insertReport, deleteReport), kept with the other reactions.

class Reactions {
	static final int SHARE = 4001;
	/** the reaction category of each reactionTarget (0 post, 1 picture, 2 support, 3 schedule revision) */
	private static final String[] TARGETS = {"Board", "Picture", "Support", "Schedule"};
	/** the reaction category of each reportTarget (1 post, 2 comment, 3 picture comment, 4 support comment, 5 talk, 6 talk comment) */
	private static final String[] REPORT_TARGETS = {null, "Board", "Comment", "PictureComment", "SupportComment", "Talk", "TalkComment"};

	private static boolean exists(String cat, long id) {
		switch (cat) {
		case "Board": return Timeline.message(id) != null;
		case "Picture": return Media.image(id) != null;
		case "Schedule": return Schedules.revision(id) != null;
		default: return id != 0;
		}
	}

	/** /idol/insertReaction.do: a share counts each time; a like given twice is taken back ("success_RectDelete"); others count once */
	static Object insertReaction(Server.Req r) {
		Json.Rec me = r.me();
		int target = r.i("reactionTarget"), type = r.i("reactionType");
		if (me == null || target < 0 || target >= TARGETS.length) return Store.fail();
		String cat = TARGETS[target];
		long id = r.l("targetID");
		if (!exists(cat, id)) return Store.result("deleted");
		Json.Rec old = Store.reaction(cat, id, type, me.i("userIndex"));
		if (type == SHARE || old == null) {
			Store.addReaction(cat, id, type, me.i("userIndex"), r.s("artistID")).put("targetUserID", r.l("targetUserID"));
			return Store.success();
		}
		if (type == Timeline.LIKE || type == Media.LIKE_PICTURE || type == Schedules.USEFUL) {
			Store.reactions.remove(old);
			return Store.result("success_RectDelete");
		}
		return Store.result("alreadyReacted");
	}

	/** the caller's reports of a target: by user, or by device */
	private static java.util.List<Json.Rec> reports(String cat, long id, int userIndex, String uuid) {
		return Store.filter(Store.reactions(cat, id, Timeline.REPORT), x -> x.i("userIndex") == userIndex || uuid != null && uuid.equals(x.s("uuid")));
	}

	private static String reportCat(Server.Req r) {
		int target = r.i("reportTarget");
		return target > 0 && target < REPORT_TARGETS.length ? REPORT_TARGETS[target] : null;
	}

	/** /idol/insertReport.do: once per user (or device) and target ("alreadyReported") */
	static Object insertReport(Server.Req r) {
		Json.Rec me = r.me("reportUserID");
		String cat = reportCat(r), uuid = r.s("reportUserUUID");
		long id = r.l("targetID");
		if (me == null || cat == null || id == 0) return Store.fail();
		if (!reports(cat, id, me.i("userIndex"), uuid).isEmpty()) return Store.result("alreadyReported");
		Store.addReaction(cat, id, Timeline.REPORT, me.i("userIndex"), r.s("artistID")).with("reportType", r.i("reportType"))
				.with("targetUserID", r.l("targetUserID")).with("uuid", uuid);
		return Store.success();
	}

	/** /idol/deleteReport.do: takes the caller's report back */
	static Object deleteReport(Server.Req r) {
		Json.Rec me = r.me("reportUserID");
		String cat = reportCat(r);
		if (me == null || cat == null) return Store.fail();
		Store.reactions.removeAll(reports(cat, r.l("targetID"), me.i("userIndex"), r.s("reportUserUUID")));
		return Store.success();
	}
}
