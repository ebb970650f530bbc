// Part of the backend replacement (stubs/server): what the server keeps in memory.
// The catalogue (fandoms, artists, albums, songs, artist images, notices, ...) is loaded from data.json at start;
// everything the app sends is added to the lists below and answered back from them.

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

class Store {
	static final String IMG_HOST = "http://img.photohub.example";

	static Json.Rec data = new Json.Rec();

	static final List<Json.Rec> users = new ArrayList<>();
	static final Map<String, Integer> sessions = new HashMap<>();   // JSESSIONID -> userIndex
	static final Map<String, Integer> devices = new HashMap<>();    // uuid of the login -> userIndex
	static final List<Json.Rec> messages = new ArrayList<>();       // posts, comments, picture comments
	static final List<Json.Rec> reactions = new ArrayList<>();      // likes, shares, reports, votes of every kind
	static final List<Json.Rec> images = new ArrayList<>();         // artist pictures (catalogue and uploads)
	static final List<Json.Rec> voices = new ArrayList<>();         // voice collection items
	static final List<Json.Rec> pages = new ArrayList<>();          // schedule pages
	static final List<Json.Rec> revisions = new ArrayList<>();      // schedule revisions (their history)
	static final List<Json.Rec> scheduleMessages = new ArrayList<>();
	static final List<Json.Rec> notes = new ArrayList<>();
	static final List<Json.Rec> communicates = new ArrayList<>();
	static final List<Json.Rec> rooms = new ArrayList<>();          // who registered to communicate, per artist
	static final List<Json.Rec> follows = new ArrayList<>();
	static final List<Json.Rec> addicted = new ArrayList<>();
	static final List<Json.Rec> logs = new ArrayList<>();           // visits, native ad logs, push registrations
	static final List<Json.Rec> uploads = new ArrayList<>();        // uploaded files: url, size, hashes
	static final List<Json.Rec> notices = new ArrayList<>();        // notices (catalogue and written), with their events
	static final List<Json.Rec> eventUsers = new ArrayList<>();     // who joined which event
	static final List<Json.Rec> scheduleAnswers = new ArrayList<>(); // answers to the questions of a schedule
	static final List<Json.Rec> lockThemes = new ArrayList<>();     // shared lock themes
	static final List<Json.Rec> collections = new ArrayList<>();    // scrap collections
	static final List<Json.Rec> collectionItems = new ArrayList<>(); // what the collections hold
	static final List<Json.Rec> talks = new ArrayList<>();          // the talk board
	static final Map<String, Server.Raw> files = new HashMap<>();   // path on img.photohub.example -> bytes
	static final Map<String, Integer> placeholders = new HashMap<>(); // catalogue picture path -> colour

	private static final Map<String, Integer> ids = new HashMap<>();
	private static long lastTime;

	static void load(String file) throws Exception {
		data = (Json.Rec) Json.read(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		for (Object o : data.a("users")) addUser((Json.Rec) o);
		for (Object o : data.a("images")) {
			Json.Rec img = (Json.Rec) o;
			img.with("imageIndex", nextId("image")).with("regdate", now());
			images.add(img);
		}
		for (Object o : data.a("starPosts")) {
			Json.Rec m = (Json.Rec) o;
			m.with("num", (long) nextId("message")).with("parentNum", 0L).with("messageType", 0).with("userIndex", 0).with("time", now());
			messages.add(m);
		}
		for (Object o : data.a("notices")) {
			Json.Rec n = (Json.Rec) o;
			n.with("noticeID", nextId("notice")).with("time", parseTime(n.s("registTime"), now()));
			notices.add(n);
		}
		collectPictures(data);
		// the members' profile pictures as ImageUtil.getStarPfImageLink names them
		for (Json.Rec a : cat("artists"))
			for (String size : new String[] {"_200x200", "_300x300", "_400x400", "_800x500", "_400x250"})
				placeholders.put("/i/common/apf/247/" + a.i("tagPresetID") + size + "_0000.png", Color.HSBtoRGB(a.i("tagPresetID") / 37f, 0.45f, 0.9f));
	}

	static Json.Rec addUser(Json.Rec u) {
		u.with("userIndex", nextId("user")).with("registTime", now());
		users.add(u);
		return u;
	}

	/** every catalogue link on the picture host gets a generated picture */
	private static void collectPictures(Object o) {
		if (o instanceof Map) for (Object v : ((Map<?, ?>) o).values()) collectPictures(v);
		else if (o instanceof List) for (Object v : (List<?>) o) collectPictures(v);
		else if (o instanceof String && ((String) o).startsWith(IMG_HOST + "/")) {
			String path = ((String) o).substring(IMG_HOST.length());
			placeholders.put(path, Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f));
		}
	}

	static Server.Raw placeholder(String path) throws Exception {
		Integer rgb = placeholders.get(path);
		if (rgb == null) return null;
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 200, 200);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Server.Raw(200, "image/png", out.toByteArray());
	}

	static synchronized int nextId(String kind) {
		int id = ids.getOrDefault(kind, 0) + 1;
		ids.put(kind, id);
		return id;
	}

	/** the current time in milliseconds, strictly increasing so that records keep their order */
	static long now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}

	/** times as the server sends them: GMT, "yyyy-MM-dd HH:mm:ss.S" */
	static String time(long t) {
		return format("yyyy-MM-dd HH:mm:ss.S", t);
	}

	static String format(String pattern, long t) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(t);
	}

	/** a time the app sends back (any of the forms it uses), or def when there is none */
	static long parseTime(String s, long def) {
		if (s == null) return def;
		String[] patterns = {"yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy-MM-dd HH:mm",
				"yyyyMMddHHmm", "yyyyMMdd", "yyyy-MM-dd", "yyyy-MM-dd-HH-mm-ss"};
		for (String p : patterns) {
			SimpleDateFormat f = new SimpleDateFormat(p);
			f.setTimeZone(TimeZone.getTimeZone("GMT"));
			f.setLenient(false);
			try {
				java.text.ParsePosition pos = new java.text.ParsePosition(0);
				java.util.Date d = f.parse(s.trim(), pos);
				if (d != null && pos.getIndex() == s.trim().length()) return d.getTime();
			} catch (Exception ignored) {
			}
		}
		return def;
	}

	/** an upper bound of a list (pivotTime): a time without milliseconds covers its whole second */
	static long pivot(String s) {
		long t = parseTime(s, Long.MAX_VALUE);
		return t != Long.MAX_VALUE && !s.contains(".") ? t + 999 : t;
	}

	static Json.Rec user(int userIndex) {
		for (Json.Rec u : users) if (u.i("userIndex") == userIndex) return u;
		return null;
	}

	static Json.Rec find(List<Json.Rec> list, Predicate<Json.Rec> p) {
		for (Json.Rec r : list) if (p.test(r)) return r;
		return null;
	}

	static List<Json.Rec> filter(List<Json.Rec> list, Predicate<Json.Rec> p) {
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec r : list) if (p.test(r)) out.add(r);
		return out;
	}

	static <T> List<T> page(List<T> list, int start, int count) {
		if (count <= 0) count = 20;
		start = Math.max(0, Math.min(start, list.size()));
		return new ArrayList<>(list.subList(start, Math.min(list.size(), start + count)));
	}

	/** catalogue records of a kind */
	@SuppressWarnings("unchecked")
	static List<Json.Rec> cat(String kind) {
		return (List<Json.Rec>) (List<?>) data.a(kind);
	}

	static Json.Rec fandom(String artistID) {
		return find(cat("fandoms"), f -> f.s("artistID").equals(artistID));
	}

	/** the artist records of a fandom: the group (artistPersonalID == artistID) and its members */
	static List<Json.Rec> artists(String artistID) {
		return filter(cat("artists"), a -> a.s("artistID").equals(artistID));
	}

	static Json.Rec artistByTag(int tagPresetID) {
		return find(cat("artists"), a -> a.i("tagPresetID") == tagPresetID);
	}

	static String name(int userIndex) {
		Json.Rec u = user(userIndex);
		return u == null ? "" : u.s("name");
	}

	static String imgUrl(int userIndex) {
		Json.Rec u = user(userIndex);
		return u == null || u.s("imgUrl") == null ? "" : u.s("imgUrl");
	}

	static String countryName(int code) {
		String[] names = {"", "ko", "en", "ja", "zh"};
		return code > 0 && code < names.length ? names[code] : "ko";
	}

	/** the app sends its language either as a name (ko, en, ja, zh) or as the number */
	static int countryCode(String s) {
		if (s == null) return 1;
		switch (s) {
		case "ko": return 1;
		case "en": return 2;
		case "ja": return 3;
		case "zh": return 4;
		}
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	static String md5(byte[] b) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	/** the reactions of one kind on one target ("Board", "Picture", "Schedule", ...) */
	static List<Json.Rec> reactions(String cat, long index, int type) {
		return filter(reactions, x -> x.s("cat").equals(cat) && x.l("index") == index && x.i("type") == type);
	}

	static Json.Rec reaction(String cat, long index, int type, int userIndex) {
		return find(reactions, x -> x.s("cat").equals(cat) && x.l("index") == index && x.i("type") == type && x.i("userIndex") == userIndex);
	}

	static Json.Rec addReaction(String cat, long index, int type, int userIndex, String artistID) {
		Json.Rec x = Json.obj("cat", cat, "index", index, "type", type, "userIndex", userIndex, "artistID", artistID, "time", now());
		reactions.add(x);
		return x;
	}

	/** a number from the data file's "settings" */
	static int setting(String key) {
		return data.o("settings").i(key);
	}

	static int scheduleRank(Json.Rec u) {
		return u == null ? 0 : u.i("scheduleRank");
	}

	static boolean isManager(Json.Rec u) {
		return scheduleRank(u) >= 100;
	}

	/** whether the user holds a privilege (3 agency notices, 5 fandom notices, 7 pop-up notices) for the artist (or for all: 0) */
	static boolean hasPrivilege(Json.Rec u, String artistID, int privilege) {
		if (u == null) return false;
		for (Object o : u.a("privileges")) {
			Json.Rec p = (Json.Rec) o;
			if (p.i("privilege") == privilege && p.i("level") > 0 && (p.i("artistID") == 0 || p.s("artistID").equals(artistID))) return true;
		}
		return false;
	}

	static Json.Rec result(String result) {
		return Json.obj("result", result);
	}

	static Json.Rec success() {
		return result("success");
	}

	static Json.Rec fail() {
		return result("fail");
	}
}
