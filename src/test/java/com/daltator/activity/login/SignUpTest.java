/*
 * Exercises the login activity's e-mail sign-up dialog and its two social sign-in buttons, judging
 * each result by MainUserCtrl's logon state and the user stored by DBHandler. openLogin is shared
 * with the other login tests in this package. openForm taps the sign-up button and waits for the
 * dialog fragment tagged "RegisterToFandom".
 */
package com.daltator.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.UserInfoDTO;

import org.junit.Test;

public class SignUpTest extends FandomTestBase {

	static LoginActivity openLogin() {
		// start runs setup and then settles, so the activity has handled its first requests before
		// it is returned.
		return start(LoginActivity.class, new Intent("fandom.intent.action.fxFandom.LoginActivity")).get();
	}

	private static View openForm() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.butSignupEmail).performClick();
		return dialogView(login, "RegisterToFandom");
	}

	private static void fill(View form, String email, String name, String password) {
		((EditText) form.findViewById(R.id.etEmail)).setText(email);
		((EditText) form.findViewById(R.id.etName)).setText(name);
		((EditText) form.findViewById(R.id.etPassword)).setText(password);
	}

	// a fan fills the e-mail sign-up form; the server keeps the account and the app is logged on with it
	@Test
	public void emailSignUpFormLogsTheNewFanOn() {
		View form = openForm();
		// A unique name keeps the e-mail and nickname unused on the server across tests and runs.
		String name = uniqueName("Fan");
		fill(form, name + "@example.com", name, "secret1");
		form.findViewById(R.id.butRegisterComplete).performClick();

		waitFor("the sign-up", () -> MainUserCtrl.getInstance().isLogon());
		UserInfoDTO saved = DBHandler.getInstance().getUser();
		assertEquals(name, saved.name);
		assertEquals(name + "@example.com", saved.email);
		assertTrue(saved.userIndex > 0);
	}

	@Test
	public void signUpFormRefusesBadEmailFilteredNamesAndTakenAccounts() {
		UserInfoDTO taken = signUp();
		// After the sign-up, forcing LOGOUT lets the form act as on a logged-out device while the
		// taken account remains on the server.
		MainUserCtrl.getInstance().loginState = LoginState.LOGOUT;
		View form = openForm();
		View submit = form.findViewById(R.id.butRegisterComplete);
		TextView invalid = (TextView) form.findViewById(R.id.tvInvalidInfo);

		fill(form, "no-at-sign.example.com", uniqueName("Fan"), "secret1");
		// An e-mail without an at sign disables submit before any request is sent.
		assertFalse(submit.isEnabled());

		fill(form, uniqueName("fan") + "@example.com", "superAdmin", "secret1");
		submit.performClick();
		// This refusal is asserted without waiting, because the filtered name is rejected on the
		// click itself with no server round trip.
		assertEquals(form.getContext().getString(R.string.includeFilterID), invalid.getText().toString());

		fill(form, taken.email, uniqueName("Fan"), "secret1");
		submit.performClick();
		// A duplicate e-mail is known only from the server's answer, so its message is awaited.
		waitFor("the duplicate e-mail", () -> invalid.getText().toString().equals(form.getContext().getString(R.string.duplicateEmail)));

		fill(form, uniqueName("fan") + "@example.com", taken.name, "secret1");
		submit.performClick();
		waitFor("the duplicate nickname", () -> invalid.getText().toString().equals(form.getContext().getString(R.string.duplicatedID)));
		// None of the refused attempts leaves the app logged on.
		assertFalse(MainUserCtrl.getInstance().isLogon());
	}

	@Test
	public void facebookAndGooglePlusSignInsLogOnWithTheirAccounts() {
		openLogin().findViewById(R.id.llFacebook).performClick();
		waitFor("the Facebook sign-in", () -> MainUserCtrl.getInstance().isLogon());
		// The stored user is flagged as linked to the social account it signed in with.
		assertTrue(DBHandler.getInstance().getUser().fbLinked);

		// Forcing LOGOUT lets the second sign-in be a new logon rather than the first one carried
		// over.
		MainUserCtrl.getInstance().loginState = LoginState.LOGOUT;
		LoginActivity login = openLogin();
		login.findViewById(R.id.llGoogle).performClick();
		// the account picker answers with the device's Google account
		login.onActivityResult(1000, Activity.RESULT_OK, null);
		waitFor("the Google+ sign-in", () -> MainUserCtrl.getInstance().isLogon());
		UserInfoDTO saved = DBHandler.getInstance().getUser();
		assertTrue(saved.gpLinked);
		assertEquals("test.user@example.com", saved.email);
	}
}
