/*
 * Tests of a timeline post's more menu in EachStarActivity. more taps a row's more button and
 * returns the newest dialog; report goes on through the first reason and the confirmation. Tests
 * that need a user other than the writer call freshApp and signUp after writing the post. Results
 * are checked in the ALL and SCORE board adapters, on the server, in the local DBHandler and in
 * toasts.
 */
package io.bluemoon.activity.timelinebase;

import static io.bluemoon.activity.eachStar.EachStarTimelineTest.board;
import static io.bluemoon.activity.eachStar.EachStarTimelineTest.find;
import static io.bluemoon.activity.eachStar.EachStarTimelineTest.openHome;
import static io.bluemoon.activity.eachStar.EachStarTimelineTest.postRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.eachStar.AdapterCurrStarEachBoard;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.common.network.DownloadHtml;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.values.POST_FILTER;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreDialogTest extends FandomTestBase {

	/** taps the "more" button of the post's row; the dialog that opens */
	static Dialog more(EachStarActivity home, String content) {
		// postRow finds the post's row on the home timeline; the dialog opened by its more button
		// is then the latest one.
		postRow(home, content).findViewById(R.id.butMore).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** reports the post for its first reason and confirms */
	static void report(EachStarActivity home, String content) {
		more(home, content).findViewById(R.id.butReport).performClick();
		// The report reasons come up as a list dialog; the first is chosen.
		clickListDialogItem(home, "listView", 0);
		// The chosen reason is confirmed in the app's default dialog.
		dialogView(home, "default_dlg").findViewById(R.id.butYes).performClick();
	}

	// the writer deletes a post through its "more" menu; it leaves the timeline and the server
	@Test
	public void writerDeletesOwnPostFromTheMoreMenu() throws Exception {
		signUp();
		String content = uniqueName("post");
		long num = writePost(content, 0, 0);
		EachStarActivity home = openHome();
		AdapterCurrStarEachBoard all = board(home, POST_FILTER.ALL);

		Dialog dialog = more(home, content);
		// The writer is not offered Report on their own post.
		assertEquals(View.GONE, dialog.findViewById(R.id.butReport).getVisibility());
		// Delete asks for confirmation before anything is removed.
		dialog.findViewById(R.id.butDeletePost).performClick();
		dialog.findViewById(R.id.butConfirm).performClick();
		// find returns null once the post is no longer in the ALL board's adapter.
		waitFor("the post gone from the timeline", () -> find(all, content) == null);
		String answer = DownloadHtml.get(RuntimeEnvironment.getApplication(), InitUrlHelper.getMessage("179917", num));
		// The server answers a removed post with result "deleted" rather than the post.
		assertEquals("deleted", new JSONObject(answer).getString("result"));
	}

	@Test
	public void secondReportOfAPostIsRefused() {
		signUp();
		String content = uniqueName("post");
		writePost(content, 0, 0);
		// A fresh app and a new sign-up make the reporter someone other than the writer.
		freshApp();
		signUp();
		EachStarActivity home = openHome();

		report(home, content);
		waitFor("the report", () -> home.getString(R.string.reportSucess).equals(ShadowToast.getTextOfLatestToast()));
		report(home, content);
		// The same fan reporting the same post again gets the alreadyReacted toast.
		waitFor("the refusal", () -> home.getString(R.string.alreadyReacted).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void hiddenAuthorsPostsAreNoLongerShown() {
		signUp();
		String content = uniqueName("post");
		writePost(content, 0, 0);
		// Read while the writer is still signed in, before freshApp and the new sign-up replace
		// them.
		int author = com.daltator.activity.login.MainUserCtrl.getInstance().userInfo.userIndex;
		freshApp();
		signUp();
		EachStarActivity home = openHome();

		Dialog dialog = more(home, content);
		dialog.findViewById(R.id.butHidePost).performClick();
		dialog.findViewById(R.id.butConfirm).performClick();
		// Hiding stores the author in the local deny list.
		assertTrue(DBHandler.getInstance().isDenyUser(author));
		// The row stays but its message body is hidden.
		assertEquals(View.GONE, postRow(home, content).findViewById(R.id.rlListItemMessage).getVisibility());
	}

	@Test
	public void alarmOffIsKeptPerPostAndTurnsBackOn() {
		signUp();
		String content = uniqueName("post");
		long num = writePost(content, 0, 0);
		EachStarActivity home = openHome();

		// The menu item toggles: the first tap stores -1 for this post and shows the mute icon on
		// its row.
		more(home, content).findViewById(R.id.rlAlarmOff).performClick();
		assertEquals(-1, DBHandler.getInstance().getBoardMessageAlarmDenyStatus(num));
		assertEquals(View.VISIBLE, postRow(home, content).findViewById(R.id.ivAlarmMute).getVisibility());
		more(home, content).findViewById(R.id.rlAlarmOff).performClick();
		// The second tap turns the alarm back on, stored as 1.
		assertEquals(1, DBHandler.getInstance().getBoardMessageAlarmDenyStatus(num));
	}

	@Test
	public void managerPicksAPostForThePopularTab() {
		signUp();
		String content = uniqueName("post");
		writePost(content, 0, 0);
		freshApp();
		logInAsManager();
		EachStarActivity home = openHome();
		// The post's row is looked up first so it is on the timeline before the adapter is
		// searched.
		postRow(home, content);
		MessageDTO post = find(board(home, POST_FILTER.ALL), content);

		// the menu offers the choice in the master fandom only (artist 19810325), so it is opened as there
		home.showHelper.getMoreDialog().showMoreDialog(MoreDialog.MORE_TYPE_BOARD.MASTER_FANDOM, post, home, null);
		ShadowDialog.getLatestDialog().findViewById(R.id.rlChoiceScoreMessage).performClick();
		// The pick is confirmed by the chooseConfirm toast.
		waitFor("the confirmation", () -> home.getString(R.string.chooseConfirm).equals(ShadowToast.getTextOfLatestToast()));

		// A new home activity loads the boards again, so the pick must come from the server.
		EachStarActivity again = openHome();
		((android.view.ViewGroup) again.findViewById(R.id.tsView)).getChildAt(1).performClick();
		// The second tab's board is the SCORE filter, the popular tab.
		AdapterCurrStarEachBoard popular = board(again, POST_FILTER.SCORE);
		waitFor("the picked post on the popular tab", () -> find(popular, content) != null);
	}
}
