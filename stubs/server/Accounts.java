// Part of the backend replacement (stubs/server): accounts, sessions, start-up calls and the fandom list.

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class Accounts {

	// ---------------------------------------------------------------- sign-up and sign-in

	/** /idol/insertUser_v2.do: sign-up with e-mail, password and nickname */
	static Object insertUser(Server.Req r) {
		String email = r.s("email"), password = r.s("password"), name = r.s("name");
		if (email == null || password == null || name == null) return Store.fail();
		Json.Rec same = byEmail(email);
		if (same != null) return Store.result(same.b("withdrawn") ? "withdraw" : "duplicate_email");
		if (nameTaken(name, 0)) return Store.result("duplicate_nickName");
		return signIn(r, newUser(email, password, name, null, "Fandom"));
	}

	/** /idol/insertUserWith{Facebook,GooglePlus,Kakao}.do: sign-up or sign-in with another service's account */
	static Object insertUserWithSns(Server.Req r) {
		String type = r.path.contains("Facebook") ? "Facebook" : r.path.contains("GooglePlus") ? "GooglePlus" : "Kakao";
		String key = type.equals("Facebook") ? r.s("fbAccessToken") : r.s("email");
		if (key == null) return Store.fail();
		Json.Rec u = Store.find(Store.users, x -> type.equals(x.s("loginType")) && key.equals(x.s("snsKey")));
		if (u != null) return u.b("withdrawn") ? Store.result("withdraw") : signIn(r, u);
		String email = r.s("email");
		if (email != null && byEmail(email) != null) return Store.result("duplicate_email");
		String name = r.s("name", type + (Store.users.size() + 1));
		if (nameTaken(name, 0)) return Store.result("duplicate_nickName");
		u = newUser(email, null, name, r.s("imgUrl"), type);
		u.put("snsKey", key);
		return signIn(r, u);
	}

	/** /idol/login.do: e-mail and password */
	static Object login(Server.Req r) {
		Json.Rec u = byEmail(r.s("email", ""));
		if (u == null || u.s("password") == null || !u.s("password").equals(r.s("password"))) return Store.result("fail");
		if (u.b("withdrawn")) return Store.result("withdraw");
		return signIn(r, u);
	}

	/** /idol/autoLogin.do: by the session of the last sign-in, else by the device that signed in */
	static Object autoLogin(Server.Req r) {
		String sid = r.sessionID();
		Json.Rec u = sid != null ? Store.user(Store.sessions.get(sid)) : null;
		if (u == null && r.s("uuid") != null && Store.devices.containsKey(r.s("uuid"))) u = Store.user(Store.devices.get(r.s("uuid")));
		if (u == null || u.b("withdrawn")) return Store.result("invalid");
		if (sid == null) return signIn(r, u);
		r.setCookie = sid;
		remember(r, u);
		return answer(u, sid);
	}

	/** /idol/logout.do: ends the session; the user's devices no longer sign in by themselves */
	static Object logout(Server.Req r) {
		String sid = r.sessionID();
		Integer userIndex = sid != null ? Store.sessions.remove(sid) : null;
		if (userIndex != null) Store.devices.values().removeIf(i -> i.equals(userIndex));
		r.setCookie = "";
		return Store.success();
	}

	static Object changePassword(Server.Req r) {
		Json.Rec u = r.me();
		// an account without a password (a Facebook, Google+ or Kakao sign-up) sets its first one
		if (u == null || u.s("password") != null && !u.s("password").equals(r.s("password")) || r.s("newPasswd") == null) return Store.fail();
		u.put("password", r.s("newPasswd"));
		return Store.success();
	}

	/** /idol/updateUserNickName.do: unique names; a changed name stays for nickNameLockDays unless an item (a change ticket:
	 * changeNicknameCount is the count of tickets left, as Fm_Setting_Default shows it) is used */
	static Object updateUserNickName(Server.Req r) {
		Json.Rec u = r.me();
		String name = r.s("name");
		if (u == null || name == null) return Store.fail();
		if (nameTaken(name, u.i("userIndex"))) return Store.result("duplicate_nickName");
		boolean useItem = r.b("useItem");
		if (useItem && u.i("changeNicknameCount") <= 0) return Store.result("notEnoughItem");
		long days = Store.setting("nickNameLockDays");
		long next = u.l("nickChangedAt") + days * 86400000L;
		if (u.l("nickChangedAt") > 0 && next > System.currentTimeMillis() && !useItem)
			return Store.result("doNotModify_" + Store.time(next) + "_" + days);
		u.with("name", name).with("nickChangedAt", Store.now());
		if (useItem) u.put("changeNicknameCount", u.i("changeNicknameCount") - 1);
		return Store.success();
	}

	static Object withdrawUser(Server.Req r) {
		Json.Rec u = r.me();
		if (u == null || (r.s("email") != null && !r.s("email").equalsIgnoreCase(u.s("email")))) return Store.fail();
		u.put("withdrawn", true);
		Store.sessions.values().removeIf(i -> i == u.i("userIndex"));
		Store.devices.values().removeIf(i -> i == u.i("userIndex"));
		return Store.success();
	}

	/** /idol/resetPasswd/findPasswd.do: the mail is not sent; the request is kept */
	static Object findPasswd(Server.Req r) {
		Json.Rec u = byEmail(r.s("ToEmail", ""));
		if (u == null || u.b("withdrawn") || u.s("password") == null) return Store.fail();
		Store.logs.add(Json.obj("kind", "findPasswd", "userIndex", u.i("userIndex"), "time", Store.now()));
		return Store.success();
	}

	/** /user/findEmail.do: the (partly hidden) e-mail of the account with that nickname */
	static Object findEmail(Server.Req r) {
		List<Json.Rec> list = new ArrayList<>();
		for (Json.Rec u : Store.filter(Store.users, x -> x.s("email") != null && !x.b("withdrawn") && x.s("name").equals(r.s("name"))))
			list.add(Json.obj("email", u.s("email").replaceAll("^(.{2})[^@]*", "$1***")));
		return Json.obj("result", "success", "userInfoDTO", list);
	}

	// ---------------------------------------------------------------- start-up

	static Object checkVersion(Server.Req r) {
		Json.Rec v = Store.data.o("version");
		return Json.obj("result", "success", "packageName", v.s("packageName"),
				"versionInfo", v.copy("version", "mustUpdate", "notice"));
	}

	/** /v3/idol/getInterstitialNotice.do: the banner that is showing now, as the "result" object */
	static Object getInterstitialNotice(Server.Req r) {
		long now = System.currentTimeMillis();
		for (Json.Rec n : Store.cat("interstitialNotices"))
			if (Store.parseTime(n.s("start"), Long.MAX_VALUE) <= now && now <= Store.parseTime(n.s("end"), 0))
				return Json.obj("result", n.copy("mainText", "subText", "start", "end", "noticeCode"));
		return Store.result("none");
	}

	/** /idol/getSettingInfo.do: the count of notices since the last check and the current version */
	static Object getSettingInfo(Server.Req r) {
		long since = Store.parseTime(r.s("lastSettingCheck"), 0);
		int newNC = Store.filter(Store.notices, n -> !n.b("deleted") && n.l("time") >= since).size();
		int version = Integer.parseInt(Store.data.o("version").s("version").replaceAll("[^0-9]", ""));
		return Json.obj("result", Json.obj("isSuccess", 1, "newNC", newNC, "currVersion", version));
	}

	static Object updateRatingCount(Server.Req r) {
		Store.logs.add(Json.obj("kind", "visit", "artistID", r.s("artistID"), "category", r.s("category"), "time", Store.now()));
		return Store.success();
	}

	static Object registerUserGCM(Server.Req r) {
		Json.Rec u = r.me();
		String gcmID = r.b("isRegister") ? r.s("gcmID") : null;
		if (u != null) u.put("gcmID", gcmID);
		Store.logs.add(Json.obj("kind", "gcm", "adid", r.s("adid"), "gcmID", gcmID, "time", Store.now()));
		return Store.success();
	}

	/** /idol/getFandomList.do: the catalogue's fandoms with their day and week counts from what was kept */
	static Object getFandomList(Server.Req r) {
		List<Json.Rec> list = new ArrayList<>();
		long day = System.currentTimeMillis() / 86400000L * 86400000L, week = System.currentTimeMillis() - 7 * 86400000L;
		for (Json.Rec f : Store.cat("fandoms")) {
			String id = f.s("artistID");
			Json.Rec o = f.copy("artistID", "teamName", "imageLink", "debutInfo", "teamInfo", "isMan", "isGroup", "registrationDate",
					"popularityRating", "introduceApp", "searchKeyword");
			o.put("storeLink", Json.write(f.o("storeLink")));
			String[] kinds = {"Visit", "Message", "Share", "Like"};
			for (String k : kinds) {
				o.put("daily" + k, count(k, id, day));
				o.put("weekly" + k, count(k, id, week));
			}
			list.add(o);
		}
		return Json.obj("result", "success", "fandomList", list);
	}

	private static int count(String kind, String artistID, long since) {
		switch (kind) {
		case "Visit":
			return Store.filter(Store.logs, x -> "visit".equals(x.s("kind")) && artistID.equals(x.s("artistID")) && x.l("time") >= since).size();
		case "Message":
			return Store.filter(Store.messages, x -> artistID.equals(x.s("artistID")) && x.l("parentNum") == 0 && x.i("messageType") == 0
					&& x.l("time") >= since).size();
		default:
			int type = kind.equals("Share") ? 4001 : 2001;
			return Store.filter(Store.reactions, x -> artistID.equals(x.s("artistID")) && (x.i("type") == type || type == 2001 && x.i("type") == 2011)
					&& x.l("time") >= since).size();
		}
	}

	// ---------------------------------------------------------------- helpers

	static Json.Rec byEmail(String email) {
		return Store.find(Store.users, u -> u.s("email") != null && u.s("email").equalsIgnoreCase(email));
	}

	static boolean nameTaken(String name, int exceptUserIndex) {
		return Store.find(Store.users, u -> name.equalsIgnoreCase(u.s("name")) && u.i("userIndex") != exceptUserIndex) != null;
	}

	private static Json.Rec newUser(String email, String password, String name, String imgUrl, String loginType) {
		return Store.addUser(Json.obj("email", email, "password", password, "name", name, "imgUrl", imgUrl, "loginType", loginType,
				"scheduleRank", Store.setting("defaultScheduleRank"), "secretPostAble", Store.setting("secretPostAble"),
				"friendShipWriteAble", Store.setting("friendShipWriteAble"), "changeNicknameCount", Store.setting("nickNameTickets")));
	}

	/** a new session for the user: the JSESSIONID cookie, and the sign-in answer */
	private static Object signIn(Server.Req r, Json.Rec u) {
		String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		Store.sessions.put(sid, u.i("userIndex"));
		r.setCookie = sid;
		remember(r, u);
		return answer(u, sid);
	}

	private static void remember(Server.Req r, Json.Rec u) {
		if (r.s("uuid") != null) Store.devices.put(r.s("uuid"), u.i("userIndex"));
		if (r.s("gcmID") != null) u.put("gcmID", r.s("gcmID"));
	}

	/** the sign-in answer that MainUserCtrl.setAllUserData reads: userInfo and addictedList; privileges for PrivilegeHelper.parse */
	static Json.Rec answer(Json.Rec u, String sid) {
		int idx = u.i("userIndex");
		String type = u.s("loginType");
		// password: MainUserCtrl.setAllUserData keeps it in userInfo, and Fm_Change_Passwd asks for the current one only when it is there
		Json.Rec info = Json.obj("userIndex", idx, "name", u.s("name"), "email", u.s("email"), "password", u.s("password"), "imgUrl", u.s("imgUrl"), "sessionID", sid,
				"loginType", type, "fbLinked", "Facebook".equals(type), "twLinked", false, "gpLinked", "GooglePlus".equals(type),
				"kkLinked", "Kakao".equals(type), "scheduleRank", u.i("scheduleRank"), "changeNicknameCount", u.i("changeNicknameCount"),
				"secretPostUsed", Store.filter(Store.messages, m -> m.i("userIndex") == idx && m.i("inputType") == 1).size(),
				"secretPostAble", u.i("secretPostAble"),
				"friendShipWriteUsed", Store.filter(Store.messages, m -> m.i("userIndex") == idx && m.i("inputType") == 2).size(),
				"friendShipWriteAble", u.i("friendShipWriteAble"), "currAddictedArtistID", u.s("currAddictedArtistID"));
		return Json.obj("result", "success", "userInfo", info, "addictedList", Social.addictedList(u), "privileges", u.a("privileges"));
	}
}
