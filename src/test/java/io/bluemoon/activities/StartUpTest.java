package io.bluemoon.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.values.Values;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartUpTest extends FandomTestBase {

	// the launcher makes the image folders, keeps the app's store link and leads, through the auto-login, to the star's home,
	// whose timeline shows the posts the backend holds and which shows the current banner
	@Test
	public void launcherOpensTheStarsHomeWithItsPosts() {
		signUp();
		// A post is written first so the timeline has a known text to wait for.
		String post = uniqueName("Good morning from fan ");
		writePost(post, 0, 0);
		// The static flag is reset so it reflects only this launch.
		SplashBaseActivity.isAppFromSplash = false;
		start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		Intent[] next = new Intent[1];
		waitFor("the splash to open the home", () -> (next[0] = nextStartedActivity()) != null);
		assertEquals("fandom.intent.action.fxFandom.EachStarActivity", next[0].getAction());
		assertTrue(next[0].getBooleanExtra("isTop", false));
		// SAVE_IMAGE_PATH must exist as a folder by the time the splash moves on.
		assertTrue(new File(Values.SAVE_IMAGE_PATH).isDirectory());
		// The store link is fetched in the background, so it is waited for.
		waitFor("the store link", () -> "com.daltator.fxFandom".equals(CommonUtil.getMyStoreLink(RuntimeEnvironment.getApplication()).packageName));

		// The home is built from the splash's own intent, so it sees the same extras, isTop among
		// them.
		FragmentActivity home = Robolectric.buildActivity(EachStarActivity.class, next[0]).setup().get();
		waitFor("the timeline's posts", () -> texts(home.getWindow().getDecorView()).contains(post));
		// The current banner appears as the dialog tagged "Interstital_Notice".
		assertTrue(texts(dialogView(home, "Interstital_Notice")).contains("Starlight comeback"));
	}
}
