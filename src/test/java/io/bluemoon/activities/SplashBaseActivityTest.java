/*
 * Checks where the splash screen sends the app once the auto-login ends. splashOpens clears the
 * static isAppFromSplash flag, runs SplashActivity with the given intent and returns the first
 * activity intent it starts. A StartActivity extra names the target screen by its action, and the
 * other extras are passed on while StartActivity itself is dropped. An fxfandom link picks a post,
 * a schedule page or the vote screen from its data parameter. An unknown class or link falls back
 * to the home with isTop set.
 */
package io.bluemoon.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import io.bluemoon.FandomTestBase;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashBaseActivityTest extends FandomTestBase {

	/** starts the splash with this intent and answers what it opens once the auto-login is over */
	private static Intent splashOpens(Intent intent) {
		// The flag is cleared first, so the assertion below shows that this run set it and not an
		// earlier one.
		SplashBaseActivity.isAppFromSplash = false;
		Robolectric.buildActivity(SplashActivity.class, intent).setup();
		Intent[] next = new Intent[1];
		// The first activity the splash starts is taken as its destination.
		waitFor("the splash to go on", () -> (next[0] = nextStartedActivity()) != null);
		assertTrue(SplashBaseActivity.isAppFromSplash);
		return next[0];
	}

	@Test
	public void startActivityExtraAsAnActionOpensThatScreenWithTheOtherExtras() {
		// the push popups name the screen by its action and give their own artist and post (the class-name form: FandomBaseActivityTest)
		MessageDTO post = new MessageDTO();
		post.num = 31;
		Intent next = splashOpens(new Intent().putExtra("StartActivity", "fandom.intent.action.fxFandom.EachStarActivity")
				.putExtra(FandomInfoBaseDTO.CLASS_NAME, new FandomInfoBaseDTO("180001", "Other", true)).putExtra("extraRun", 1).putExtra("parentMessage", post));
		assertEquals("fandom.intent.action.fxFandom.EachStarActivity", next.getAction());
		assertEquals("180001", ((FandomInfoBaseDTO) next.getParcelableExtra(FandomInfoBaseDTO.CLASS_NAME)).artistID);
		assertEquals(1, next.getIntExtra("extraRun", -1));
		assertEquals(31, ((MessageDTO) next.getParcelableExtra("parentMessage")).num);
		// The forwarded intent keeps the other extras but drops StartActivity itself.
		assertEquals(null, next.getStringExtra("StartActivity"));

		// a class this version does not have opens the home
		next = splashOpens(new Intent().putExtra("StartActivity", "io.bluemoon.activity.NoSuchActivity"));
		assertEquals("fandom.intent.action.fxFandom.EachStarActivity", next.getAction());
		assertTrue(next.getBooleanExtra("isTop", false));
	}

	@Test
	public void sharedDeepLinksOpenThePostTheScheduleOrTheVote() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fxfandom://startActivity?data=179917_vote")).addCategory(Intent.CATEGORY_BROWSABLE);
		// The vote link must resolve to SplashActivity through the manifest when it carries the
		// BROWSABLE category.
		assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);

		// From data 179917_message_57 the trailing 57 becomes the post number, and a link start
		// carries extraRun 2, where the push form above passed 1.
		Intent next = splashOpens(new Intent(Intent.ACTION_VIEW, Uri.parse("fxfandom://startActivity?data=179917_message_57")));
		assertEquals("fandom.intent.action.fxFandom.EachStarActivity", next.getAction());
		assertEquals(57, ((MessageDTO) next.getParcelableExtra("parentMessage")).num);
		assertEquals(2, next.getIntExtra("extraRun", -1));

		// From data 179917_schedule_12 the home opens with StartSchedule set and pageIndex 12.
		next = splashOpens(new Intent(Intent.ACTION_VIEW, Uri.parse("fxfandom://startActivity?data=179917_schedule_12")));
		assertEquals("fandom.intent.action.fxFandom.EachStarActivity", next.getAction());
		assertTrue(next.getBooleanExtra("StartSchedule", false));
		assertEquals(12, next.getIntExtra("pageIndex", 0));
		assertEquals(2, next.getIntExtra("extraRun", -1));

		next = splashOpens(link);
		assertEquals("fandom.intent.action.fxFandom.SupportStarActivity", next.getAction());

		// a link the app does not know opens the home
		next = splashOpens(new Intent(Intent.ACTION_VIEW, Uri.parse("fxfandom://startActivity?data=179917_message_x")));
		assertEquals("fandom.intent.action.fxFandom.EachStarActivity", next.getAction());
		assertTrue(next.getBooleanExtra("isTop", false));
	}
}
