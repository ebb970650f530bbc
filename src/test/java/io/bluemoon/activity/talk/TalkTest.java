/*
 * Tests of the talk board that drive TalkActivity, the AddTalkActivity writer and a talk's more
 * menu through their views, against whoever signUp or logIn last signed in. writeTalk is the
 * shared path: it taps the board's write button, catches the started writer, fills and commits it,
 * then hands its OK result back to the board and waits for the title to show. talk climbs from a
 * shown title to the talk's whole item, and moreMenu opens that item's menu. A board must be
 * opened after the user it is meant for has signed in.
 */
package io.bluemoon.activity.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.write.AddTalkActivity;
import io.bluemoon.db.dto.UserInfoDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// a tall screen shows a talk's text below its picture
@Config(qualifiers = "h1500dp")
public class TalkTest extends FandomTestBase {

	public static TalkActivity openBoard() {
		// start(...).get() gives the created activity itself, so its fields such as butInputTalk
		// can be used directly.
		return start(TalkActivity.class, new Intent(RuntimeEnvironment.getApplication(), TalkActivity.class)).get();
	}

	/** The signed-in fan writes a talk through the board's write button; the board shows it then. */
	public static String writeTalk(TalkActivity board) {
		board.butInputTalk.performClick();
		// The array is the lambda's way to keep the started intent, since a lambda may only
		// capture effectively final locals.
		Intent[] write = new Intent[1];
		waitFor("the writer", () -> (write[0] = nextStartedActivity()) != null);
		assertEquals(AddTalkActivity.class.getName(), write[0].getComponent().getClassName());
		// Robolectric only records a started activity; the writer is built and set up by hand from
		// the captured intent.
		Activity writer = Robolectric.buildActivity(AddTalkActivity.class, write[0]).setup().get();
		// A unique title lets row and talk match this talk alone among talks already on the board.
		String title = uniqueName("Who went to the concert ");
		((EditText) writer.findViewById(R.id.etTitle)).setText(title);
		((EditText) writer.findViewById(R.id.etContent)).setText("Tell me how the encore was.");
		writer.findViewById(R.id.butCommit).performClick();
		// The writer finishes itself once the talk is saved, so isFinishing marks the end of the
		// save.
		waitFor("the talk saved", writer::isFinishing);
		// The board is given the writer's OK result as it would be on return; the talk is then
		// awaited on the board.
		shadowOf(board).receiveResult(write[0], Activity.RESULT_OK, null);
		waitFor("the talk on the board", () -> row(board.getWindow().getDecorView(), title) != null);
		return title;
	}

	/** The view of a talk on the board (in the hot talks above the list, or in the list). */
	public static View talk(View root, String title) {
		// From the view showing the title, parents are climbed until one holds the ivMore button,
		// so the result is the whole talk item wherever it sits; null if the title is not shown or
		// no ancestor has the button.
		View v = shown(root, title);
		while (v != null && v.findViewById(R.id.ivMore) == null)
			v = (View) v.getParent();
		return v;
	}

	/** The items of the more menu of a talk on the board. */
	private static Dialog moreMenu(TalkActivity board, String title) {
		// Throws if the title is not on the board, since talk then returns null.
		talk(board.getWindow().getDecorView(), title).findViewById(R.id.ivMore).performClick();
		// The latest dialog is taken as the menu, so no other dialog may open between the click
		// and this line.
		return ShadowDialog.getLatestDialog();
	}

	// a fan writes a talk; the board lists it; the fan reads it and comments on it, then finds it by searching their talks
	@Test
	public void aFanWritesReadsAndCommentsOnATalk() {
		signUp();
		TalkActivity board = openBoard();
		View root = board.getWindow().getDecorView();
		String title = writeTalk(board);

		// The talk opens in the board's own window, so its text and comment box are searched under
		// the same root.
		talk(root, title).findViewById(R.id.vTalk).performClick();
		waitFor("the talk", () -> texts(root).contains("Tell me how the encore was."));
		EditText comment = (EditText) root.findViewById(R.id.etComment);
		comment.setText("The encore was three songs!");
		root.findViewById(R.id.butInput).performClick();
		waitFor("the comment", () -> shown(root, "The encore was three songs!") != null);

		// Back leaves the talk; the board is back once its search button is found again.
		board.onBackPressed();
		waitFor("the board", () -> root.findViewById(R.id.butSearch) != null);
		root.findViewById(R.id.butSearch).performClick();
		waitFor("the search result", () -> row(root, title) != null);
	}

	@Test
	public void oneTalkADayAndOnlyItsWriterDeletesIt() {
		UserInfoDTO writer = signUp();
		TalkActivity board = openBoard();
		String title = writeTalk(board);
		// Cleared so the awaited toast can only be the refusal and not one left from writing the
		// talk.
		ShadowToast.reset();
		board.butInputTalk.performClick();
		waitFor("the refusal", () -> "You can write one talk a day.".equals(ShadowToast.getTextOfLatestToast()));
		// No writer was started for the refused second talk.
		assertNull(nextStartedActivity());

		// A second signUp makes a new fan the signed-in user, so the next board is seen by someone
		// other than the writer.
		signUp();
		TalkActivity other = openBoard();
		Dialog menu = moreMenu(other, title);
		assertNotNull(shown(menu.getWindow().getDecorView(), "Report"));
		// A fan who did not write the talk is offered Report and not Delete.
		assertNull(shown(menu.getWindow().getDecorView(), "Delete"));
		menu.dismiss();

		// The writer signs in again with the credentials signUp returned.
		logIn(writer.email, writer.password);
		TalkActivity mine = openBoard();
		View root = mine.getWindow().getDecorView();
		waitFor("the talk", () -> row(root, title) != null);
		View delete = shown(moreMenu(mine, title).getWindow().getDecorView(), "Delete");
		((View) delete.getParent()).performClick();
		// Deleting asks for confirmation in the app's default dialog first.
		dialogView(mine, "default_dlg").findViewById(R.id.butYes).performClick();
		waitFor("the talk gone from the board", () -> row(root, title) == null);
	}
}
