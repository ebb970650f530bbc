/*
 * Drives the voice upload screen end to end under Robolectric, and both tests go through pickFile
 * to choose the file. pickFile taps the chooser, checks that a GET_CONTENT picker was launched and
 * answers it with a file URI. The first test reaches the upload screen from the voice list's menu
 * and sends a sound clip with a member and words. It then reads the pending list back from the
 * server and finds the clip by its words. The second test opens the screen directly with an artist
 * id and checks that a text file keeps the form shut.
 */
package io.bluemoon.activity.voiceCollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.base.GnbItem;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.VoiceCollectionDTO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class VoiceCollectionUploadTest extends FandomTestBase {

	/** taps "choose a voice" and answers the system's file picker with this file */
	static void pickFile(VoiceCollectionUploadActivity upload, File file) {
		upload.findViewById(R.id.butChooseVoice).performClick();
		Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
		// Fails at once if the button launched anything but a GET_CONTENT picker, before any
		// result is delivered.
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// Answers the very intent that was started, with RESULT_OK and the file's URI as its data,
		// as a picker app would.
		shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	// a clip uploaded from the voice list's menu, with its member and words, goes to the reviewers
	@Test
	public void uploadedClipWaitsForTheReviewersWithItsMember() throws Exception {
		signUp();
		VoiceCollectionActivity voices = startByAction(sideMenu(GnbItem.Voice));
		shadowOf(voices).clickMenuItem(R.id.mVoiceCollectionUpload);
		// The menu click only records the start intent; the test builds the upload activity from
		// that intent itself.
		VoiceCollectionUploadActivity upload = start(VoiceCollectionUploadActivity.class, nextStartedActivity()).get();
		pickFile(upload, VoiceCollectionTest.soundFile(uniqueName("clip") + ".m4a"));
		// The member grid appears only after the picked file is accepted; the second test shows it
		// stays hidden for a text file.
		waitFor("the members to pick", () -> upload.findViewById(R.id.gvMembers).isShown());

		pickMember(upload, "Sora");
		EditText words = (EditText) upload.findViewById(R.id.etVoiceContent);
		assertTrue(words.isShown());
		// The words are what identifies this clip in the pending list read back below.
		String content = uniqueName("Sleep well from Sora ");
		words.setText(content);
		upload.findViewById(R.id.butVoiceConfirm).performClick();
		// The screen finishing is taken as the sign that the upload went out, so the pending toast
		// is checked only after it.
		waitFor("the upload sent", upload::isFinishing);
		assertEquals(upload.getString(R.string.voiceUploadPending), ShadowToast.getTextOfLatestToast());

		VoiceCollectionDTO reviewers = new VoiceCollectionDTO();
		reviewers.artistID = "19810325";
		reviewers.ePending = 2;
		ArrayList<VoiceCollectionDTO> pending = new ArrayList<>();
		// Index 1 of the request's answer is the body that ParseHelper fills the list from.
		ParseHelper.getVoiceCollection(pending, request(InitUrlHelper.getVoiceCollectionList(reviewers, new RequestBundle<VoiceCollectionDTO>()))[1]);
		// If the same words appeared twice the last match would win; with unique words there is
		// one match.
		VoiceCollectionDTO sent = null;
		for (VoiceCollectionDTO dto : pending)
			if (content.equals(dto.content))
				sent = dto;
		assertEquals(804, sent.tagPresetID);
		assertEquals("Sora", sent.artistName);
	}

	// a file the phone cannot play is refused (voiceUploadFormatError) before anything is sent
	@Test
	public void fileThatIsNoSoundIsRefused() throws Exception {
		signUp();
		// The artistID extra lets the screen start without the voice list, so no menu navigation
		// is needed.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), VoiceCollectionUploadActivity.class).putExtra("artistID", "179917");
		VoiceCollectionUploadActivity upload = start(VoiceCollectionUploadActivity.class, open).get();
		File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), uniqueName("notes") + ".txt");
		Files.write(notes.toPath(), "not a sound".getBytes());
		pickFile(upload, notes);

		TextView message = (TextView) upload.findViewById(R.id.tvExistContent);
		// The refusal appears in tvExistContent, and the test goes on only once that view is
		// shown.
		waitFor("the refusal", message::isShown);
		assertEquals(upload.getString(R.string.voiceUploadFormatError), message.getText().toString());
		// No member grid and a disabled confirm button together mean nothing can be sent.
		assertFalse(upload.findViewById(R.id.gvMembers).isShown());
		assertFalse(upload.findViewById(R.id.butVoiceConfirm).isEnabled());
	}
}
