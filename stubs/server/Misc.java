// Part of the backend replacement (stubs/server): albums and songs, lock-screen star comments, support-star votes,
// the store link, YouTube's old data feed (gdata.youtube.com: videos, a channel's playlists), the web boards
// (v4.starboard.example) and whether a fandom has its own, share deep links (db.sharelink.example), star time results,
// reward videos and the native-ad logs (applog.example and db.idolhub.example).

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

	/**
	 * http://gdata.youtube.com/feeds/api/videos: the catalogue's videos in the old JSON feed shape, by category and search
	 * words (each word in the title or keywords), or those of the given ids (id=a,b) in that order
	 */
	static Object youtubeVideos(Server.Req r) {
		String category = r.s("category");
		String[] words = r.s("q", "").toLowerCase().trim().split("\\s+");
		List<Json.Rec> list = new ArrayList<>();
		if (r.s("id") != null) {
			for (String id : r.s("id").split(",")) {
				Json.Rec v = video(id.trim());
				if (v != null) list.add(v);
			}
		} else {
			list = Store.filter(Store.cat("videos"), v -> (category == null || category.equals(v.s("category")))
					&& java.util.Arrays.stream(words).allMatch(w -> (v.s("title") + " " + v.s("keywords")).toLowerCase().contains(w)));
		}
		return videoFeed(r, list);
	}

	static Json.Rec video(String videoID) {
		return Store.find(Store.cat("videos"), v -> v.s("videoID").equals(videoID));
	}

	/** a page (start-index from 1, max-results, 25 when not given) of videos as a feed */
	private static Json.Rec videoFeed(Server.Req r, List<Json.Rec> list) {
		int start = Math.max(1, r.i("start-index"));
		List<Json.Rec> entries = new ArrayList<>();
		// max-results is used as given, unlike the YouTube feed, which allowed at most 50. Each
		// entry here carries only the id, published date, title and duration, while the YouTube
		// feed's entries held more, such as the author, links and a fuller media$group.
		for (Json.Rec v : Store.page(list, start - 1, r.s("max-results") == null ? 25 : r.i("max-results")))
			entries.add(Json.obj("id", Json.obj("$t", "http://gdata.youtube.com/feeds/api/videos/" + v.s("videoID")),
					"published", Json.obj("$t", v.s("published")), "title", Json.obj("$t", v.s("title"), "type", "text"),
					"media$group", Json.obj("yt$duration", Json.obj("seconds", v.get("seconds")))));
		return Json.obj("version", "1.0", "encoding", "UTF-8", "feed", Json.obj("openSearch$totalResults", Json.obj("$t", list.size()),
				"openSearch$startIndex", Json.obj("$t", start), "entry", entries));
	}

	/** http://gdata.youtube.com/feeds/api/users/CHANNEL/playlists: the playlists of a catalogue channel (max-results of them) */
	static Object youtubePlaylists(Server.Req r) {
		String rest = r.path.substring("/feeds/api/users/".length());
		if (!rest.endsWith("/playlists")) return null;
		String channelID = rest.substring(0, rest.length() - "/playlists".length());
		Json.Rec channel = Store.find(Store.cat("youtubeChannels"), c -> c.s("channelID").equals(channelID));
		if (channel == null) return null;
		List<Json.Rec> entries = new ArrayList<>();
		for (Object o : channel.a("playlists")) {
			Json.Rec pl = (Json.Rec) o;
			// start-index is ignored here, so this list always begins at the first playlist,
			// unlike the YouTube feed, where start-index paged playlists as it pages videos.
			if (r.s("max-results") == null || entries.size() < r.i("max-results"))
				entries.add(Json.obj("id", Json.obj("$t", "http://gdata.youtube.com/feeds/api/users/" + channelID + "/playlists/" + pl.s("playlistID")),
						"title", Json.obj("$t", pl.s("title"), "type", "text"), "yt$playlistId", Json.obj("$t", pl.s("playlistID"))));
		}
		return Json.obj("version", "1.0", "encoding", "UTF-8", "feed", Json.obj("openSearch$totalResults", Json.obj("$t", channel.a("playlists").size()),
				"entry", entries));
	}

	/** http://gdata.youtube.com/feeds/api/playlists/ID: the videos of a catalogue playlist, as a video feed */
	static Object youtubePlaylistVideos(Server.Req r) {
		String playlistID = r.path.substring("/feeds/api/playlists/".length());
		for (Json.Rec c : Store.cat("youtubeChannels"))
			for (Object o : c.a("playlists"))
				if (((Json.Rec) o).s("playlistID").equals(playlistID)) {
					List<Json.Rec> list = new ArrayList<>();
					for (Object id : ((Json.Rec) o).a("videos"))
						if (video(id.toString()) != null) list.add(video(id.toString()));
					return videoFeed(r, list);
				}
		return null;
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

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	// ---------------------------------------------------------------- star time, own boards, reward videos, native ads

	/**
	 * /idol/getStarTimeResult.do: a star time's records. A fan's record is their first post in the member's fandom during
	 * that minute (yyyyMMddHHmm, the app's local time: the server runs on its machine); millis is how far into the minute,
	 * the best first. myResult is the caller's record, lastResult the last one.
	 */
	static Object getStarTimeResult(Server.Req r) {
		Json.Rec a = Store.find(Store.cat("artists"), x -> x.s("artistPersonalID").equals(r.s("artistPersonalID", "")));
		String minute = r.s("yyyyMMddHHmm", "");
		java.text.SimpleDateFormat local = new java.text.SimpleDateFormat("yyyyMMddHHmm");
		java.util.Set<Integer> seen = new java.util.HashSet<>();
		List<Json.Rec> records = new ArrayList<>();
		for (Json.Rec m : Store.messages)
			if (a != null && a.s("artistID").equals(m.s("artistID")) && m.l("parentNum") == 0 && m.i("messageType") == 0 && !m.b("deleted")
					&& m.i("userIndex") > 0 && local.format(new java.util.Date(m.l("time"))).equals(minute) && seen.add(m.i("userIndex")))
				records.add(Json.obj("userID", m.i("userIndex"), "userImgUrl", Store.imgUrl(m.i("userIndex")), "userName", Store.name(m.i("userIndex")),
						"rank", 0, "yyyyMMddHHmm", Long.parseLong(minute), "millis", (int) (m.l("time") % 60000)));
		records.sort((x, y) -> Integer.compare(x.i("millis"), y.i("millis")));
		for (int i = 0; i < records.size(); i++) records.get(i).put("rank", i + 1);
		Json.Rec me = r.me();
		return Json.obj("result", "success", "participant", records.size(), "StarTimeResultList", Store.page(records, r.i("startPoint"), r.i("displayCount")),
				"myResult", me == null ? null : Store.find(records, x -> x.i("userID") == me.i("userIndex")),
				"lastResult", records.isEmpty() ? null : records.get(records.size() - 1));
	}

	/** /idol/ownboard.do: whether the fandom has its own fan fiction / fan art board (catalogue "boardTable") */
	static Object ownboard(Server.Req r) {
		Json.Rec f = Store.fandom(r.s("artistID", ""));
		String table = f == null ? null : f.s("boardTable");
		return Json.obj("result", "success", "code", table == null ? 0 : 1, "bo_id", table);
	}

	/** /idol/showVideo.do: a reward video watched to its end */
	static Object showVideo(Server.Req r) {
		Json.Rec me = r.me("userID");
		if (me == null) return Store.fail();
		Store.logs.add(Json.obj("kind", "rewardVideo", "event", r.s("event"), "platform", r.s("platform"), "userIndex", me.i("userIndex"),
				"artistID", r.s("artistID"), "deviceID", r.s("deviceID"), "time", Store.now()));
		return Store.success();
	}

	/** /idol/clickNativeAd.do and /idol/viewNativeAds.do */
	static Object nativeAdAction(Server.Req r) {
		Store.logs.add(Json.obj("kind", r.path.contains("click") ? "nativeAdClick" : "nativeAdView", "uuid", r.s("uuid"), "userID", r.s("userID"),
				"adId", r.i("adId"), "artistID", r.s("artistID"), "time", Store.now()));
		return Store.success();
	}
}
