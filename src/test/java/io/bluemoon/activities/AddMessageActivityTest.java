/*
 * Drives the post writer from the star's home through Robolectric shadows. tapWrite presses the
 * home's write menu item and captures the for-result intent, and each test starts the writer from
 * that intent. Keeping the captured intent lets the home later receive the writer's result as the
 * answer to its own request. The tests check three things: a gallery picture is uploaded and the
 * post reaches the timeline, the commit button follows whether the text is empty, and the audience
 * switch changes its answer once the user's secret-post allowance is used up.
 */
package io.bluemoon.activities;

import static io.bluemoon.activity.eachStar.EachStarTimelineTest.board;
import static io.bluemoon.activity.eachStar.EachStarTimelineTest.find;
import static io.bluemoon.activity.eachStar.EachStarTimelineTest.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.values.POST_FILTER;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class AddMessageActivityTest extends FandomTestBase {

	/** taps the home's write button; the writer that opens, and the intent that opened it */
	static IntentForResult tapWrite(EachStarActivity home) {
		shadowOf(home).clickMenuItem(R.id.mWrite);
		// The returned IntentForResult keeps the request together with the intent, so a caller can
		// later feed the writer's result back to the home as the answer to this same request.
		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		// The writer is matched by action rather than by class, so this pins the action string the
		// home's menu item starts.
		assertEquals("fandom.intent.action.fxFandom.AddMessageActivity", started.intent.getAction());
		return started;
	}

	/** a picture that no one has uploaded yet */
	static File newPicture(Activity activity) throws Exception {
		// The image is 40 by 30 pixels, and one random pixel in each of the 40 columns gets a
		// random colour. Each call therefore writes different PNG bytes, so the file is a picture
		// no one has uploaded yet.
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Random random = new Random();
		for (int x = 0; x < 40; x++)
			image.setRGB(x, random.nextInt(30), random.nextInt());
		// The file goes in the activity's cache directory under a uniqueName, so pictures from
		// separate runs do not share a path.
		File file = new File(activity.getCacheDir(), uniqueName("picture") + ".png");
		ImageIO.write(image, "png", file);
		return file;
	}

	// a fan writes a post with a picture from the gallery; it is uploaded, posted, and the home's timeline shows it
	@Test
	public void postWithAPictureReachesTheTimeline() throws Exception {
		signUp();
		EachStarActivity home = openHome();
		IntentForResult write = tapWrite(home);
		// The writer is started from a copy of the home's intent, which leaves write.intent
		// untouched for the later receiveResult on the home.
		AddMessageActivity writer = startByAction(new Intent(write.intent));

		String content = uniqueName("post");
		((EditText) writer.findViewById(R.id.etMessage)).setText(content);
		writer.findViewById(R.id.butChoosePic).performClick();
		// Item 1 of the picture-source dialog is taken as the gallery choice; the next assertion
		// confirms it by the ACTION_PICK that follows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(writer).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick is answered the way a gallery would answer it: RESULT_OK with the file URI of a
		// freshly drawn PNG as the data.
		shadowOf(writer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(newPicture(writer))));
		// The test treats flAddedItemParent becoming visible as the upload being finished, and
		// only then commits.
		waitFor("the uploaded picture", () -> writer.findViewById(R.id.flAddedItemParent).getVisibility() == View.VISIBLE);

		writer.findViewById(R.id.butMessageCommit).performClick();
		// The result code is read only after the writer is finishing, so the assertion below sees
		// the code the commit set.
		waitFor("the writer to close", writer::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());

		// The home gets RESULT_OK with no data for its write request; the test relies on this
		// reply to bring the new post onto the home's timeline.
		shadowOf(home).receiveResult(write.intent, Activity.RESULT_OK, null);
		waitFor("the post on the timeline", () -> find(board(home, POST_FILTER.ALL), content) != null);
		MessageDTO post = find(board(home, POST_FILTER.ALL), content);
		// The link itself is the failure message, so a local file URI or any other address shows
		// up in the report.
		assertTrue(post.imageLink, post.imageLink.startsWith("http://img.photohub.example/i/img/"));
		// A post written without touching the audience switch is expected to keep inputType 0.
		assertEquals(0, post.inputType);
	}

	@Test
	public void emptyTextCannotBePosted() {
		signUp();
		AddMessageActivity writer = startByAction(tapWrite(openHome()).intent);
		View commit = writer.findViewById(R.id.butMessageCommit);
		EditText text = (EditText) writer.findViewById(R.id.etMessage);

		// Commit starts disabled and then tracks every change to the text: one character enables
		// it, and clearing the text disables it again.
		assertFalse(commit.isEnabled());
		text.setText("a");
		assertTrue(commit.isEnabled());
		text.setText("");
		assertFalse(commit.isEnabled());
	}

	@Test
	public void secretPostIsRefusedOnceTheAllowedNumberIsUsed() {
		UserInfoDTO me = signUp();
		// The allowance is read from the signed-up user. The loop writes able - 1 secret posts, so
		// with 3 allowed it writes 2 and leaves exactly one.
		int able = MainUserCtrl.getInstance().userInfo.secretPostAble;
		for (int i = 1; i < able; i++)
			writePost(uniqueName("secret"), 1, 0);
		// A fresh app and a new login reload the counters, so secretPostUsed below reflects the
		// posts just written and not a value held from before.
		freshApp();
		logIn(me.email, me.password);
		assertEquals(able - 1, MainUserCtrl.getInstance().userInfo.secretPostUsed);

		// the audience switch (tvInputMode; the layout of this version hides it)
		AddMessageActivity writer = startByAction(tapWrite(openHome()).intent);
		// With one secret post left, the switch answers with the addictedOpenDesc toast.
		writer.findViewById(R.id.tvInputMode).performClick();
		assertEquals(writer.getString(R.string.addictedOpenDesc), ShadowToast.getTextOfLatestToast());
		((EditText) writer.findViewById(R.id.etMessage)).setText(uniqueName("secret"));
		writer.findViewById(R.id.butMessageCommit).performClick();
		waitFor("the writer to close", writer::isFinishing);
		// Posting the last allowed one brings the used count up to the allowance, this time
		// without logging in again.
		assertEquals(able, MainUserCtrl.getInstance().userInfo.secretPostUsed);

		AddMessageActivity again = startByAction(tapWrite(openHome()).intent);
		again.findViewById(R.id.tvInputMode).performClick();
		// Once the count reaches the allowance, the same switch answers with addictedOpenDoNotDesc
		// instead.
		assertEquals(writer.getString(R.string.addictedOpenDoNotDesc), ShadowToast.getTextOfLatestToast());
	}
}
