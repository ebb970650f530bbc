package io.bluemoon.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.eachStar.EachStarActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartUpTest extends FandomTestBase {

	// J01: the launcher leads, through the auto-login, to the star's home, whose timeline shows the posts the backend holds
	@Test
	public void launcherOpensTheStarsHomeWithItsPosts() {
		signUp();
		String post = uniqueName("Good morning from fan ");
		writePost(post, 0, 0);
		SplashBaseActivity.isAppFromSplash = false;
		start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		Intent[] next = new Intent[1];
		waitFor("the splash to open the home", () -> (next[0] = nextStartedActivity()) != null);
		assertEquals("fandom.intent.action.fxFandom.EachStarActivity", next[0].getAction());
		assertTrue(next[0].getBooleanExtra("isTop", false));

		Activity home = Robolectric.buildActivity(EachStarActivity.class, next[0]).setup().get();
		waitFor("the timeline's posts", () -> texts(home.getWindow().getDecorView()).contains(post));
	}
}
