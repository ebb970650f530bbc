// Part of the backend replacement (stubs/server): shared lock themes. A theme that a user shares (its pictures uploaded
// first with lockThemeImgUpload.do) waits until a manager approves it (isAuth); approved themes are listed for everyone and
// counted when downloaded. Its owner or a manager removes it to the removed list, from which a manager may approve it again.
// The nested styles are kept and sent back as JSON text, as LockThemeHelper reads them.

import java.util.ArrayList;
import java.util.List;

class LockThemes {

	private static Json.Rec theme(int lockID) {
		return Store.find(Store.lockThemes, t -> t.i("lockID") == lockID);
	}

	/** a theme as LockThemeHelper.createLockThemeDTOByJsonObject reads it */
	private static Json.Rec json(Json.Rec t) {
		Json.Rec o = t.copy("lockID", "title", "artistID", "createDate", "updateDate", "bgImages", "buttonImages", "starProfile", "clockStyle",
				"balloonStyle", "download", "isAuth");
		o.put("userID", t.i("userIndex"));
		return o;
	}

	/** a page (pageIndex from 1) of themes, newest first or most downloaded first; an empty page ends the app's list */
	private static Object page(Server.Req r, List<Json.Rec> list, boolean downloadSort) {
		list.sort((a, b) -> downloadSort && a.i("download") != b.i("download") ? Integer.compare(b.i("download"), a.i("download"))
				: Integer.compare(b.i("lockID"), a.i("lockID")));
		int count = r.i("displayCount") > 0 ? r.i("displayCount") : 10;
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec t : Store.page(list, (Math.max(1, r.i("pageIndex")) - 1) * count, count)) out.add(json(t));
		return Json.obj("result", out.isEmpty() ? "empty" : "success", "lockThemeDTOList", out);
	}

	private static boolean ofArtist(Server.Req r, Json.Rec t) {
		return r.l("artistID") == 0 || r.l("artistID") == t.l("artistID");
	}

	/** /idol/getLockTheme.do: approved themes of a fandom (artistID 0: all); waiting ones (isAuth=false): all for a manager, else the caller's */
	static Object getLockTheme(Server.Req r) {
		Json.Rec me = r.me();
		boolean auth = r.b("isAuth");
		return page(r, Store.filter(Store.lockThemes, t -> !t.b("isRemove") && t.b("isAuth") == auth && ofArtist(r, t)
				&& (auth || Store.isManager(me) || me != null && t.i("userIndex") == me.i("userIndex"))), r.b("downloadSort"));
	}

	/** /idol/getRemovedLockTheme.do: for a manager */
	static Object getRemovedLockTheme(Server.Req r) {
		if (!Store.isManager(r.me())) return Store.fail();
		return page(r, Store.filter(Store.lockThemes, t -> t.b("isRemove") && ofArtist(r, t)), false);
	}

	/** JSON (or JSON text) of the expected kind, as JSON text, or null */
	private static String jsonText(String s, Class<?> kind) {
		try {
			Object o = s == null ? null : Json.read(s);
			return kind.isInstance(o) ? Json.write(o) : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** /idol/createLockTheme.do: shares a theme of the caller; it waits for approval */
	static Object createLockTheme(Server.Req r) {
		Json.Rec me = r.me();
		String bg = jsonText(r.s("bgImages", "[]"), List.class), buttons = jsonText(r.s("buttonImages", "[]"), List.class);
		String clock = jsonText(r.s("clockStyle"), Json.Rec.class), balloon = jsonText(r.s("balloonStyle"), Json.Rec.class);
		if (me == null || r.s("title") == null || r.l("artistID") == 0 || bg == null || buttons == null || clock == null || balloon == null)
			return Store.fail();
		Json.Rec t = Json.obj("lockID", Store.nextId("lockTheme"), "userIndex", me.i("userIndex"), "artistID", r.l("artistID"), "title", r.s("title"),
				"createDate", r.s("createDate", Store.time(Store.now())), "updateDate", r.s("updateDate", ""), "bgImages", bg, "buttonImages", buttons,
				"starProfile", r.s("starProfile", ""), "clockStyle", clock, "balloonStyle", balloon, "download", 0, "isAuth", false, "isRemove", false);
		Store.lockThemes.add(t);
		return Json.obj("result", "success", "lockID", t.i("lockID"));
	}

	/** /idol/authLockTheme.do: a manager approves (isAuth) or holds back a theme; a removed one comes back */
	static Object authLockTheme(Server.Req r) {
		Json.Rec t = theme(r.i("lockID"));
		if (t == null || !Store.isManager(r.me())) return Store.fail();
		t.with("isAuth", r.b("isAuth")).with("isRemove", false);
		return Store.success();
	}

	/** /idol/removeLockTheme.do: by its owner or a manager */
	static Object removeLockTheme(Server.Req r) {
		Json.Rec me = r.me(), t = theme(r.i("lockID"));
		if (me == null || t == null || (t.i("userIndex") != me.i("userIndex") && !Store.isManager(me))) return Store.fail();
		t.with("isRemove", true).with("isAuth", false);
		return Store.success();
	}

	/** /idol/downloadLockTheme.do: an approved theme (or the caller's, for a manager any), counted as a download */
	static Object downloadLockTheme(Server.Req r) {
		Json.Rec me = r.me(), t = theme(r.i("lockID"));
		boolean mine = me != null && t != null && (t.i("userIndex") == me.i("userIndex") || Store.isManager(me));
		if (t == null || !mine && (!t.b("isAuth") || t.b("isRemove"))) return Store.fail();
		t.put("download", t.i("download") + 1);
		return Json.obj("result", "success", "lockThemeDTO", json(t));
	}
}
