package io.bluemoon;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.activity.login.LoginActivity;
import com.daltator.activity.login.MainUserCtrl;

import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.common.network.DownloadHtml;
import io.bluemoon.db.dto.UserInfoDTO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
@RunWith(RobolectricTestRunner.class)
public abstract class FandomTestBase {
	private static final AtomicInteger userCount = new AtomicInteger();

	@Before
	public void freshApp() {
		ReflectionHelpers.setStaticField(MainUserCtrl.class, "_instance", null);
		ReflectionHelpers.setStaticField(DownloadHtml.class, "sessionID", null);
		SplashBaseActivity.isAppFromSplash = true;
	}

	/** Runs the main looper and lets the background requests finish until the condition holds (10 s at most). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Lets the app and the backend replacement work for a while (for answers that change nothing a test can wait on). */
	protected static void settle() {
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end)
			waitFor("the main looper", () -> true);
	}

	protected static <T extends Activity> ActivityController<T> start(Class<T> c, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		settle();
		return controller;
	}

	protected static String uniqueName(String prefix) {
		return prefix + System.nanoTime() % 100000000 + userCount.incrementAndGet();
	}

	/** Signs up a new e-mail user through the login screen's own sign-up path and waits until the app is logged on. */
	protected static UserInfoDTO signUp() {
		UserInfoDTO user = new UserInfoDTO();
		user.name = uniqueName("fan");
		user.email = user.name + "@example.com";
		user.password = "secret1";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.insertUser(user, null);
		waitFor("sign-up", () -> MainUserCtrl.getInstance().isLogon());
		return user;
	}

	/** All texts shown in a view tree, one per line. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	protected static Intent nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
