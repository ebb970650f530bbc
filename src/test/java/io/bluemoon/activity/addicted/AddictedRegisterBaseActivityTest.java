/*
 * tests the addicted-fan flow of the home screen: the home's options menu opens a list dialog
 * whose items start the registration screen or the friendship post writer, or answer with a toast.
 * Registration needs a fan name checked free through butCheckName, and the outcome is read from
 * MainUserCtrl and DBHandler. Some setups register through the server directly with DownloadHtml,
 * then restart the app with freshApp and a login so that the app loads that state as it would when
 * it starts.
 */
package io.bluemoon.activity.addicted;

import static io.bluemoon.activity.eachStar.EachStarTimelineTest.board;
import static io.bluemoon.activity.eachStar.EachStarTimelineTest.find;
import static io.bluemoon.activity.eachStar.EachStarTimelineTest.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activities.AddMessageActivity;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.common.network.DownloadHtml;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.values.POST_FILTER;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class AddictedRegisterBaseActivityTest extends FandomTestBase {

	/** taps an item of the home's "addicted" menu */
	static void addictedMenu(EachStarActivity home, int item) {
		// the mAddicted item opens a list dialog, whose entry is then picked by string id rather
		// than by position.
		shadowOf(home).clickMenuItem(R.id.mAddicted);
		clickListDialogItemById(home, "dlg_listView", item);
	}

	/** opens the registration from the home's menu, as a fan does */
	static AddictedRegisterBaseActivity openRegistration(EachStarActivity home) {
		addictedMenu(home, R.string.addicted);
		Intent intent = nextStartedActivity();
		// the intent is checked to target the registration class before the activity is started
		// from it.
		assertEquals(AddictedRegisterBaseActivity.class.getName(), intent.getComponent().getClassName());
		return start(AddictedRegisterBaseActivity.class, intent).get();
	}

	static void checkName(AddictedRegisterBaseActivity screen, String name, int expected) {
		((EditText) screen.findViewById(R.id.etUserName)).setText(name);
		screen.findViewById(R.id.butCheckName).performClick();
		// the expected message is resolved once, and each poll compares tvNameCheck's text with
		// it.
		String text = screen.getString(expected);
		waitFor("the name check", () -> text.equals(((TextView) screen.findViewById(R.id.tvNameCheck)).getText().toString()));
	}

	// a fan becomes an addicted fan from the home's menu under a checked fan name, then writes a friendship post
	@Test
	public void fanRegistersAsAddictedThenWritesAFriendshipPost() {
		signUp();
		EachStarActivity home = openHome();
		AddictedRegisterBaseActivity screen = openRegistration(home);
		checkName(screen, uniqueName("Addict"), R.string.addictedNameUsable);
		screen.findViewById(R.id.butRegister).performClick();
		// a successful registration closes the screen, so finishing marks its end.
		waitFor("the registration", screen::isFinishing);
		assertTrue(MainUserCtrl.getInstance().isCurrAddicted("179917"));
		// a freshly signed-up fan has only this registration, so it is the first entry of the
		// addicted list.
		assertEquals("179917", DBHandler.getInstance().getAddictedList().get(0).artistID);

		addictedMenu(home, R.string.addicted);
		// a second attempt at registration only shows addictedAlready as a toast.
		assertEquals(home.getString(R.string.addictedAlready), ShadowToast.getTextOfLatestToast());

		addictedMenu(home, R.string.friendShipWrite_html);
		IntentForResult write = shadowOf(home).getNextStartedActivityForResult();
		// the writer is started for a result with inputType 2, the same type the post is expected
		// to carry on the timeline.
		assertEquals(2, write.intent.getIntExtra("inputType", 0));
		// a copy of the intent is started, so write.intent stays as it is for the result handed to
		// home below.
		AddMessageActivity writer = startByAction(new Intent(write.intent));
		String content = uniqueName("friendship");
		((EditText) writer.findViewById(R.id.etMessage)).setText(content);
		writer.findViewById(R.id.butMessageCommit).performClick();
		waitFor("the writer to close", writer::isFinishing);
		// exactly one use is counted against the fan's friendship writes.
		assertEquals(1, MainUserCtrl.getInstance().userInfo.friendShipWriteUsed);

		// the writer's result is delivered to home by hand as RESULT_OK, after which the post is
		// awaited on the ALL board.
		shadowOf(home).receiveResult(write.intent, Activity.RESULT_OK, null);
		waitFor("the friendship post on the timeline", () -> find(board(home, POST_FILTER.ALL), content) != null);
		assertEquals(2, find(board(home, POST_FILTER.ALL), content).inputType);
	}

	// the side drawer lists the fan's other fandoms under the fan's name
	@Test
	public void sideDrawerListsTheFansOtherFandoms() {
		UserInfoDTO fan = signUp();
		// the fan is registered for two artists straight through the server, 180001 first;
		// freshApp and logIn then make the app load both.
		DownloadHtml.get(RuntimeEnvironment.getApplication(), InitUrlHelper.registerAddicted("180001") + "&userName=" + uniqueName("Orbiter"));
		DownloadHtml.get(RuntimeEnvironment.getApplication(), InitUrlHelper.registerAddicted("179917") + "&userName=" + uniqueName("Addict"));
		freshApp();
		logIn(fan.email, fan.password);
		EachStarActivity home = openHome();
		home.findViewById(R.id.butShowAddictList).performClick();
		ListView gnb = (ListView) home.findViewById(R.id.lvGnb);
		// the row right after the list's header views is expected to be the other fandom, 180001,
		// shown with the fan's own name.
		View other = gnb.getAdapter().getView(gnb.getHeaderViewsCount(), null, gnb);
		assertEquals("Blue Orbit", ((TextView) other.findViewById(R.id.tvFandomName)).getText().toString());
		assertEquals(fan.name, ((TextView) other.findViewById(R.id.tvUserName)).getText().toString());
	}

	@Test
	public void fanNameMustBeCheckedFreeBeforeRegistering() {
		signUp();
		String taken = uniqueName("Addict");
		// this first user takes the name on the server; a second user signs up after freshApp and
		// tries the same name.
		DownloadHtml.get(RuntimeEnvironment.getApplication(), InitUrlHelper.registerAddicted("179917") + "&userName=" + taken);
		freshApp();
		signUp();
		AddictedRegisterBaseActivity screen = openRegistration(openHome());

		screen.findViewById(R.id.butCheckName).performClick();
		// with the field empty the check answers at once, so no wait is needed.
		assertEquals(screen.getString(R.string.addictedNameEmpty), ((TextView) screen.findViewById(R.id.tvNameCheck)).getText().toString());
		checkName(screen, taken, R.string.addictedNameDuplicate);
		// a duplicate name leaves butRegister disabled.
		assertFalse(screen.findViewById(R.id.butRegister).isEnabled());
		checkName(screen, uniqueName("Addict"), R.string.addictedNameUsable);
		((EditText) screen.findViewById(R.id.etUserName)).setText(taken);
		screen.findViewById(R.id.butRegister).performClick();
		settle();
		assertFalse(screen.isFinishing());
		assertFalse(MainUserCtrl.getInstance().isCurrAddicted("179917"));
	}

	@Test
	public void friendshipPostsStopAtTheAllowedNumber() {
		UserInfoDTO me = signUp();
		// the number of friendship posts the fan may write; exactly that many are written through
		// the server with inputType 2.
		int able = MainUserCtrl.getInstance().userInfo.friendShipWriteAble;
		for (int i = 0; i < able; i++)
			writePost(uniqueName("friendship"), 2, 0);
		freshApp();
		// a fresh start and login let the app read the posts written above.
		logIn(me.email, me.password);
		EachStarActivity home = openHome();

		addictedMenu(home, R.string.friendShipWrite_html);
		assertEquals(home.getString(R.string.friendShipWriteDisableDesc), ShadowToast.getTextOfLatestToast());
		// the refusal is only a toast, and no writer is started.
		assertNull(shadowOf(home).getNextStartedActivityForResult());
	}
}
