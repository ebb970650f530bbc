/*
 * Follows a lock theme from the phone to the shop. uploadTheme stores a theme with a cached
 * background picture in the local database and shares it from the shop's upload menu. next starts
 * whatever activity the last click launched after checking its class, and themeIn finds a theme's
 * row in a chosen tab. The tests log in as the manager to approve the shared theme, then download
 * it as a fan, or show it stays out of the shop until approved.
 */
package io.bluemoon.activity.lockscreen.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.LockThemeDTO;
import io.bluemoon.externalsource.FileCache;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LockThemeTest extends FandomTestBase {

	private static LockThemeShopActivity openShop() {
		return start(LockThemeShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), LockThemeShopActivity.class)).get();
	}

	/** The activity that the last started intent names, started with it. */
	private static <T extends Activity> T next(Class<T> c) {
		// Fails at once if the started activity is not of the expected class, rather than starting
		// the wrong one.
		Intent intent = nextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return start(c, intent).get();
	}

	/** A theme that the signed-up user made on the phone (a background picture in the cache) is shared from the shop's upload menu. */
	private static String uploadTheme() throws IOException {
		signUp();
		LockThemeDTO theme = new LockThemeDTO();
		theme.lockID = 2;
		theme.artistID = 179917;
		theme.title = uniqueName("Blue night ");
		// The background's name is "bg" plus the title, the same name the picture is written under
		// below, so the theme's image is found in the cache.
		theme.bgImages.add(new LockThemeDTO.ImageStyle("bg" + theme.title, true));
		try (FileOutputStream out = new FileOutputStream(FileCache.getInstance(RuntimeEnvironment.getApplication())
				.getFile(FileCache.CacheFolder.LockScreenBG, "bg" + theme.title))) {
			// A small 20 by 40 PNG is enough for the background picture to exist.
			Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		DBHandler.getInstance().insertLockTheme(theme, true);

		shadowOf(openShop()).clickMenuItem(R.id.mUpload);
		LockThemeActivity mine = next(LockThemeActivity.class);
		View root = mine.getWindow().getDecorView();
		// The unique title picks this run's theme out of the phone's list.
		waitFor("the phone's themes", () -> row(root, theme.title) != null);
		row(root, theme.title).performClick();
		dialogView(mine, "default_dlg").findViewById(R.id.butYes).performClick();
		waitFor("the theme shared", mine::isFinishing);
		return theme.title;
	}

	/** The row of the theme in a tab of a theme list (a manager's list names the fandom before the title), or null. */
	private static View themeIn(FragmentActivity activity, int tab, String title) {
		waitFor("the list", () -> activity.findViewById(R.id.rvTheme) != null);
		// Each settle lets the list lay out, first after it appears and again after the tab click.
		settle();
		activity.findViewById(tab).performClick();
		settle();
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.rvTheme);
		// Only rows already laid out as children are searched, so a theme further down the list
		// reads as null.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tvTitle);
			if (t != null && t.getText().toString().endsWith(title))
				return list.getChildAt(i);
		}
		return null;
	}

	// a fan shares a theme made on the phone; the manager approves it from the shop's approval menu; then the shop lists it and
	// a fan downloads it
	@Test
	public void aSharedThemeIsApprovedThenDownloaded() throws IOException {
		String title = uploadTheme();
		logInAsManager();
		shadowOf(openShop()).clickMenuItem(R.id.mAuth);
		LockThemeAuthActivity auth = next(LockThemeAuthActivity.class);
		themeIn(auth, R.id.btnNoAuth, title).performClick();
		LockThemeInfoActivity info = next(LockThemeInfoActivity.class);
		info.findViewById(R.id.rbAuth).performClick();
		dialogView(info, "").findViewById(R.id.btnComplete).performClick();
		waitFor("the approval", () -> "The theme is approved.".equals(ShadowToast.getTextOfLatestToast()));

		// Signs up again, so the download happens as a fan rather than as the manager.
		signUp();
		themeIn(openShop(), R.id.btnNew, title).performClick();
		LockThemeInfoActivity shopInfo = next(LockThemeInfoActivity.class);
		shopInfo.findViewById(R.id.btnComplete).performClick();
		View ask = dialogView(shopInfo, "");
		((EditText) ask.findViewById(R.id.etTitle)).setText("My blue night");
		ask.findViewById(R.id.btnComplete).performClick();
		// The download is saved on the phone under the title typed into the dialog, not under the
		// shared title.
		waitFor("the download", () -> {
			for (LockThemeDTO t : LockThemeHelper.getInstance().getAllLockThemes())
				if (t.title.equals("My blue night"))
					return true;
			return false;
		});
	}

	@Test
	public void aSharedThemeWaitsForTheManagersApproval() throws IOException {
		String title = uploadTheme();
		// Before approval the shop's new tab does not list the theme, while the manager's
		// not-approved tab does.
		assertNull(themeIn(openShop(), R.id.btnNew, title));
		logInAsManager();
		LockThemeAuthActivity auth = start(LockThemeAuthActivity.class, new Intent(RuntimeEnvironment.getApplication(), LockThemeAuthActivity.class)).get();
		assertNull(themeIn(auth, R.id.btnAuth, title));
		assertNotNull(themeIn(auth, R.id.btnNoAuth, title));
	}
}
