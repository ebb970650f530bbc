// Part of the backend replacement (stubs/server): uploads (multipart, as FileUploader sends them), the files served
// from img.photohub.example, the artist pictures with their tags and reactions, and the voice collection.

import java.util.ArrayList;
import java.util.List;

class Media {
	static final int LIKE_PICTURE = 2011, SHARE = 4001, REPORT_CANCEL = 1000, PICTURE_COMMENT_REPORT = 10;
	static final String ALL_VOICES_ARTIST = "19810325";

	// ---------------------------------------------------------------- uploads and files

	private static Json.Rec failedUpload() {
		return Json.obj("result", "fail", "savedPath", "", "content", "", "imageIndex", 0);
	}

	/** keeps the uploaded file at the given paths on the picture host; answers its first URL */
	private static String keep(Server.Req r, String... paths) throws Exception {
		String name = r.fileName == null ? "file" : r.fileName.toLowerCase();
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
		String type = ext.matches("jpe?g") ? "image/jpeg" : ext.matches("png|gif") ? "image/" + ext
				: ext.matches("m4a|mp4|aac") ? "audio/mp4" : ext.equals("mp3") ? "audio/mpeg" : "application/octet-stream";
		String url = null;
		for (String p : paths) {
			p = p + "." + ext;
			Store.files.put(p, new Server.Raw(200, type, r.file));
			if (url == null) url = Store.IMG_HOST + p;
		}
		Store.uploads.add(Json.obj("url", url, "size", (long) r.file.length, "hash", r.s("hashcode"), "md5", Store.md5(r.file), "time", Store.now()));
		return url;
	}

	/** /idol/v2/imgUpload.do: a picture for a post; it also joins the artist's pictures, not yet categorized */
	static Object imgUpload(Server.Req r) throws Exception {
		Json.Rec me = r.me();
		if (me == null || r.file == null) return failedUpload();
		String url = keep(r, "/i/img/" + Store.nextId("file"));
		Json.Rec img = Json.obj("imageIndex", Store.nextId("image"), "artistID", r.s("artistID", "179917"), "url", url, "urlThum", url,
				"dominantColor", r.s("dominantColor", "888888"), "width", r.i("width"), "height", r.i("height"), "hasFrame", r.b("hasFrame"),
				"commiterUserIndex", me.i("userIndex"), "countryCode", Store.countryName(Store.countryCode(r.s("countryCode"))),
				"regdate", Store.now(), "tags", new ArrayList<Object>());
		Store.images.add(img);
		return Json.obj("result", "success", "savedPath", url, "imageIndex", img.i("imageIndex"));
	}

	/** /idol/upImgUpload.do: the profile picture; its path is relative, served in the l, m and s sizes */
	static Object upImgUpload(Server.Req r) throws Exception {
		Json.Rec me = r.me();
		if (me == null || r.file == null) return failedUpload();
		String name = "p/" + me.i("userIndex") + "_" + Store.nextId("file");
		String url = keep(r, "/i/up/l/" + name, "/i/up/m/" + name, "/i/up/s/" + name);
		String savedPath = name + url.substring(url.lastIndexOf('.'));
		me.put("imgUrl", savedPath);
		return Json.obj("result", "success", "savedPath", savedPath, "imageIndex", 0);
	}

	/** /idol/upMainBgUpload.do: the background of the user page */
	static Object upMainBgUpload(Server.Req r) throws Exception {
		Json.Rec me = r.me();
		if (me == null || r.file == null) return failedUpload();
		String url = keep(r, "/i/bg/" + Store.nextId("file"));
		me.put("bgImageUrl", url);
		return Json.obj("result", "success", "savedPath", url, "imageIndex", 0);
	}

	/** https://db.uploads.example/idol/lockThemeImgUpload.do: a picture of a lock theme to share */
	static Object lockThemeImgUpload(Server.Req r) throws Exception {
		if (r.me() == null || r.file == null) return failedUpload();
		int id = Store.nextId("file");
		String url = keep(r, "/i/lock/" + id);
		return Json.obj("result", "success", "savedPath", url, "imageIndex", id);
	}

	/** /v3/idol/voiceUpload.do: "confirm" with the collection item when the same sound is there already, else "notconfirm" */
	static Object voiceUpload(Server.Req r) throws Exception {
		if (r.me() == null || r.file == null) return failedUpload();
		String md5 = Store.md5(r.file);
		Json.Rec same = Store.find(Store.voices, v -> !v.b("deleted")
				&& Store.find(Store.uploads, u -> u.s("url").equals(v.s("audioLink")) && u.s("md5").equals(md5)) != null);
		if (same != null)
			return Json.obj("result", "confirm", "savedPath", same.s("audioLink"), "content", same.s("content"), "imageIndex", 0,
					"getVoiceItem", voiceItem(same));
		String url = keep(r, "/v/" + Store.nextId("file"));
		return Json.obj("result", "notconfirm", "savedPath", url, "content", url, "imageIndex", 0);
	}

	/** /idol/getDuplicateUploadImgaeUrl.do: the URL of a file uploaded before with the same size and hash, or "none" */
	static Object getDuplicateUploadImageUrl(Server.Req r) {
		String hash = r.s("hashCode", "");
		Json.Rec up = Store.find(Store.uploads, u -> u.l("size") == r.l("fileSize") && (hash.equals(u.s("hash")) || hash.equals(u.s("md5")))
				&& !u.s("url").contains("/i/up/"));
		return Store.result(up == null ? "none" : up.s("url"));
	}

	/** a GET on img.photohub.example (and any other path no route names): an uploaded file or a catalogue picture */
	static Object file(Server.Req r) throws Exception {
		Server.Raw raw = Store.files.get(r.path);
		return raw != null ? raw : Store.placeholder(r.path);
	}

	// ---------------------------------------------------------------- pictures

	static Json.Rec image(long imageIndex) {
		return Store.find(Store.images, i -> i.l("imageIndex") == imageIndex && !i.b("deleted"));
	}

	private static Json.Rec imageJson(Json.Rec img) {
		long idx = img.l("imageIndex");
		int commiter = img.i("commiterUserIndex"), categorizer = img.i("categorizerUserIndex");
		Json.Rec o = img.copy("imageIndex", "countryCode", "hasFrame", "regdate", "url", "width", "height");
		o.put("urlThum", img.s("urlThum") != null ? img.s("urlThum") : img.s("url"));
		o.put("dominantColor", img.s("dominantColor") != null ? img.s("dominantColor") : "888888");
		o.put("commiterUserIndex", commiter);
		o.put("commiterName", commiter == 0 ? img.s("commiterName") : Store.name(commiter));
		o.put("commiterPfUrl", Store.imgUrl(commiter));
		o.put("categorizerUserIndex", categorizer);
		o.put("categorizerName", Store.name(categorizer));
		o.put("categorizerPfUrl", Store.imgUrl(categorizer));
		o.put("likeCount", Store.reactions("Picture", idx, LIKE_PICTURE).size());
		o.put("shareCount", Store.reactions("Picture", idx, SHARE).size());
		o.put("commentCount", Store.filter(Store.messages, m -> m.i("messageType") == 1 && m.l("parentNum") == idx && !m.b("deleted")).size());
		return o;
	}

	private static List<Json.Rec> newestImages(Server.Req r, java.util.function.Predicate<Json.Rec> p, long below) {
		List<Json.Rec> list = Store.filter(Store.images, i -> !i.b("deleted") && (below <= 0 || i.l("imageIndex") < below) && p.test(i));
		list.sort((a, b) -> Long.compare(b.l("imageIndex"), a.l("imageIndex")));
		return Store.page(list, 0, r.i("displayCount"));
	}

	/** /idol/getArtistImgaes.do: an artist's pictures, or those tagged with a member (tagPresetID), below lastImageID */
	static Object getArtistImages(Server.Req r) {
		int tag = r.i("tagPresetID");
		String artistID = r.s("artistID", "");
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec i : newestImages(r, i -> tag > 0 ? i.a("tags").contains((long) tag) : artistID.equals(i.s("artistID")), r.l("lastImageID")))
			out.add(imageJson(i));
		return Json.obj("result", "success", "imageList", out);
	}

	static Object getUnCategorizedArtistImages(Server.Req r) {
		String artistID = r.s("artistID", "");
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec i : newestImages(r, i -> artistID.equals(i.s("artistID")) && i.a("tags").isEmpty(), r.l("pivotTime")))
			out.add(imageJson(i));
		return Json.obj("result", "success", "imageList", out);
	}

	static Object getTagPresetIDList(Server.Req r) {
		Json.Rec img = image(r.l("imageID"));
		return Json.obj("result", img == null ? "fail" : "success", "tagPresetIDList", img == null ? new ArrayList<>() : img.a("tags"));
	}

	/** /idol/categorizeArtistImgae.do: sets which members a picture shows */
	static Object categorizeArtistImage(Server.Req r) {
		Json.Rec me = r.me(), img = image(r.l("imageIndex"));
		if (me == null || img == null) return Store.fail();
		img.put("tags", tags(r.s("tagPresetIDList")));
		img.put("categorizerUserIndex", me.i("userIndex"));
		return Store.success();
	}

	/** the members of a list as "801,802,-803,": a re-categorization names the members taken off with a minus, they are left out */
	static List<Object> tags(String list) {
		List<Object> tags = new ArrayList<>();
		if (list != null)
			for (String t : list.split("[^0-9-]+"))
				if (t.matches("[0-9]+") && !tags.contains(Long.parseLong(t))) tags.add(Long.parseLong(t));
		return tags;
	}

	/** /idol/getArtistList_v2.do: the group (artistPersonalID == artistID) and its members */
	static Object getArtistList(Server.Req r) {
		String artistID = r.s("artistID", "");
		List<Json.Rec> list = Store.artists(artistID);
		Json.Rec f = Store.fandom(artistID);
		if (list.isEmpty() && f != null)
			list.add(Json.obj("artistID", artistID, "artistPersonalID", artistID, "name", f.s("teamName"), "imageLink", f.s("imageLink"),
					"tagPresetID", 786, "isGroup", f.i("isGroup"), "debutInfo", f.s("debutInfo")));
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec a : list) {
			Json.Rec o = new Json.Rec();
			for (String k : new String[] {"artistID", "artistPersonalID", "name", "keyword_ko", "imageLink", "activityInfo", "groupName",
					"birthDay", "bodyInfo", "debutInfo"})
				o.put(k, a.s(k) == null ? "" : a.s(k));
			o.putAll(a);
			out.add(o);
		}
		return Json.obj("result", "success", "artistList", out);
	}

	/**
	 * /idol/insertPitureReaction.do: like (taken back with "alreadyReacted" when given twice), share, report (once per user),
	 * report taken back (1000), or a report of a picture comment (10, targetIndex = the comment)
	 */
	static Object insertPictureReaction(Server.Req r) {
		Json.Rec me = r.me();
		if (me == null) return Store.fail();
		int type = r.i("eReaction"), user = me.i("userIndex");
		long target = r.l("targetIndex");
		String artistID = r.s("artistID");
		if (type == PICTURE_COMMENT_REPORT) return Timeline.react("PictureComment", target, type, user, artistID);
		if (type == LIKE_PICTURE || type == SHARE) return Timeline.react("Picture", target, type, user, artistID);
		List<Json.Rec> mine = Store.filter(Store.reactions, x -> x.s("cat").equals("Picture") && x.l("index") == target && x.i("userIndex") == user
				&& x.i("type") < REPORT_CANCEL);
		if (type == REPORT_CANCEL) {
			Store.reactions.removeAll(mine);
			return Store.success();
		}
		if (!mine.isEmpty()) return Store.result("alreadyReacted");
		Store.addReaction("Picture", target, type, user, artistID);
		return Store.success();
	}

	// ---------------------------------------------------------------- voices

	static Json.Rec voice(long id) {
		return Store.find(Store.voices, v -> v.l("voiceCollectionID") == id && !v.b("deleted"));
	}

	/** a voice item as ParseHelper.getVoiceItem and getVoiceCollection read it; the artist is its first tagged member */
	static Json.Rec voiceItem(Json.Rec v) {
		List<Object> tags = v.a("tags");
		Json.Rec a = tags.isEmpty() ? null : Store.artistByTag(((Number) tags.get(0)).intValue());
		Json.Rec f = Store.fandom(v.s("artistID"));
		return Json.obj("voiceCollectionID", v.i("voiceCollectionID"), "artistID", v.s("artistID"), "epending", v.i("epending"),
				"audioLink", v.s("audioLink"), "content", v.s("content"), "hashCode", v.s("hashCode"),
				"imageLink", a != null ? a.s("imageLink") : f != null ? f.s("imageLink") : "",
				"artistName", a != null ? a.s("name") : f != null ? f.s("teamName") : "", "voiceUploader", Store.name(v.i("userIndex")),
				"peapleCount", Math.max(1, tags.size()), "tagPresetID", tags.isEmpty() ? 0 : tags.get(0));
	}

	private static Object voiceList(Server.Req r, java.util.function.Predicate<Json.Rec> p) {
		List<Json.Rec> list = Store.filter(Store.voices, v -> !v.b("deleted") && p.test(v));
		java.util.Collections.reverse(list);
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec v : Store.page(list, r.i("startPoint"), r.i("displayCount"))) out.add(voiceItem(v));
		return Json.obj("result", "success", "VoiceCollectionList", out);
	}

	/**
	 * /v3/idol/getVoiceCollectionList.do: an artist's voices that are not waiting for review (epending 2), by member (tagPresetID);
	 * for the artist 19810325 (the reviewers' view) every voice with the given ePending
	 */
	static Object getVoiceCollectionList(Server.Req r) {
		String artistID = r.s("artistID", "");
		int tag = r.i("tagPresetID"), pending = r.i("ePending");
		if (artistID.equals(ALL_VOICES_ARTIST)) return voiceList(r, v -> v.i("epending") == pending);
		return voiceList(r, v -> artistID.equals(v.s("artistID")) && v.i("epending") != 2 && (tag <= 0 || v.a("tags").contains((long) tag)));
	}

	static Object getAdmPendingVoiceList(Server.Req r) {
		int pending = r.s("ePending") == null ? 2 : r.i("ePending");
		return voiceList(r, v -> v.i("epending") == pending);
	}

	/** /v3/idol/insertVoiceCollectionItem.do: its "result" is the new item's id */
	static Object insertVoiceCollectionItem(Server.Req r) {
		Json.Rec me = r.me("userID");
		if (me == null || r.s("audioLink") == null) return Store.fail();
		Json.Rec v = Json.obj("voiceCollectionID", Store.nextId("voice"), "artistID", r.s("artistID"), "content", r.s("content", ""),
				"audioLink", r.s("audioLink"), "hashCode", r.s("hashcode"), "userIndex", me.i("userIndex"), "epending", r.i("ePending"),
				"countryCode", r.s("countryCode"), "tags", new ArrayList<Object>(), "time", Store.now());
		Store.voices.add(v);
		return Store.result(String.valueOf(v.i("voiceCollectionID")));
	}

	/** /v3/idol/updateVoiceCollectionItem.do: by its uploader or a manager (a reviewer confirms with ePending=0) */
	static Object updateVoiceCollectionItem(Server.Req r) {
		Json.Rec v = voice(r.l("voiceCollectionID"));
		if (!mayEdit(r.me(), v)) return Store.fail();
		if (r.s("content") != null) v.put("content", r.s("content"));
		if (r.s("hashcode") != null) v.put("hashCode", r.s("hashcode"));
		v.put("epending", r.i("ePending"));
		return Store.success();
	}

	static Object deleteVoiceCollectionItem(Server.Req r) {
		Json.Rec v = voice(r.l("voiceCollectionID"));
		if (!mayEdit(r.me(), v)) return Store.fail();
		v.put("deleted", true);
		return Store.success();
	}

	private static boolean mayEdit(Json.Rec me, Json.Rec v) {
		return me != null && v != null && (v.i("userIndex") == me.i("userIndex") || Store.isManager(me));
	}

	/** /v3/idol/categorizeArtistAndVoiceGetItem.do: sets the members a voice is of; answers the item */
	static Object categorizeArtistAndVoiceGetItem(Server.Req r) {
		Json.Rec v = voice(r.l("voiceID"));
		if (!mayEdit(r.me(), v)) return Store.fail();
		v.put("tags", tags(r.s("tagPresetIDList")));
		return Json.obj("result", "success", "getVoiceItem", voiceItem(v));
	}
}
