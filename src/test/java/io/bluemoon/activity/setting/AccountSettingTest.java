/*
 * Robolectric tests of the account part of the settings: nickname and password changes, the
 * nickname lock and its ticket, the profile photo, and withdrawal. openSettings signs up a new
 * account, keeps it in user, opens the settings by intent action and keeps the activity in
 * settings. yes, typeNickname and changePassword all work on that activity, so openSettings must
 * run first in each test. Results are checked on the screen, in the local database, or in a fresh
 * server request.
 */
package io.bluemoon.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.daltator.activity.login.LoginState;
import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.UserInfoDTO;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountSettingTest extends FandomTestBase {
	private UserInfoDTO user;
	private SettingActivity settings;

	private View openSettings() {
		user = signUp();
		settings = startByAction(new Intent("fandom.intent.action.fxFandom.SettingActivity"));
		return settings.getFragment(Fm_Setting_Default.class).getView();
	}

	private void yes() {
		// Each change made here is confirmed with the yes button of the default dialog.
		dialogView(settings, "default_dlg").findViewById(R.id.butYes).performClick();
	}

	private void typeNickname(View screen, String name) {
		EditText et = (EditText) screen.findViewById(R.id.etUserName);
		et.requestFocus();
		et.setText(name);
		screen.findViewById(R.id.butUserNameChangeConfirm).performClick();
		yes();
	}

	private View changePassword(String current, String next, String again) {
		// The password fragment must already be showing, so callers tap butChangePW and settle
		// first.
		View screen = settings.getFragment(Fm_Change_Passwd.class).getView();
		((EditText) screen.findViewById(R.id.etCurrPasswd)).setText(current);
		((EditText) screen.findViewById(R.id.etNewPasswd)).setText(next);
		((EditText) screen.findViewById(R.id.etNewPasswdRe)).setText(again);
		screen.findViewById(R.id.butCommitPasswd).performClick();
		return screen;
	}

	// a fan changes nickname and password in the settings; logging in again with the new password gives the new nickname
	@Test
	public void nicknameAndPasswordChangesReachTheAccount() {
		View screen = openSettings();
		// The nickname field starts with the name the account signed up with.
		assertEquals(user.name, ((TextView) screen.findViewById(R.id.etUserName)).getText().toString());
		String name = uniqueName("Star");
		typeNickname(screen, name);
		// The wait ends when the user record in the local database holds the new name.
		waitFor("the new nickname", () -> name.equals(DBHandler.getInstance().getUser().name));

		screen.findViewById(R.id.butChangePW).performClick();
		settle();
		// This changes the password from secret1, which the account has after signUp, to secret2.
		changePassword("secret1", "secret2", "secret2");
		waitFor("back in the settings", () -> settings.isSameFragment(Fm_Setting_Default.class, null));

		// Logging in again with secret2 only succeeds if the server kept the new password, and the
		// user info it returns carries the new nickname.
		logIn(user.email, "secret2");
		assertEquals(name, MainUserCtrl.getInstance().userInfo.name);
	}

	/**
	 * Right after a first change the nickname is locked, with a message that contains 30; the
	 * change-now button then spends a ticket to change it anyway.
	 */
	@Test
	public void aChangedNicknameIsLockedButOneTicketChangesItAgain() {
		View screen = openSettings();
		String first = uniqueName("Star");
		typeNickname(screen, first);
		waitFor("the first change", () -> first.equals(DBHandler.getInstance().getUser().name));

		String locked = uniqueName("Moon");
		typeNickname(screen, locked);
		TextView invalid = (TextView) screen.findViewById(R.id.tvInvalidInfo);
		waitFor("the lock", () -> invalid.getText().toString().contains("30"));

		assertTrue(screen.findViewById(R.id.butChangeNicknameNow).isShown());
		screen.findViewById(R.id.butChangeNicknameNow).performClick();
		yes();
		waitFor("the change with the ticket", () -> locked.equals(DBHandler.getInstance().getUser().name));
		// After its one use the ticket count is 0, and the button's label shows that count.
		assertEquals(0, MainUserCtrl.getInstance().getChangeNicknameCount(settings));
		assertTrue(((TextView) screen.findViewById(R.id.butChangeNicknameNow)).getText().toString().contains("0"));
	}

	@Test
	public void passwordChangeRefusesMismatchedSameOrWrongPasswords() {
		openSettings().findViewById(R.id.butChangePW).performClick();
		settle();
		// The first two refusals are read at once, so they come from checks made before any
		// request; only the server finds a wrong current password, hence the wait on the third.
		TextView invalid = (TextView) changePassword("secret1", "secret2", "secret3").findViewById(R.id.tvInvalidInfo);
		assertEquals(settings.getString(R.string.newPasswordDiff), invalid.getText().toString());
		changePassword("secret1", "secret1", "secret1");
		assertEquals(settings.getString(R.string.newPwSameToCurrPw), invalid.getText().toString());
		changePassword("wrong-one", "secret2", "secret2");
		waitFor("the refusal", () -> invalid.getText().toString().equals(settings.getString(R.string.inCurrectPw)));
	}

	@Test
	public void profilePhotoIsPickedCroppedAndKeptOnTheAccount() throws Exception {
		View screen = openSettings();
		// the phone's crop app
		ComponentName cropper = new ComponentName("com.android.camera", "com.android.camera.CropImage");
		IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
		crop.addDataType("image/*");
		// The crop app is registered with the shadow package manager so the screen finds an
		// activity that handles the crop intent.
		shadowOf(settings.getPackageManager()).addActivityIfNotPresent(cropper);
		shadowOf(settings.getPackageManager()).addIntentFilterForActivity(cropper, crop);

		screen.findViewById(R.id.ivUser).performClick();
		// Item 1 of the photo dialog starts a pick for result, and its answer is a file written
		// into the cache.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		File picture = new File(settings.getCacheDir(), uniqueName("me") + ".jpg");
		// The file holds only a unique text; what matters is that it exists and can be copied.
		Files.write(picture.toPath(), uniqueName("picture").getBytes());
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		Intent cropIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
		// The crop must ask for a 1:1 aspect.
		assertEquals(1, cropIntent.getIntExtra("aspectX", 0));
		assertEquals(1, cropIntent.getIntExtra("aspectY", 0));
		// The cropped result is written by copying the picked file to the EXTRA_OUTPUT path that
		// the screen chose.
		Files.copy(picture.toPath(), new File(((Uri) cropIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
		shadowOf(settings).receiveResult(cropIntent, Activity.RESULT_OK, null);

		waitFor("the new photo", () -> DBHandler.getInstance().getUser().imgUrl != null);
		String[] answer = request(InitUrlHelper.autoLogin());
		// A fresh autoLogin answer contains the new image URL, so the photo is kept on the account
		// and not only locally.
		assertTrue(answer[1].contains(DBHandler.getInstance().getUser().imgUrl));
	}

	@Test
	public void withdrawingFromTheFaqLogsOutAndTheServerRefusesTheAccount() {
		openSettings().findViewById(R.id.butFaq).performClick();
		settle();
		// The withdraw link is a clickable span inside the answer of the last FAQ entry.
		ExpandableListView faq = (ExpandableListView) settings.getFragment(Fm_Faq.class).getView().findViewById(R.id.lvFaq);
		int last = faq.getExpandableListAdapter().getGroupCount() - 1;
		TextView answer = (TextView) ((android.view.ViewGroup) faq.getExpandableListAdapter().getChildView(last, 0, true, null, faq)).getChildAt(0);
		((Spanned) answer.getText()).getSpans(0, answer.length(), ClickableSpan.class)[0].onClick(answer);
		yes();

		waitFor("the log-out", () -> MainUserCtrl.getInstance().loginState == LoginState.LOGOUT);
		// After the log-out, the local user's index is 0.
		assertEquals(0, DBHandler.getInstance().getUser().userIndex);
		// The server answers the login with the status withdraw, refusing the account.
		assertEquals("withdraw", request(InitUrlHelper.login(user))[0]);
	}
}
