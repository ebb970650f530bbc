/*
 * Checks that a screen opened by its action without the splash first finishes and hands its extras
 * to the splash, and that the splash starts the same screen again with those extras.
 */
package io.bluemoon.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activities.SplashActivity;
import io.bluemoon.activities.SplashBaseActivity;
import io.bluemoon.activity.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FandomBaseActivityTest extends FandomTestBase {

	@Test
	public void screenStartedWithoutTheSplashGoesThroughItAndComesBackWithItsExtras() {
		// Clears the static flag so the screen behaves as on a cold start.
		SplashBaseActivity.isAppFromSplash = false;
		SettingActivity cold = Robolectric.buildActivity(SettingActivity.class, new Intent("fandom.intent.action.fxFandom.SettingActivity").putExtra("isGoToAlarm", true)).setup().get();
		assertTrue(cold.isFinishing());
		Intent toSplash = nextStartedActivity();
		// The intent is resolved through the package manager because the assertion is about where
		// it lands, not how it names its target.
		assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(toSplash, 0).activityInfo.name);
		assertEquals(SettingActivity.class.getName(), toSplash.getStringExtra("StartActivity"));
		assertTrue(toSplash.getBooleanExtra("isGoToAlarm", false));

		Robolectric.buildActivity(SplashActivity.class, toSplash).setup();
		// A one-element array lets the lambda keep the intent it saw.
		Intent[] back = new Intent[1];
		waitFor("the splash to go on", () -> (back[0] = nextStartedActivity()) != null);
		assertEquals(SettingActivity.class.getName(), back[0].getComponent().getClassName());
		assertTrue(back[0].getBooleanExtra("isGoToAlarm", false));
		assertTrue(SplashBaseActivity.isAppFromSplash);
	}
}
