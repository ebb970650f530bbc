/*
 * Drives the hashtag flow end to end: a signed-up user posts a message with a unique tag, comments
 * the same tag on a talk of the board, taps the link in the shown comment, and checks that the
 * hashtag screen it starts lists the post. Each step waits on a visible result before the next,
 * since posting, commenting and loading finish later.
 */
package io.bluemoon.activity.hashtag;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.talk.TalkActivity;
import io.bluemoon.activity.talk.TalkTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h1500dp")
public class HashTagTest extends FandomTestBase {

	// a #tag in a comment of a talk opens the hashtag screen, which lists the fandom's posts with that tag
	@Test
	public void aTagInACommentListsThePostsWithIt() {
		signUp();
		// A unique tag keeps posts of earlier runs from matching the final check.
		String tag = uniqueName("Encore");
		Activity writer = startByAction(new Intent("fandom.intent.action.fxFandom.AddMessageActivity"));
		((EditText) writer.findViewById(R.id.etMessage)).setText("Three songs tonight #" + tag);
		writer.findViewById(R.id.butMessageCommit).performClick();
		waitFor("the post", writer::isFinishing);

		TalkActivity board = TalkTest.openBoard();
		View root = board.getWindow().getDecorView();
		TalkTest.talk(root, TalkTest.writeTalk(board)).findViewById(R.id.vTalk).performClick();
		waitFor("the talk", () -> root.findViewById(R.id.etComment) != null);
		((EditText) root.findViewById(R.id.etComment)).setText("#" + tag);
		root.findViewById(R.id.butInput).performClick();
		// The input box can still hold the typed text, so the wait holds until a view other than
		// an EditText shows the tag.
		waitFor("the comment", () -> shown(root, "#" + tag) != null && !(shown(root, "#" + tag) instanceof EditText));

		TextView comment = shown(root, "#" + tag);
		((Spanned) comment.getText()).getSpans(0, comment.length(), ClickableSpan.class)[0].onClick(comment);
		Intent open = nextStartedActivity();
		assertEquals(HashTagActivity.class.getName(), open.getComponent().getClassName());
		View result = start(HashTagActivity.class, open).get().getWindow().getDecorView();
		waitFor("the tagged post", () -> texts(result).contains("Three songs tonight #" + tag));
	}
}
