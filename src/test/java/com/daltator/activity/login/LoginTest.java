/*
 * Drives the login activity's e-mail dialogs against the test backend: a successful login, the
 * password checks, and recovery of a lost password or e-mail. openLoginDialog signs up a fresh
 * user, then puts the app in a logged-out state with no stored user, so the login screen acts as
 * it would on a device that was signed out. Server answers arrive asynchronously, so each outcome
 * is awaited with waitFor before it is asserted.
 */
package com.daltator.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.UserInfoDTO;

import org.junit.Test;

public class LoginTest extends FandomTestBase {
	private LoginActivity login;
	private UserInfoDTO user;

	/** the e-mail login dialog, on a device that is logged out, of a fan who signed up before */
	private View openLoginDialog() {
		// The field is null only on the first call in a test, so a second call, as in the
		// lost-email step, reuses the same activity and user.
		if (login == null) {
			user = signUp();
			// Setting LOGOUT and deleting the stored user undo the sign-up's logon, which would
			// otherwise carry over into the login screen.
			MainUserCtrl.getInstance().loginState = LoginState.LOGOUT;
			DBHandler.getInstance().deleteUser();
			login = SignUpTest.openLogin();
		}
		login.findViewById(R.id.butLogin).performClick();
		return dialogView(login, "LogIn");
	}

	private static void type(View form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	// a fan logs in with e-mail and password; the app takes the account the server answers
	@Test
	public void emailLoginLogsOnWithTheServersAccount() {
		View form = openLoginDialog();
		type(form, R.id.etEmail, user.email);
		type(form, R.id.etPassword, user.password);
		form.findViewById(R.id.butLoginSubmit).performClick();

		waitFor("the login", () -> MainUserCtrl.getInstance().isLogon());
		UserInfoDTO saved = DBHandler.getInstance().getUser();
		assertEquals(user.name, saved.name);
		// The saved user takes its index from the server's answer, so a positive value shows the
		// server's account was stored.
		assertTrue(saved.userIndex > 0);
	}

	@Test
	public void loginRefusesShortAndWrongPasswords() {
		View form = openLoginDialog();
		View submit = form.findViewById(R.id.butLoginSubmit);
		type(form, R.id.etEmail, user.email);
		type(form, R.id.etPassword, "short");
		// A five-character password keeps submit disabled; a longer one enables it even though it
		// is wrong, so the refusal must come from the server.
		assertFalse(submit.isEnabled());

		type(form, R.id.etPassword, "wrong-password");
		assertTrue(submit.isEnabled());
		submit.performClick();
		TextView invalid = (TextView) form.findViewById(R.id.tvInvalidInfo);
		// The refusal text is awaited because it is set only when the server answers.
		waitFor("the refusal", () -> invalid.getText().toString().equals(form.getContext().getString(R.string.loginFail)));
		assertFalse(MainUserCtrl.getInstance().isLogon());
	}

	@Test
	public void lostPasswordMailsTheAccountAndLostEmailShowsItHidden() {
		openLoginDialog().findViewById(R.id.tvLostPassword).performClick();
		View find = dialogView(login, "FindPasswd");
		// The "nobody" prefix gives an e-mail that no account has, because uniqueName makes every
		// user's name distinct.
		type(find, R.id.etEmail, "nobody" + user.email);
		find.findViewById(R.id.butForgotPassSubmit).performClick();
		TextView invalid = (TextView) find.findViewById(R.id.tvInvalidInfo);
		waitFor("the refusal of an unknown e-mail", () -> invalid.getVisibility() == View.VISIBLE);
		type(find, R.id.etEmail, user.email);
		find.findViewById(R.id.butForgotPassSubmit).performClick();
		waitFor("the mail sent", () -> find.findViewById(R.id.llFindPwStep2).getVisibility() == View.VISIBLE);
		assertTrue(((TextView) find.findViewById(R.id.tvSendedEmail)).getText().toString().contains(user.email));

		openLoginDialog().findViewById(R.id.tvLostEmail).performClick();
		View findEmail = dialogView(login, "FindEmail");
		type(findEmail, R.id.etNickName, "nobody" + user.name);
		findEmail.findViewById(R.id.butForgotEmailSubmit).performClick();
		waitFor("no account for an unknown nickname", () -> findEmail.findViewById(R.id.tvNotExistEmail).getVisibility() == View.VISIBLE);
		type(findEmail, R.id.etNickName, user.name);
		findEmail.findViewById(R.id.butForgotEmailSubmit).performClick();
		ListView emails = (ListView) findEmail.findViewById(R.id.lvEmailList);
		waitFor("the account's e-mail", () -> findEmail.findViewById(R.id.llFindEmailStep2).getVisibility() == View.VISIBLE);
		assertEquals(user.email.substring(0, 2) + "***@example.com", ((UserInfoDTO) emails.getItemAtPosition(emails.getHeaderViewsCount())).email);
	}
}
