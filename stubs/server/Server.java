// Part of the backend replacement (stubs/server): the listeners (http on 80, https on 443: a small HTTP/1.1 server
// that answers one request per connection and writes header names as given, e.g. "Set-Cookie"), the routing table
// and the request helper. Every answer comes from what Store keeps.
//
// Usage: java -cp build/classes Server DATA_FILE KEYSTORE PASSWORD [HTTP_PORT HTTPS_PORT]
// Adding a path: one route(...) line below and a handler method (Req -> answer) in the area's file. A route that ends
// with "/" also answers every path below it (e.g. /feeds/api/playlists/ID), unless a longer route matches.

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	private static final Map<String, Handler> routes = new HashMap<>();

	static void route(String path, Handler h) {
		routes.put(path, h);
	}

	/** the handler of a path: its own route, else the longest route ending with "/" that it starts with */
	static Handler handler(String path) {
		Handler h = routes.get(path);
		String best = "";
		if (h == null)
			for (String k : routes.keySet())
				if (k.endsWith("/") && path.startsWith(k) && k.length() > best.length()) best = k;
		return h != null ? h : routes.get(best);
	}

	static void routes() {
		// part 1: accounts and start-up
		route("/idol/insertUser_v2.do", Accounts::insertUser);
		route("/idol/insertUserWithFacebook.do", Accounts::insertUserWithSns);
		route("/idol/insertUserWithGooglePlus.do", Accounts::insertUserWithSns);
		route("/idol/insertUserWithKakao.do", Accounts::insertUserWithSns);
		route("/idol/login.do", Accounts::login);
		route("/idol/autoLogin.do", Accounts::autoLogin);
		route("/idol/logout.do", Accounts::logout);
		route("/idol/changePassword.do", Accounts::changePassword);
		route("/idol/updateUserNickName.do", Accounts::updateUserNickName);
		route("/idol/withdrawUser.do", Accounts::withdrawUser);
		route("/idol/resetPasswd/findPasswd.do", Accounts::findPasswd);
		route("/user/findEmail.do", Accounts::findEmail);
		route("/idol/checkVersion.do", Accounts::checkVersion);
		route("/v3/idol/getInterstitialNotice.do", Accounts::getInterstitialNotice);
		route("/idol/getSettingInfo.do", Accounts::getSettingInfo);
		route("/idol/updateRatingCount.do", Accounts::updateRatingCount);
		route("/idol/registerUserGCM.do", Accounts::registerUserGCM);
		route("/idol/getFandomList.do", Accounts::getFandomList);
		// part 1: timeline
		route("/idol/v2/getMessageList.do", Timeline::getMessageList);
		route("/idol/getMessage.do", Timeline::getMessage);
		route("/idol/insertMessage.do", Timeline::insertMessage);
		route("/idol/deleteMessage.do", Timeline::deleteMessage);
		route("/idol/v2/insertMessageReaction.do", Timeline::insertMessageReaction);
		route("/idol/getLikeUserList.do", Timeline::getLikeUserList);
		route("/v3/idol/insertDailyScoreMessage.do", Timeline::insertDailyScoreMessage);
		// part 1: uploads, files, logs
		route("/idol/v2/imgUpload.do", Media::imgUpload);
		route("/idol/upImgUpload.do", Media::upImgUpload);
		route("/idol/upMainBgUpload.do", Media::upMainBgUpload);
		route("/v3/idol/voiceUpload.do", Media::voiceUpload);
		route("/idol/getDuplicateUploadImgaeUrl.do", Media::getDuplicateUploadImageUrl);
		route("/deeplink.do", Misc::deeplink);
		route("/log/native_ad.php", Misc::nativeAdLog);
		// part 2: user page, follows, addicted fans
		route("/user/getUserPageInfo.do", Social::getUserPageInfo);
		route("/user/follow.do", Social::follow);
		route("/user/getFollowerList.do", Social::getFollowerList);
		route("/user/getFollowingList.do", Social::getFollowingList);
		route("/cf/registerAddicted.do", Social::registerAddicted);
		route("/cf/withDrawAddicted.do", Social::withDrawAddicted);
		route("/v3/user/isDuplicateAddictedUserName.do", Social::isDuplicateAddictedUserName);
		// part 2: notes and communicate
		route("/idol/getNoteList.do", Social::getNoteList);
		route("/idol/sendNote.do", Social::sendNote);
		route("/idol/deleteNoteList.do", Social::deleteNoteList);
		route("/idol/getUnpushedNote.do", Social::getUnpushedNote);
		route("/idol/registerToCommunicate.do", Social::registerToCommunicate);
		route("/idol/getCommunicateList.do", Social::getCommunicateList);
		route("/idol/communicate.do", Social::communicate);
		route("/idol/reportCommunicate.do", Social::reportCommunicate);
		// part 2: pictures and voices
		route("/idol/getArtistImgaes.do", Media::getArtistImages);
		route("/idol/getArtistList_v2.do", Media::getArtistList);
		route("/idol/insertPitureReaction.do", Media::insertPictureReaction);
		route("/idol/getUnCategorizedArtistImgaes.do", Media::getUnCategorizedArtistImages);
		route("/idol/getTagPresetIDList.do", Media::getTagPresetIDList);
		route("/idol/categorizeArtistImgae.do", Media::categorizeArtistImage);
		route("/v3/idol/getVoiceCollectionList.do", Media::getVoiceCollectionList);
		route("/v3/idol/getAdmPendingVoiceList.do", Media::getAdmPendingVoiceList);
		route("/v3/idol/insertVoiceCollectionItem.do", Media::insertVoiceCollectionItem);
		route("/v3/idol/updateVoiceCollectionItem.do", Media::updateVoiceCollectionItem);
		route("/v3/idol/deleteVoiceCollectionItem.do", Media::deleteVoiceCollectionItem);
		route("/v3/idol/categorizeArtistAndVoiceGetItem.do", Media::categorizeArtistAndVoiceGetItem);
		// part 2: schedule
		route("/idol/getMonthSchedule.do", Schedules::getMonthSchedule);
		route("/idol/getDayScheduleList.do", Schedules::getDayScheduleList);
		route("/idol/getSchedule_v2.do", Schedules::getSchedule);
		route("/idol/getDaySchedule.do", Schedules::getDaySchedule);
		route("/idol/addDaySchedule_v2.do", Schedules::addDaySchedule);
		route("/idol/deleteSchedule.do", Schedules::deleteSchedule);
		route("/idol/registeToPendingSchedule.do", Schedules::registerToPendingSchedule);
		route("/idol/getScheduleHistory.do", Schedules::getScheduleHistory);
		route("/idol/getScheduleMessageList.do", Schedules::getScheduleMessageList);
		route("/idol/insertScheduleMessage.do", Schedules::insertScheduleMessage);
		route("/idol/deleteScheduleMessage.do", Schedules::deleteScheduleMessage);
		route("/idol/insertScheduleReaction.do", Schedules::insertScheduleReaction);
		// part 2: albums, notices, lock screen, support votes, store link, videos, web boards
		route("/idol/getAlbumList.do", Misc::getAlbumList);
		route("/idol/getSongList.do", Misc::getSongList);
		route("/idol/getNoticeList.do", Notices::getNoticeList);
		route("/idol/getLsStarComment.do", Misc::getLsStarComment);
		route("/idol/getSupportArtistList.do", Misc::getSupportArtistList);
		route("/idol/voteSupportArtist.do", Misc::voteSupportArtist);
		route("/idol/getStoreLink.do", Misc::getStoreLink);
		route("/feeds/api/videos", Misc::youtubeVideos);
		route("/main.php", Misc::webBoard);
		route("/fanfic.php", Misc::webBoard);
		route("/fanart.php", Misc::webBoard);
		route("/bbs/board.php", Misc::webBoard);
		// part 3: schedule calendar, answers to a schedule's questions and its web pages
		route("/idol/getMonthlySchedule.do", Schedules::getMonthlySchedule);
		route("/idol/insertScheduleAnswer.do", Schedules::insertScheduleAnswer);
		route("/idol/updateScheduleAnswer.do", Schedules::updateScheduleAnswer);
		route("/web/schedule/detail.do", Schedules::detailPage);
		route("/web/schedule/answerList.do", Schedules::answerListPage);
		// part 3: YouTube playlists of a channel and their videos (gdata.youtube.com)
		route("/feeds/api/users/", Misc::youtubePlaylists);
		route("/feeds/api/playlists/", Misc::youtubePlaylistVideos);
		// part 3: lock themes
		route("/idol/getLockTheme.do", LockThemes::getLockTheme);
		route("/idol/getRemovedLockTheme.do", LockThemes::getRemovedLockTheme);
		route("/idol/createLockTheme.do", LockThemes::createLockTheme);
		route("/idol/authLockTheme.do", LockThemes::authLockTheme);
		route("/idol/removeLockTheme.do", LockThemes::removeLockTheme);
		route("/idol/downloadLockTheme.do", LockThemes::downloadLockTheme);
		route("/idol/lockThemeImgUpload.do", Media::lockThemeImgUpload);
		// part 3: fandom and agency notices, events
		route("/idol/getAgencyNoticeList.do", Notices::getAgencyNoticeList);
		route("/idol/deleteAgencyNotice.do", Notices::deleteAgencyNotice);
		route("/idol/insertOrModifyNotice.do", Notices::insertOrModifyNotice);
		route("/idol/getEventInfo.do", Notices::getEventInfo);
		route("/idol/joinEvent.do", Notices::joinEvent);
		route("/idol/getEventJoinedUserList.do", Notices::getEventJoinedUserList);
		// part 3: scrap collections
		route("/user/getCollectionList.do", Scraps::getCollectionList);
		route("/user/insertOrModifyCollection.do", Scraps::insertOrModifyCollection);
		route("/user/reorderCollection.do", Scraps::reorderCollection);
		route("/user/deleteCollection.do", Scraps::deleteCollection);
		route("/user/getCollectionItemList.do", Scraps::getCollectionItemList);
		route("/user/insertItemToCollection.do", Scraps::insertItemToCollection);
		route("/user/reorderItemInCollection.do", Scraps::reorderItemInCollection);
		route("/user/deleteItemFromCollection.do", Scraps::deleteItemFromCollection);
		// part 3: star time, the fandom's own boards, reward videos, native ads, the note box
		route("/idol/getStarTimeResult.do", Misc::getStarTimeResult);
		route("/idol/ownboard.do", Misc::ownboard);
		route("/idol/showVideo.do", Misc::showVideo);
		route("/idol/clickNativeAd.do", Misc::nativeAdAction);
		route("/idol/viewNativeAds.do", Misc::nativeAdAction);
		route("/idol/getNoteLists.do", Social::getNoteLists);
		// part 4: talk board
		route("/idol/getTalkList.do", Talks::getTalkList);
		route("/idol/isAbleToWriteTalk.do", Talks::isAbleToWriteTalk);
		route("/idol/searchTalk.do", Talks::searchTalk);
		route("/idol/getTalk.do", Talks::getTalk);
		route("/idol/insertTalk.do", Talks::insertTalk);
		route("/idol/updateTalk.do", Talks::updateTalk);
		route("/idol/deleteTalk.do", Talks::deleteTalk);
		// part 4: comments of posts, pictures, supports, talks and schedules, and the user search of @mentions
		route("/idol/getCommentList.do", Comments::getCommentList);
		route("/idol/insertComment.do", Comments::insertComment);
		route("/idol/deleteComment.do", Comments::deleteComment);
		route("/user/userSearch.do", Comments::userSearch);
		// part 4: reactions and reports, hashtags, copies to the boards, help pages
		route("/idol/insertReaction.do", Reactions::insertReaction);
		route("/idol/insertReport.do", Reactions::insertReport);
		route("/idol/deleteReport.do", Reactions::deleteReport);
		route("/idol/getHashTagPostList.do", Timeline::getHashTagPostList);
		route("/idol/copyTimelineToBoard.do", Timeline::copyTimelineToBoard);
		route("/idol/getHelp.do", Notices::getHelp);
	}

	/** A non-JSON answer. */
	static class Raw {
		final int status;
		final String type;
		final byte[] body;

		Raw(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static Raw html(String s) {
		return new Raw(200, "text/html; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	/** One request: its parameters (query, form or multipart), its headers, its session and the cookie to set. */
	static class Req {
		final String method, path, host;
		final Map<String, String> headers;
		final Map<String, String> p = new HashMap<>();
		byte[] file;
		String fileName;
		String setCookie;

		Req(String method, String target, Map<String, String> headers, byte[] body) {
			this.method = method;
			this.headers = headers;
			this.host = headers.getOrDefault("host", "");
			if (target.startsWith("http://") || target.startsWith("https://")) target = target.substring(target.indexOf('/', target.indexOf("//") + 2));
			int q = target.indexOf('?');
			this.path = q < 0 ? target : target.substring(0, q);
			if (q >= 0) parseQuery(target.substring(q + 1));
			String type = headers.get("content-type");
			if (type != null && type.startsWith("multipart/form-data")) parseMultipart(body, type);
			else if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseQuery(new String(body, StandardCharsets.UTF_8));
		}

		/** the parameter, or null when absent, empty or the text "null" */
		String s(String k) {
			String v = p.get(k);
			return v == null || v.isEmpty() || v.equals("null") ? null : v;
		}

		String s(String k, String def) {
			String v = s(k);
			return v == null ? def : v;
		}

		long l(String k) {
			try {
				String v = s(k);
				return v == null ? 0 : Long.parseLong(v.trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		int i(String k) {
			return (int) l(k);
		}

		boolean b(String k) {
			return "true".equals(s(k)) || "1".equals(s(k));
		}

		/** the session id: the JSESSIONID cookie, or the sessionID header that FileUploader sends */
		String sessionID() {
			for (String part : headers.getOrDefault("cookie", "").split(";")) {
				String t = part.trim();
				if (t.startsWith("JSESSIONID=") && Store.sessions.containsKey(t.substring(11))) return t.substring(11);
			}
			String h = headers.get("sessionid");
			return h != null && Store.sessions.containsKey(h) ? h : null;
		}

		/** the signed-in user, by session, else by the first of the given parameters that names a user */
		Json.Rec me(String... fallbackParams) {
			String sid = sessionID();
			if (sid != null) return Store.user(Store.sessions.get(sid));
			for (String k : fallbackParams) {
				Json.Rec u = Store.user(i(k));
				if (u != null) return u;
			}
			return null;
		}

		private void parseQuery(String q) {
			if (q == null) return;
			for (String pair : q.split("&")) {
				if (pair.isEmpty()) continue;
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				p.put(decode(k), decode(v));
			}
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		private void parseMultipart(byte[] body, String type) {
			int bi = type.indexOf("boundary=");
			if (bi < 0) return;
			String boundary = type.substring(bi + 9).replace("\"", "").split(";")[0].trim();
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
				start += 2; // CRLF after the delimiter
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				int next = indexOf(body, delim, start);
				if (headEnd < 0 || next < 0) break;
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
				String name = attr(head, "name"), filename = attr(head, "filename");
				if (filename != null) {
					file = data;
					fileName = filename;
				} else if (name != null) {
					p.put(name, new String(data, StandardCharsets.UTF_8));
				}
				pos = next;
			}
		}

		private static String attr(String head, String key) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer:
			for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
				return i;
			}
			return -1;
		}
	}

	/** answers the connections of one listener, each on a worker thread */
	private static void listen(ServerSocket ss, String scheme, ExecutorService pool) {
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = ss.accept();
					pool.submit(() -> serve(s, scheme));
				} catch (IOException e) {
					System.err.println("accept: " + e);
				}
			}
		}, "listen-" + scheme);
		t.start();
	}

	private static void serve(Socket socket, String scheme) {
		try (Socket s = socket) {
			s.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String requestLine = line(in);
			if (requestLine == null || requestLine.isEmpty()) return;
			String[] rl = requestLine.split(" ");
			Map<String, String> headers = new HashMap<>();
			for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
				int c = h.indexOf(':');
				if (c < 0) continue;
				String k = h.substring(0, c).trim().toLowerCase(), v = h.substring(c + 1).trim();
				headers.merge(k, v, (a, b) -> k.equals("cookie") ? a + "; " + b : a + ", " + b);
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			byte[] body = "chunked".equalsIgnoreCase(headers.get("transfer-encoding")) ? chunked(in)
					: in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			Req r = new Req(rl[0], rl.length > 1 ? rl[1] : "/", headers, body);
			Raw raw;
			try {
				Handler h = handler(r.path);
				Object answer;
				synchronized (Store.class) {
					answer = h != null ? h.handle(r) : Media.file(r);
				}
				if (answer instanceof Raw) raw = (Raw) answer;
				else if (answer != null) raw = new Raw(200, "application/json; charset=UTF-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
				else raw = new Raw(404, "application/json; charset=UTF-8", "{\"result\":\"fail\",\"error\":\"no such path\"}".getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				e.printStackTrace();
				raw = new Raw(500, "application/json; charset=UTF-8", "{\"result\":\"fail\",\"error\":\"server error\"}".getBytes(StandardCharsets.UTF_8));
			}
			// Each answer carries Connection: close, and the socket closes after one request. A
			// plain HTTP/1.1 server would keep the connection open for more requests, so clients
			// here reconnect for every request.
			StringBuilder head = new StringBuilder("HTTP/1.1 ").append(raw.status).append(raw.status == 200 ? " OK" : raw.status == 404 ? " Not Found" : " Error")
					.append("\r\nContent-Type: ").append(raw.type).append("\r\nContent-Length: ").append(raw.body.length).append("\r\nConnection: close\r\n");
			if (r.setCookie != null) head.append("Set-Cookie: JSESSIONID=").append(r.setCookie).append("; Path=/\r\n");
			out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
			if (!r.method.equals("HEAD")) out.write(raw.body);
			out.flush();
			System.out.println(raw.status + " " + r.method + " " + scheme + "://" + r.host + rl[1]);
		} catch (Exception e) {
			System.err.println(scheme + " connection: " + e);
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
		return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
	}

	private static byte[] chunked(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int n = Integer.parseInt(line(in).split(";")[0].trim(), 16); n > 0; n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
			b.write(in.readNBytes(n));
			line(in);
		}
		for (String t = line(in); t != null && !t.isEmpty(); t = line(in)) {
			// trailers
		}
		return b.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: Server DATA_FILE KEYSTORE PASSWORD [HTTP_PORT HTTPS_PORT]");
			System.exit(2);
		}
		int httpPort = args.length > 3 ? Integer.parseInt(args[3]) : 80;
		int httpsPort = args.length > 4 ? Integer.parseInt(args[4]) : 443;
		Store.load(args[0]);
		routes();

		char[] pw = args[2].toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[1])) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		ServerSocket http, https;
		InetAddress local = InetAddress.getByName("127.0.0.1");
		try {
			http = new ServerSocket(httpPort, 50, local);
			https = ssl.getServerSocketFactory().createServerSocket(httpsPort, 50, local);
		} catch (BindException e) {
			System.err.println("backend replacement: cannot listen on 127.0.0.1 port " + httpPort + " and " + httpsPort + ": " + e.getMessage()
					+ " (is another server using them?)");
			System.exit(3);
			return;
		}
		ExecutorService pool = Executors.newFixedThreadPool(16);
		listen(http, "http", pool);
		listen(https, "https", pool);
		System.out.println("backend replacement ready on 127.0.0.1:" + httpPort + " and :" + httpsPort);
	}
}
