/*
 * Tests of a fan's page, UserPageActivity, started through the intent userPage builds with the
 * page owner's index and name. Two sign-ups give a writer and then a visitor; myIndex reads the
 * signed-in user's index, so it is taken right after the writer signs up. Following is checked in
 * the page's texts and in the server's page info. The background test plays the gallery and the
 * crop app by answering the page's started activities with Robolectric results.
 */
package io.bluemoon.activity.userpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;

import android.content.Intent;
import android.view.View;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.common.network.DownloadHtml;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.db.dto.UserPageInfoDTO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

public class UserPageTest extends FandomTestBase {

	/** the intent UserPageBaseActivity.startUserPage sends */
	private static Intent userPage(int userIndex, String name) {
		UserPageInfoDTO dto = new UserPageInfoDTO();
		dto.userIndex = userIndex;
		dto.name = name;
		dto.artistID = "179917";
		// The page's data travels as one UserPageInfoDTO extra under UserPageInfoDTO.NAME.
		return new Intent("fandom.intent.action.fxFandom.UserPageActivity").putExtra(UserPageInfoDTO.NAME, dto);
	}

	private static int myIndex() {
		return MainUserCtrl.getInstance().userInfo.userIndex;
	}

	// a fan opens a writer's page, sees the writer's post, follows the writer and finds himself among the followers
	@Test
	public void fanFollowsAWriterFromTheWritersPage() {
		UserInfoDTO writer = signUp();
		// Kept before the second signUp makes the fan the signed-in user.
		int writerIndex = myIndex();
		String post = uniqueName("post");
		writePost(post, 0, 0);
		UserInfoDTO fan = signUp();

		View root = start(UserPageActivity.class, userPage(writerIndex, writer.name)).get().getWindow().getDecorView();
		// A new writer's page shows the post and zero followers and following.
		waitFor("the writer's post", () -> texts(root).contains(post) && texts(root).contains("Followers 0 · Following 0"));

		root.findViewById(R.id.butFollow).performClick();
		// Following raises the count to 1 and the button reads Following.
		waitFor("the follow", () -> texts(root).contains("Followers 1 · Following 0") && texts(root).contains("Following\n"));

		root.findViewById(R.id.butShowFriends).performClick();
		waitFor("the follower list", () -> texts(root).contains(fan.name));
	}

	@Test
	public void followingTwiceUndoesTheFollow() {
		UserInfoDTO writer = signUp();
		int writerIndex = myIndex();
		signUp();
		View root = start(UserPageActivity.class, userPage(writerIndex, writer.name)).get().getWindow().getDecorView();
		waitFor("the page", () -> texts(root).contains("Followers 0"));

		root.findViewById(R.id.butFollow).performClick();
		waitFor("the follow", () -> texts(root).contains("Followers 1"));
		root.findViewById(R.id.butFollow).performClick();
		// A second tap undoes it: back to zero and the button reads Follow again.
		waitFor("the unfollow", () -> texts(root).contains("Followers 0") && texts(root).contains("Follow\n"));
		String page = DownloadHtml.get(RuntimeEnvironment.getApplication(), InitUrlHelper.getUserPageInfo(writerIndex));
		// The server's page info says the visitor no longer follows; the whole answer is the
		// failure message.
		assertTrue(page, page.contains("\"isFollow\":0"));
	}

	@Test
	public void ownerChangesTheBackgroundOfHisPageWithAPickedAndCroppedPicture() throws Exception {
		signUp();
		UserPageActivity page = start(UserPageActivity.class, userPage(myIndex(), "me")).get();
		// the phone's crop app
		ComponentName cropper = new ComponentName("com.android.camera", "com.android.camera.CropImage");
		// An activity answering the crop action for images is registered so the package manager
		// can resolve the crop intent.
		IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
		crop.addDataType("image/*");
		shadowOf(page.getPackageManager()).addActivityIfNotPresent(cropper);
		shadowOf(page.getPackageManager()).addIntentFilterForActivity(cropper, crop);

		page.getWindow().getDecorView().findViewById(R.id.ivMainBG).performClick();
		// Tapping the background opens a choice dialog; item 1 starts a pick, as the next
		// assertion checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(page.getCacheDir(), uniqueName("bg") + ".jpg");
		Files.write(picture.toPath(), uniqueName("picture").getBytes());
		// A written file is returned as the picked picture.
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// After the pick the page starts the crop for a result.
		Intent cropIntent = shadowOf(page).getNextStartedActivityForResult().intent;
		// The crop is told where to write through MediaStore.EXTRA_OUTPUT, so the cropped file is
		// made at that path.
		File cropped = new File(((Uri) cropIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(picture.toPath(), cropped.toPath());
		// The crop's OK result carries no data; the page reads the file it named.
		shadowOf(page).receiveResult(cropIntent, Activity.RESULT_OK, null);
		// Once uploaded, the page info on the server holds a background link under "/i/bg/".
		waitFor("the new background on the server", () -> DownloadHtml.get(page, InitUrlHelper.getUserPageInfo(myIndex())).contains("/i/bg/"));
	}
}
