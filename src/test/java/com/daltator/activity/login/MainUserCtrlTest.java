/*
 * Follows MainUserCtrl's login state through auto-login, the side menu's retry button, the
 * settings log-out and the logonCheck gate. The offline cases are made by clearing the shadow
 * ConnectivityManager's active network. A static listener records the last auto-login callback as
 * one word in lastAnswer. Tests reset it to null before starting an auto-login, so the wait that
 * follows sees only the new answer.
 */
package com.daltator.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.eachStar.EachStarTimelineTest;
import io.bluemoon.activity.setting.Fm_Setting_Default;
import io.bluemoon.activity.setting.SettingActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.utils.DialogUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainUserCtrlTest extends FandomTestBase {

	/**
	 * Static because the listener that writes it is static; a value can outlive a test unless it
	 * is reset.
	 */
	private static String lastAnswer;

	private static final MainUserCtrl.MainUserListener listener = new MainUserCtrl.MainUserListener() {
		public void OnLogin_Completed() {
			lastAnswer = "completed";
		}

		public void OnLogin_Fail() {
			lastAnswer = "fail";
		}

		public void OnLogin_Invalidate() {
			lastAnswer = "invalid";
		}
	};

	// after a failed auto-login the side menu's header tries again; the settings log out, which the next start's auto-login
	// keeps; then a gated action asks to log in
	@Test
	public void headerRetriesAFailedLoginSettingsLogOutAndTheGateAsksToLogIn() {
		signUp();
		ListView gnb = (ListView) EachStarTimelineTest.openHome().findViewById(R.id.lvGnb);
		// Forcing FAILED makes the side menu's header offer its login retry.
		MainUserCtrl.getInstance().loginState = LoginState.FAILED;
		// Builds row 0 straight from the adapter and taps the login button it holds.
		gnb.getAdapter().getView(0, null, gnb).findViewById(R.id.butLogin).performClick();
		waitFor("the retried login", () -> MainUserCtrl.getInstance().isLogon());

		SettingActivity settings = startByAction(new Intent("fandom.intent.action.fxFandom.SettingActivity"));
		View screen = settings.getFragment(Fm_Setting_Default.class).getView();
		screen.findViewById(R.id.butLogout).performClick();
		waitFor("the log-out", () -> screen.findViewById(R.id.butLogin).getVisibility() == View.VISIBLE);
		assertEquals(LoginState.LOGOUT, MainUserCtrl.getInstance().loginState);
		// A log-out leaves a stored user whose index is 0.
		assertEquals(0, DBHandler.getInstance().getUser().userIndex);
		lastAnswer = null;
		// Once the user has logged out, the next auto-login answers invalid rather than logging on
		// again.
		MainUserCtrl.getInstance().startAutoLogin(settings, listener);
		waitFor("the auto-login after the log-out", () -> "invalid".equals(lastAnswer));

		// logonCheck returns false and shows a dialog; tapping its login button starts the login
		// activity by its action and closes the dialog.
		assertFalse(MainUserCtrl.getInstance().logonCheck(settings));
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.butLogin).performClick();
		assertEquals("fandom.intent.action.fxFandom.LoginActivity", nextStartedActivity().getAction());
		assertFalse(ask.isShowing());
	}

	@Test
	public void autoLoginIsInvalidWithoutAccountFailedOfflineAndTheGateRetries() {
		lastAnswer = null;
		Activity activity = SignUpTest.openLogin();
		MainUserCtrl.getInstance().startAutoLogin(activity, listener);
		// On a new device with no account, auto-login answers invalid and the state becomes
		// INVALID.
		waitFor("the answer for a device without account", () -> "invalid".equals(lastAnswer));
		assertEquals(LoginState.INVALID, MainUserCtrl.getInstance().loginState);

		signUp();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the network can be restored after the offline step.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		MainUserCtrl.getInstance().startAutoLogin(activity, listener);
		// With an account but no network, auto-login answers fail and the state becomes FAILED.
		waitFor("the offline answer", () -> "fail".equals(lastAnswer));
		assertEquals(LoginState.FAILED, MainUserCtrl.getInstance().loginState);

		shadowOf(cm).setActiveNetworkInfo(network);
		// Once the network is back, the gate still returns false, but it starts a new login (state
		// LOGING) that ends logged on.
		assertFalse(MainUserCtrl.getInstance().logonCheck(activity));
		assertEquals(LoginState.LOGING, MainUserCtrl.getInstance().loginState);
		waitFor("the retried login", () -> MainUserCtrl.getInstance().isLogon());
	}

	// a log-out that cannot reach the server leaves the user logged on
	@Test
	public void logOutOfflineKeepsTheUserLoggedOn() {
		signUp();
		SettingActivity settings = startByAction(new Intent("fandom.intent.action.fxFandom.SettingActivity"));
		ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network, the log-out request cannot reach the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		settings.getFragment(Fm_Setting_Default.class).getView().findViewById(R.id.butLogout).performClick();
		// The progress dialog closing marks the end of the log-out attempt, so the state is read
		// only after it.
		waitFor("the log-out's end", () -> !DialogUtil.getInstance().isProgressDlgShown);
		assertEquals(LoginState.LOGINED, MainUserCtrl.getInstance().loginState);
	}
}
