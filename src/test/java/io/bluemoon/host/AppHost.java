/*
 * A Robolectric test that stands in for the device. start() feeds intents to show(), which turns
 * each into a running activity, and it idles the main looper until no new activity is started and
 * the printed screen has stopped changing. screen() renders the newest live activity plus any
 * showing dialog, and texts() walks its view tree. show() and screen() share the running list,
 * where the newest controller is last and so counts as the top of the stack.
 */
package io.bluemoon.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: plays the phone's part under Robolectric. It starts the launcher activity as a launcher would, starts each
 * activity that the app asks for, as Android would, and prints each screen that shows: its activity and its texts.
 * Run by the README's start command; not part of the tests.
 */
@RunWith(FandomTestRunner.class)
public class AppHost {
	/**
	 * The value comes from the system property host.quietMillis and defaults to 4000. The loop
	 * stops once no intent is pending and the screen has stayed the same for this many wall-clock
	 * milliseconds.
	 */
	private static final long QUIET_MILLIS = Long.getLong("host.quietMillis", 4000);
	/**
	 * This is a hard cap from host.maxMillis, default 60000, that ends the loop even while intents
	 * keep arriving or screens keep changing.
	 */
	private static final long MAX_MILLIS = Long.getLong("host.maxMillis", 60000);
	/**
	 * Controllers are kept in start order, so screen() scans from the end to find the top
	 * activity.
	 */
	private final List<ActivityController<? extends Activity>> running = new ArrayList<>();

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With no launcher activity this is null, so the loop only idles for the quiet period and
		// then prints null, because screen() finds nothing.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		long quietSince = System.currentTimeMillis();
		String lastScreen = null;

		long end = System.currentTimeMillis() + MAX_MILLIS;
		// With the defaults, the loop keeps going while an intent waits or less than 4000 ms have
		// passed since the last launch or screen change, and never beyond 60000 ms in total.
		while ((intent != null || System.currentTimeMillis() - quietSince < QUIET_MILLIS) && System.currentTimeMillis() < end) {
			if (intent != null) {
				show(intent);
				quietSince = System.currentTimeMillis();
				// Clearing lastScreen makes the new activity's first screen count as a change,
				// which restarts the quiet window.
				lastScreen = null;
			}
			// idleFor advances the looper's clock by 100 ms and runs the tasks that fall due. The
			// real sleep gives background threads time to post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			// This takes the next intent the app started off Robolectric's queue, or null if there
			// is none.
			intent = shadowOf(app).getNextStartedActivity();

			String screen = screen();
			// The check is made only when nothing new is pending. A changed screen, such as a list
			// that finished loading, restarts the quiet window.
			if (intent == null && screen != null && !screen.equals(lastScreen)) {
				lastScreen = screen;
				quietSince = System.currentTimeMillis();
			}
		}
		// If no screen changed after the last launch, the current screen is printed instead.
		System.out.println(lastScreen != null ? lastScreen : screen());
	}

	@SuppressWarnings("unchecked")
	private void show(Intent intent) throws ClassNotFoundException {
		String name;
		// An explicit component is used as given. Otherwise the package manager resolves the
		// intent, and one it cannot resolve is reported and skipped, leaving the running
		// activities as they were.
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				System.out.println("== no activity for " + intent);
				return;
			}
			name = info.activityInfo.name;
		}
		// The outgoing screen is printed with finishing activities included, so an activity that
		// finished itself while starting the next one still shows.
		String before = screen(true);
		if (before != null)
			System.out.println(before);

		// Under FLAG_ACTIVITY_CLEAR_TASK, or for an activity that is finishing, the activity is
		// destroyed and dropped. Every other activity is only paused and stopped, so it is kept
		// below the new one. The loop walks a copy of the list because it removes from the
		// original.
		boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
		for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
			if (clearTask || c.get().isFinishing()) {
				c.pause().stop().destroy();
				running.remove(c);
			} else {
				c.pause().stop();
			}
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		// setup() drives the new activity through create, start, postCreate, resume and visible
		// before it becomes the top entry.
		running.add(Robolectric.buildActivity(cls, intent).setup());
	}

	private String screen() {
		return screen(false);
	}

	/** The top activity's name and the texts shown on it and on a dialog above it (a finishing one too, if asked). */
	private String screen(boolean withFinishing) {
		// This returns null when every activity is destroyed, or is finishing while withFinishing
		// is false.
		for (int i = running.size() - 1; i >= 0; i--) {
			Activity a = running.get(i).get();
			if (a.isDestroyed() || (a.isFinishing() && !withFinishing))
				continue;
			StringBuilder sb = new StringBuilder("== " + a.getClass().getSimpleName() + "\n");
			texts(a.getWindow().getDecorView(), sb);
			// getLatestDialog gives the last dialog shown anywhere, not necessarily one owned by
			// this activity. It is added only while it is still showing.
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing() && d.getWindow() != null) {
				sb.append("  [dialog]\n");
				texts(d.getWindow().getDecorView(), sb);
			}
			return sb.toString();
		}
		return null;
	}

	private static void texts(View v, StringBuilder sb) {
		// isShown is false if this view or any ancestor is not visible, so hidden subtrees are
		// skipped whole.
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Blank texts are skipped. Others are trimmed and have their line breaks turned into
			// spaces, so "Hello\nWorld " prints as "  Hello World".
			if (t != null && t.toString().trim().length() > 0)
				sb.append("  ").append(t.toString().trim().replace('\n', ' ')).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				texts(g.getChildAt(i), sb);
		}
	}
}
