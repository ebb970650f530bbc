/*
 * Runs VersionChecker on a bare FragmentActivity while changing the app's version name and the
 * default time zone. A version older than the server's brings up the update dialog. Once a check
 * has been made on a given local day, a later check that same day shows nothing. The @After method
 * restores the zone and the version name, since both are shared by later tests.
 */
package io.bluemoon.helper;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import io.bluemoon.FandomTestBase;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.utils.DateUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

public class VersionCheckerTest extends FandomTestBase {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The shadow's package info can be changed in place, so setting versionName changes the
	 * version the app reports.
	 */
	private final PackageInfo app = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
	private final String appVersion = app.versionName;
	private final TimeZone systemZone = TimeZone.getDefault();

	@After
	public void backToTheSystemsZoneAndVersion() {
		TimeZone.setDefault(systemZone);
		app.versionName = appVersion;
	}

	/** the home screen of an app of that version, which checks the server's version (the server holds "100", as 1.0.0 reads without dots) */
	private FragmentActivity checkedBy(String versionName) {
		// The version must be set before the checker runs, since the check reads it from the
		// package info.
		app.versionName = versionName;
		FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		new VersionChecker(home).check();
		return home;
	}

	@Test
	public void updateDialogOnlyWhenTheServersVersionIsNewerAndOnceADay() {
		// the day of the check is kept in the local time; two zones 25 hours apart give "today" and "tomorrow"
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Pago_Pago"));
		FragmentActivity home = checkedBy("1.0.0");
		// The date saved under "versionCheck" is today's date in the Pago Pago zone.
		waitFor("the check", () -> DateUtil.getToday().equals(DBHandler.getInstance().getLastUpdate("versionCheck")));
		assertNull(home.getSupportFragmentManager().findFragmentByTag("default_dlg"));

		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
		// In Kiritimati the date is a day past the one saved, so the check runs again; 0.9.0 is
		// older than the server's version, so the dialog opens.
		home = checkedBy("0.9.0");
		assertTrue(texts(dialogView(home, "default_dlg")).contains("A new version of Fandom is out."));
		((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("default_dlg")).dismiss();

		// A second check on the same local day shows no dialog, even for the older version.
		home = checkedBy("0.9.0");
		settle();
		assertNull(home.getSupportFragmentManager().findFragmentByTag("default_dlg"));
	}
}
