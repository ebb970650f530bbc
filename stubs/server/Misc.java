// Part of the backend replacement (stubs/server): albums and songs, notices, lock-screen star comments, support-star
// votes, the store link, YouTube's old data feed (gdata.youtube.com), the web boards (v4.starboard.example),
// share deep links (db.sharelink.example) and the native-ad log (applog.example).

import java.util.ArrayList;
import java.util.List;

class Misc {

	static Object getAlbumList(Server.Req r) {
		String artistID = r.s("artistID", "");
		return Json.obj("result", "success", "albumList", Store.filter(Store.cat("albums"), a -> artistID.equals(a.s("artistID"))));
	}

	static Object getSongList(Server.Req r) {
		String albumID = r.s("albumID", "");
		return Json.obj("result", "success", "IDolSongList", Store.filter(Store.cat("songs"), s -> albumID.equals(s.s("albumID"))));
	}

	/** /idol/getNoticeList.do: an artist's notices, newest first (noticeType, startPoint and displayCount when given) */
	static Object getNoticeList(Server.Req r) {
		String artistID = r.s("artistID", "179917"), lang = r.s("countryCode");
		List<Json.Rec> list = Store.filter(Store.cat("notices"), n -> artistID.equals(n.s("artistID"))
				&& (lang == null || n.s("languageCode") == null || lang.equals(n.s("languageCode")))
				&& (r.s("noticeType") == null || n.i("noticeType") == r.i("noticeType")));
		list.sort((a, b) -> Long.compare(Store.parseTime(b.s("registTime"), 0), Store.parseTime(a.s("registTime"), 0)));
		if (r.s("displayCount") != null) list = Store.page(list, r.i("startPoint"), r.i("displayCount"));
		return Json.obj("result", "success", "IDolNoticeList", list);
	}

	/** /idol/getLsStarComment.do: comments after lastIndex for the target (a bit mask), count at most; lastIndex is the last one sent */
	static Object getLsStarComment(Server.Req r) {
		int target = r.i("target");
		long after = r.l("lastIndex"), last = after;
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec c : Store.cat("lsStarComments"))
			if (c.l("scIndex") > after && (c.i("target") & target) != 0 && out.size() < Math.max(1, r.i("count"))) {
				out.add(c);
				last = Math.max(last, c.l("scIndex"));
			}
		return Json.obj("result", "success", "lastIndex", last, "LsStarComment", out);
	}

	/** /idol/getSupportArtistList.do: the support event's candidates with their votes; isVoteCheck for this device */
	static Object getSupportArtistList(Server.Req r) {
		Json.Rec e = Store.data.o("supportEvent");
		List<Json.Rec> out = new ArrayList<>();
		for (Object id : e.a("candidates")) {
			Json.Rec f = Store.fandom(id.toString());
			if (f == null) continue;
			List<Json.Rec> votes = Store.filter(Store.logs, x -> "vote".equals(x.s("kind")) && x.i("eventID") == e.i("supportEventID")
					&& id.toString().equals(x.s("artistID")));
			out.add(Json.obj("artistID", f.s("artistID"), "name", f.s("teamName"), "imageLink", f.s("imageLink"), "voteCount", votes.size(),
					"isVoteCheck", Store.find(votes, x -> x.s("uuid").equals(r.s("uuid", ""))) != null));
		}
		return Json.obj("result", "success", "VoteArtistList", out,
				"SupportEvent", e.copy("supportEventID", "supportType", "descText", "descImage", "startTime", "endTime"));
	}

	/** /idol/voteSupportArtist.do: one vote per device and event */
	static Object voteSupportArtist(Server.Req r) {
		Json.Rec e = Store.data.o("supportEvent");
		String uuid = r.s("uuid"), artistID = r.s("artistID");
		if (uuid == null || r.i("eventID") != e.i("supportEventID") || !e.a("candidates").contains(Long.valueOf(r.l("artistID")))) return Store.fail();
		if (Store.find(Store.logs, x -> "vote".equals(x.s("kind")) && x.i("eventID") == r.i("eventID") && uuid.equals(x.s("uuid"))) != null)
			return Store.result("alreadyReacted");
		Store.logs.add(Json.obj("kind", "vote", "eventID", r.i("eventID"), "artistID", artistID, "uuid", uuid, "time", Store.now()));
		return Store.success();
	}

	static Object getStoreLink(Server.Req r) {
		Json.Rec f = Store.fandom("179917");
		return Json.obj("result", "success", "storeLink", Json.write(f.o("storeLink")));
	}

	/** http://gdata.youtube.com/feeds/api/videos: the catalogue's videos by category and search words, in the old JSON feed shape */
	static Object youtubeVideos(Server.Req r) {
		String q = r.s("q", "").toLowerCase(), category = r.s("category");
		List<Json.Rec> list = Store.filter(Store.cat("videos"), v -> (category == null || category.equals(v.s("category")))
				&& (q.isEmpty() || (v.s("title") + " " + v.s("keywords")).toLowerCase().contains(q)));
		int start = Math.max(1, r.i("start-index"));
		List<Json.Rec> entries = new ArrayList<>();
		for (Json.Rec v : Store.page(list, start - 1, r.s("max-results") == null ? 25 : r.i("max-results")))
			entries.add(Json.obj("id", Json.obj("$t", "http://gdata.youtube.com/feeds/api/videos/" + v.s("videoID")),
					"published", Json.obj("$t", v.s("published")), "title", Json.obj("$t", v.s("title"), "type", "text"),
					"media$group", Json.obj("yt$duration", Json.obj("seconds", v.get("seconds")))));
		return Json.obj("version", "1.0", "encoding", "UTF-8", "feed", Json.obj("openSearch$totalResults", Json.obj("$t", list.size()),
				"openSearch$startIndex", Json.obj("$t", start), "entry", entries));
	}

	/** v4.starboard.example pages (main.php, fanfic.php, fanart.php, bbs/board.php): the artist's latest posts as a page */
	static Object webBoard(Server.Req r) {
		String artistID = r.s("artistID", "179917");
		Json.Rec f = Store.fandom(artistID);
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
		sb.append(esc(f == null ? artistID : f.s("teamName"))).append(" - ").append(esc(r.s("bo_table", r.path))).append("</title></head><body><ul>");
		List<Json.Rec> posts = Store.filter(Store.messages, m -> artistID.equals(m.s("artistID")) && m.l("parentNum") == 0 && m.i("messageType") == 0
				&& !m.b("deleted") && m.i("inputType") != 1);
		java.util.Collections.reverse(posts);
		for (Json.Rec m : Store.page(posts, 0, 20))
			sb.append("<li>").append(esc(Timeline.json(m).s("name"))).append(": ").append(esc(m.s("content") == null ? "" : m.s("content"))).append("</li>");
		return Server.html(sb.append("</ul></body></html>").toString());
	}

	/** http://db.sharelink.example/deeplink.do: a page that opens the app at the shared item */
	static Object deeplink(Server.Req r) {
		String scheme = r.s("androidScheme", ""), intent = r.s("androidIntent", "");
		return Server.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Fandom</title></head><body><a href=\"" + esc(intent)
				+ "\">Open in the app</a><br><a href=\"" + esc(scheme) + "\">" + esc(scheme) + "</a></body></html>");
	}

	static Object nativeAdLog(Server.Req r) {
		Store.logs.add(Json.obj("kind", "nativeAd", "itemKey", r.s("itemKey"), "action", r.i("action"), "artistID", r.s("artistID"),
				"userID", r.s("userID"), "deviceID", r.s("deviceID"), "time", Store.now()));
		return Store.success();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
