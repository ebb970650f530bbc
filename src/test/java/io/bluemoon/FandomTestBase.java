package io.bluemoon;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.activity.login.Fm_dlg_Login;
import com.daltator.activity.login.LoginActivity;
import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.common.network.DownloadHtml;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.helper.PrivilegeHelper;
import io.bluemoon.host.FandomTestRunner;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.LocaleUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: a fresh app state per test (the app keeps some state in static fields, which outlive a
 * Robolectric test), waiting for the backend replacement's answers, starting screens, and a new signed-up user.
 */
@RunWith(FandomTestRunner.class)
public abstract class FandomTestBase {
	/**
	 * Shared by all tests in the run, so names stay unique across tests.
	 */
	private static final AtomicInteger userCount = new AtomicInteger();

	@Before
	public void freshApp() {
		// A null singleton makes the next getInstance build a new MainUserCtrl with no login state
		// from an earlier test.
		ReflectionHelpers.setStaticField(MainUserCtrl.class, "_instance", null);
		// Drops the server session of an earlier test.
		ReflectionHelpers.setStaticField(DownloadHtml.class, "sessionID", null);
		SplashBaseActivity.isAppFromSplash = true;
		PrivilegeHelper.clearPrivilege();
		// Cleared so it is computed again for this test.
		ReflectionHelpers.setStaticField(LocaleUtil.class, "countryCode", null);
		// each test is its own device: the server remembers the last sign-in of a device id (the advertising id)
		CommonUtil.setSharedPreferences(RuntimeEnvironment.getApplication(), "AdId", uniqueName("device"));
		// what the push receivers keep of an earlier test's screens and notification manager
		io.bluemoon.gcm.noti.BoardCommentNotiCtrl.nm = null;
		io.bluemoon.gcm.noti.NoteNotiCtrl.nm = null;
		io.bluemoon.gcm.noti.ScheduleRegNotiCtrl.nm = null;
		io.bluemoon.activities.NoteBaseActivity.isLive = false;
		io.bluemoon.gcm.noti.PopupMessageActivity.isLive = false;
		io.bluemoon.gcm.noti.PopupNoteActivity.isLive = false;
		// Reset to 0 for each test.
		io.bluemoon.activity.timelinebase.Fm_MessageDetailBase.mMsgNum = 0;
		// the more and scrap dialogs keep the last one shown, whose window died with an earlier test
		ReflectionHelpers.setStaticField(io.bluemoon.activity.timelinebase.MoreDialogBase.class, "dialog", null);
	}

	/** Runs the main looper and lets the background requests finish until the condition holds (30 s at most). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// The limit is 30 s of wall-clock time. Virtual looper time passes separately, 50 ms per
		// turn.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The condition is checked right after the looper runs, before the sleep.
			if (condition.getAsBoolean())
				return;
			try {
				// Real time for the background request threads, which the looper idle does not
				// advance.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// fail throws, so a timeout ends the test with what it was waiting for.
		fail("timed out waiting for " + what);
	}

	/** Lets the app and the backend replacement work for a while (for answers that change nothing a test can wait on). */
	protected static void settle() {
		// Each pass runs the looper for 50 ms of virtual time and returns at once, because the
		// condition is always true. So 1.5 s of wall clock runs the looper over and over.
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end)
			waitFor("the main looper", () -> true);
	}

	protected static <T extends Activity> ActivityController<T> start(Class<T> c, Intent intent) {
		// setup drives the activity through create, start and resume. settle then lets its first
		// requests answer.
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		settle();
		return controller;
	}

	protected static String uniqueName(String prefix) {
		// The last 8 digits of nanoTime plus a run-wide counter. For example, "fan" with 12345678
		// and 3 gives "fan123456783".
		return prefix + System.nanoTime() % 100000000 + userCount.incrementAndGet();
	}

	/** Signs up a new e-mail user through the login screen's own sign-up path and waits until the app is logged on. */
	protected static UserInfoDTO signUp() {
		UserInfoDTO user = new UserInfoDTO();
		user.name = uniqueName("fan");
		user.email = user.name + "@example.com";
		user.password = "secret1";
		// Goes through LoginActivity.insertUser directly rather than through its form.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.insertUser(user, null);
		// the new user, not one logged on before
		waitFor("sign-up", () -> MainUserCtrl.getInstance().isLogon() && user.email.equals(MainUserCtrl.getInstance().userInfo.email));
		return user;
	}

	/** All texts shown in a view tree, one per line. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// An invisible view hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Buttons and EditTexts are TextViews too, so their texts are included.
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** The view of the dialog fragment that the activity shows under that tag, once it shows. */
	protected static View dialogView(FragmentActivity activity, String tag) {
		// An array, so the lambda can hand back the fragment it found.
		Fragment[] f = new Fragment[1];
		// The fragment shows up once its transaction runs on the looper. Its view comes later, so
		// both are waited for.
		waitFor("the dialog " + tag, () -> (f[0] = activity.getSupportFragmentManager().findFragmentByTag(tag)) != null && f[0].getView() != null);
		return f[0].getView();
	}

	/** The visible TextView that shows exactly this text, or null. */
	protected static TextView shown(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// Exact match only. The first hit in depth-first order wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = shown(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The row of a list (the child of a ListView or RecyclerView) that shows this text, or null. */
	protected static View row(View root, String text) {
		View v = shown(root, text);
		// Climbs until the parent is a list. Without a list ancestor the result is the topmost
		// view of the tree.
		while (v != null && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView || v.getParent() instanceof RecyclerView))
			v = (View) v.getParent();
		return v;
	}

	/** Taps the row of a list that shows this text, as a tap reaches the list (its item click). */
	protected static void clickRow(View root, String text) {
		View row = row(root, text);
		// The row must sit in an AdapterView. A RecyclerView parent fails this cast.
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		// Goes through the list's item click, not the row's own click listener.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Starts the activity that the manifest routes this intent (an action, as the app sends it) to. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T startByAction(Intent intent) {
		// Resolves through the manifest's intent filters, as the app's own action intents do.
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (ri == null)
			fail("no activity for " + intent.getAction());
		try {
			return start((Class<T>) Class.forName(ri.activityInfo.name), intent).get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Logs on an e-mail user through the login screen's own dialog (Fm_LoginMain's butLogin) and waits until the app is logged on. */
	protected static void logIn(String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		new Fm_dlg_Login().show(login.getSupportFragmentManager(), "LogIn");
		View d = dialogView(login, "LogIn");
		((EditText) d.findViewById(R.id.etEmail)).setText(email);
		((EditText) d.findViewById(R.id.etPassword)).setText(password);
		d.findViewById(R.id.butLoginSubmit).performClick();
		// Waits for this e-mail's account, not just any logon.
		waitFor("log-in", () -> MainUserCtrl.getInstance().isLogon() && email.equals(MainUserCtrl.getInstance().userInfo.email));
	}

	protected static void logInAsManager() {
		logIn("manager@idolhub.example", "manager1234");
	}

	/** A post (inputType 0 public, 1 secret, 2 friendship), or with parentNum a comment, sent by the signed-on user as the app sends it; its num. */
	protected static long writePost(String content, int inputType, long parentNum) {
		MessageDTO dto = new MessageDTO();
		dto.content = content;
		dto.inputType = inputType;
		dto.parentNum = parentNum;
		return writePost(dto);
	}

	protected static long writePost(MessageDTO dto) {
		// The answer must be JSON with "num". Anything else fails with the raw answer.
		String answer = DownloadHtml.get(RuntimeEnvironment.getApplication(), InitUrlHelper.insertMessage("179917", dto));
		try {
			return new JSONObject(answer).getLong("num");
		} catch (Exception e) {
			throw new AssertionError("no post written: " + answer);
		}
	}

	/** Clicks the item at position of the list dialog (Fm_Dlg_Listview) that the activity shows under that tag. */
	protected static void clickListDialogItem(FragmentActivity activity, String tag, int position) {
		ListView lv = (ListView) dialogView(activity, tag).findViewById(com.daltator.fandomMainLibrary.R.id.lvBody);
		// A fresh row view is built for the click.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
	}

	/** Clicks the item of a list dialog whose id is this string id (the app's list dialogs number their items by their texts). */
	protected static void clickListDialogItemById(FragmentActivity activity, String tag, int stringId) {
		ListView lv = (ListView) dialogView(activity, tag).findViewById(com.daltator.fandomMainLibrary.R.id.lvBody);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItemId(i) == stringId) {
				clickListDialogItem(activity, tag, i);
				return;
			}
		fail("no " + activity.getString(stringId) + " in the dialog " + tag);
	}

	/** Opens the drawer of news (pushed alarms and notes) with the action bar's news button, as a user does; the drawer's view. */
	protected static View openNews(Activity activity) {
		View[] button = new View[1];
		waitFor("the news button", () -> (button[0] = activity.getWindow().getDecorView().findViewById(R.id.tvAlarm)) != null);
		View v = button[0];
		// Climbs from tvAlarm to the first ancestor that has a click listener, as the tap would
		// reach. One must exist.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		View news = activity.findViewById(R.id.vPushedNews);
		// the drawer slides in the frames that the phone draws: computeScroll runs them here, where nothing draws
		View drawer = activity.findViewById(R.id.drawer_layout);
		waitFor("the news drawer", () -> {
			drawer.computeScroll();
			return news.isShown();
		});
		return news;
	}

	/** Hands a push (its extras as key, value pairs) to GCMIntentService as the system does, and waits until the service has handled it. */
	protected static void push(String... keyValues) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), io.bluemoon.gcm.GCMIntentService.class);
		// Takes pairs, so keyValues needs an even length. An odd one throws at the last key.
		for (int i = 0; i < keyValues.length; i += 2)
			intent.putExtra(keyValues[i], keyValues[i + 1]);
		// flags 0, startId 1, as for a first start.
		android.app.Service service = Robolectric.buildService(io.bluemoon.gcm.GCMIntentService.class, intent).create().startCommand(0, 1).get();
		// The service counts as done once it has stopped itself.
		waitFor("the push handled", () -> shadowOf(service).isStoppedBySelf());
	}

	/** Sends url through RequestData as the app does: the answer's "result" word and its JSON (both null when the request failed). */
	protected static String[] request(String url) {
		// Arrays so the listener can set what the caller reads.
		String[] answer = new String[2];
		boolean[] done = new boolean[1];
		io.bluemoon.common.network.RequestData.get().request(url, new io.bluemoon.common.network.RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String json) {
				answer[0] = result;
				answer[1] = json;
			}

			@Override
			public void OnThreadEnd() {
				// The wait ends here. If OnDownloadComplete never came, both entries are still
				// null.
				done[0] = true;
			}
		});
		waitFor(url, () -> done[0]);
		return answer;
	}

	protected static Intent nextStartedActivity() {
		// Each call takes the next started intent off Robolectric's queue. A second call does not
		// return it again.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps a member in the member picker (ArtistSelectHelper's gvMembers) of the activity, once the members show. */
	protected static void pickMember(Activity activity, String name) {
		android.widget.GridView members = activity.findViewById(R.id.gvMembers);
		// At least two entries before picking.
		waitFor("the members", () -> members.getCount() > 1);
		for (int i = 0; i < members.getCount(); i++)
			if (name.equals(((io.bluemoon.db.dto.ArtistDTO) members.getItemAtPosition(i)).name)) {
				// No view is passed. The position also serves as the id.
				members.performItemClick(null, i, i);
				return;
			}
		fail("no member " + name);
	}

	/** Sends a file to an upload address as FileUploader sends it (multipart "file", the session's cookie); answers the JSON. */
	protected static JSONObject upload(String url, java.io.File file) {
		try {
			org.apache.http.client.methods.HttpPost post = new org.apache.http.client.methods.HttpPost(url);
			// Sends the app's session cookie, so the server sees the signed-on user.
			post.addHeader("Cookie", "JSESSIONID=" + DownloadHtml.getSessionID());
			org.apache.http.entity.mime.MultipartEntity body = new org.apache.http.entity.mime.MultipartEntity();
			body.addPart("file", new org.apache.http.entity.mime.content.FileBody(file));
			post.setEntity(body);
			// A new client per upload. The answer must be JSON, or the upload fails.
			return new JSONObject(org.apache.http.util.EntityUtils.toString(new org.apache.http.impl.client.DefaultHttpClient().execute(post).getEntity()));
		} catch (Exception e) {
			throw new AssertionError("no upload to " + url, e);
		}
	}

	/** Opens the star's home, taps this item of its side menu as a user would, and answers the intent that the tap sends. */
	protected static Intent sideMenu(io.bluemoon.base.GnbItem item) {
		Activity home = start(io.bluemoon.activity.eachStar.EachStarActivity.class,
				new Intent("fandom.intent.action.fxFandom.EachStarActivity").putExtra("isTop", true)).get();
		// Empties the queue of intents from the home's start, so the next one is the tap's.
		while (nextStartedActivity() != null)
			;
		android.widget.ListView gnb = home.findViewById(R.id.lvGnb);
		for (int i = 0; i < gnb.getCount(); i++)
			if (gnb.getItemAtPosition(i) == item) {
				gnb.performItemClick(null, i, i);
				Intent next = nextStartedActivity();
				if (next == null)
					fail("the side menu's " + item + " started nothing");
				return next;
			}
		throw new AssertionError("no " + item + " in the side menu");
	}
}
