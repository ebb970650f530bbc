package io.bluemoon.activity.voiceCollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.media.RingtoneManager;
import android.os.Environment;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.base.GnbItem;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.externalsource.FileCache;
import io.bluemoon.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class VoiceCollectionTest extends FandomTestBase {

	/** a phone with its storage mounted; the voice folders and the player as a freshly started app has them (static fields) */
	@Before
	public void freshVoices() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(PhoneMediaStore.class, "media");
		VoiceCollectionHelper.VOICE_LOCAL_CACHE_DIRECTORY = Environment.getExternalStorageDirectory() + "/Voice";
		ReflectionHelpers.setStaticField(VoiceCollectionHelper.class, "_instance", null);
		ReflectionHelpers.setStaticField(FileCache.class, "_instance", null);
	}

	/** the phone's media store, where a ringtone is registered (the host's own store takes no sounds outside its storage) */
	public static class PhoneMediaStore extends ContentProvider {
		private long next;

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return "audio/mpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, ++next); }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** a sound file; the phone's player can play it (the host's media player plays only what it is told of) */
	static File soundFile(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(f.toPath(), uniqueName("sound").getBytes());
		playable(f.getAbsolutePath());
		return f;
	}

	static void playable(String path) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
	}

	/** a voice, sent as the upload screen sends it (upload, item, members): one of a member waits for a reviewer, one of "etc" (786) does not */
	static VoiceCollectionDTO newVoice(String content, int tagPresetID) throws Exception {
		VoiceCollectionDTO dto = new VoiceCollectionDTO();
		dto.artistID = "179917";
		dto.content = content;
		dto.audioLink = upload("https://db.uploads.example/v3/idol/voiceUpload.do?countryCode=1", soundFile(uniqueName("clip") + ".m4a"))
				.getString("savedPath");
		dto.hashCode = "h" + content;
		dto.ePending = tagPresetID == 786 ? 1 : 2;
		dto.voiceCollectionID = Integer.parseInt(request(InitUrlHelper.insertVoiceCollectionItem(dto))[0]);
		request(InitUrlHelper.categorizeArtistAndVoiceGetItem(dto.voiceCollectionID, tagPresetID + ",", "179917", false));
		return dto;
	}

	static int position(VoiceCollectionActivity voices, String content) {
		for (int i = 0; i < voices.adapterVoiceCollection.getCount(); i++)
			if (content.equals(voices.adapterVoiceCollection.getItem(i).content))
				return i;
		return -1;
	}

	/** the list's row of the voice that shows this text, scrolled to */
	static View shownRow(VoiceCollectionActivity voices, String text) {
		waitFor("the voice " + text, () -> position(voices, text.replace("New => ", "")) >= 0);
		voices.lvVoiceCollectionList.setSelection(position(voices, text.replace("New => ", "")));
		waitFor("the voice " + text + " shown", () -> row(voices.lvVoiceCollectionList, text) != null);
		return row(voices.lvVoiceCollectionList, text);
	}

	// the side menu's Voice lists a member's approved voices; a tapped voice plays, downloads and becomes the ringtone
	@Test
	public void memberVoicePlaysAndBecomesTheRingtone() throws Exception {
		logInAsManager();
		String content = uniqueName("Good morning from Hana ");
		VoiceCollectionDTO voice = newVoice(content, 801);
		request(InitUrlHelper.updateVoiceCollectionItem(voice));
		playable(voice.audioLink);

		VoiceCollectionActivity voices = startByAction(sideMenu(GnbItem.Voice));
		pickMember(voices, "Hana");
		View row = shownRow(voices, content);
		int p = position(voices, content);
		voices.lvVoiceCollectionList.performItemClick(row, p, p);
		waitFor("the voice playing", () -> VoiceCollectionHelper.getInstance().getAudioPlayer() != null
				&& VoiceCollectionHelper.getInstance().getAudioPlayer().isPlaying());
		File mp3 = new File(VoiceCollectionHelper.VOICE_LOCAL_CACHE_DIRECTORY, voice.audioLink.replaceAll(".*/|\\.m4a$", "") + ".mp3");
		waitFor("the voice downloaded", mp3::exists);

		voices.RepeatView.findViewById(R.id.butVoiceDownload).performClick();
		clickListDialogItem(voices, "listView", 1);
		assertEquals(voices.getString(R.string.voiceRingtonComplete), ShadowToast.getTextOfLatestToast());
		assertTrue(RingtoneManager.getActualDefaultRingtoneUri(voices, RingtoneManager.TYPE_RINGTONE) != null);
		boolean kept = false;
		for (VoiceCollectionDTO dto : DBHandler.getInstance().getVoiceCollectionMyArchive())
			kept |= content.equals(dto.content);
		assertTrue(kept);
	}

	// a voice folder grown past its size loses only its oldest file
	@Test
	public void onlyTheOldestCachedVoiceIsDeleted() throws Exception {
		File dir = Files.createTempDirectory("voices").toFile();
		long[] ages = { 3000, 1000, 2000 };
		for (int i = 0; i < ages.length; i++)
			assertTrue(Files.createFile(new File(dir, i + ".mp3").toPath()).toFile().setLastModified(1500000000000L + ages[i]));
		FileUtil.DeleteTheOldestFile(dir.getPath());
		assertFalse(new File(dir, "1.mp3").exists());
		assertTrue(new File(dir, "0.mp3").exists() && new File(dir, "2.mp3").exists());
	}

	static boolean listed(String url, String content) {
		ArrayList<VoiceCollectionDTO> list = new ArrayList<>();
		ParseHelper.getVoiceCollection(list, request(url)[1]);
		for (VoiceCollectionDTO dto : list)
			if (content.equals(dto.content))
				return true;
		return false;
	}

	// a new voice waits for a reviewer; fans get it once a reviewer confirms it in the reviewers' list
	@Test
	public void voiceReachesFansOnlyOnceAReviewerConfirmsIt() throws Exception {
		logInAsManager();
		String content = uniqueName("Hello from Yuri ");
		newVoice(content, 802);
		VoiceCollectionDTO fans = new VoiceCollectionDTO();
		fans.artistID = "179917";
		String fansList = InitUrlHelper.getVoiceCollectionList(fans, new RequestBundle<VoiceCollectionDTO>());
		assertFalse(listed(fansList, content));

		// the reviewers' build shows the artist 19810325 (this build's getArtistID() is fixed), as its initViews sets it up
		VoiceCollectionActivity review = startByAction(sideMenu(GnbItem.Voice));
		review.voiceDTO.artistID = "19810325";
		review.voiceDTO.ePending = 2;
		review.invalidateOptionsMenu();
		review.adapterVoiceCollection.setTabFilter(0);
		View row = shownRow(review, "New => " + content);
		row.findViewById(R.id.butVoiceConfirm).performClick();
		review.ConfirmDlg.findViewById(R.id.butVoiceConfirm).performClick();
		waitFor("the confirmation", () -> review.getString(R.string.voiceConfirmComplete).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(listed(fansList, content));
	}

	// the post writer's "choose a voice" hands the voice the fan picks back to the writer
	@Test
	public void voicePickedForAPostGoesBackToTheWriter() throws Exception {
		signUp();
		String content = uniqueName("Cheer up from Mina ");
		VoiceCollectionDTO voice = newVoice(content, 786);
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), VoiceCollectionActivity.class);
		pick.putExtra("artistID", "179917");
		pick.putExtra("isSelectMode", true);
		VoiceCollectionActivity voices = start(VoiceCollectionActivity.class, pick).get();
		shownRow(voices, content).findViewById(R.id.butVoiceAction).performClick();
		dialogView(voices, "default_dlg").findViewById(R.id.butYes).performClick();
		assertTrue(voices.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(voices).getResultCode());
		VoiceCollectionDTO picked = shadowOf(voices).getResultIntent().getParcelableExtra(VoiceCollectionDTO.CLASS_NAME);
		assertEquals(voice.voiceCollectionID, picked.voiceCollectionID);
		assertEquals(voice.audioLink, picked.audioLink);
	}
}
