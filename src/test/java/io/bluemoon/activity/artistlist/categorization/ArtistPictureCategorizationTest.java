/*
 * Covers tagging pictures with members. uploadPicture sends a temporary file whose bytes are a
 * unique string, so each upload is a new picture, and returns its imageIndex. tags asks the server
 * which preset IDs a picture holds. The first test opens the categorization screen from the
 * gallery menu and picks a member on the newest untagged picture. It shows the tag is sent only
 * after the pager moves to the next picture. The second tags a picture in advance and reopens
 * categorization from the full view. It checks that commit is enabled only while the selection
 * differs from what is stored, and that committing replaces the tags.
 */
package io.bluemoon.activity.artistlist.categorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.daltator.fandomMainLibrary.R;
import com.handmark.pulltorefresh.extras.imageviewtouchviewpager.PullToRefreshImageViewTouchViewPager;
import com.widget.NDSpinner;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.artistlist.ArtistListActivity;
import io.bluemoon.activity.artistlist.ArtistListTest;
import io.bluemoon.activity.artistlist.Fm_FullImageVp;
import io.bluemoon.activity.artistlist.Fm_ImageList;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class ArtistPictureCategorizationTest extends FandomTestBase {

	/** a picture that nobody has tagged yet, sent to the picture upload as FileUploader sends a post's picture; its imageIndex */
	static int uploadPicture() throws Exception {
		File f = File.createTempFile("picture", ".png");
		// Unique bytes keep each upload distinct from every earlier one.
		Files.write(f.toPath(), uniqueName("picture").getBytes());
		return upload("https://db.uploads.example/idol/v2/imgUpload.do?artistID=179917&dominantColor=c0c0c0&width=200&height=200", f).getInt("imageIndex");
	}

	/** the members the server holds for the picture, as the re-categorization reads them */
	static ArrayList<Integer> tags(int imageIndex) {
		ArrayList<Integer> tags = new ArrayList<>();
		// The list is filled in place from the second element of the request's answer.
		ParseHelper.getTagPresetIDList(tags, request(InitUrlHelper.getTagPresetIDList(imageIndex))[1]);
		return tags;
	}

	// the gallery's "categorize" shows the pictures nobody has tagged; a member picked for one is sent when the fan moves on
	@Test
	public void memberPickedForAPictureIsSentWhenTheFanMovesOn() throws Exception {
		signUp();
		// newest is uploaded second, so the screen should show it first and older after it.
		int older = uploadPicture(), newest = uploadPicture();
		ArtistListActivity gallery = ArtistListTest.openGallery();
		shadowOf(gallery).clickMenuItem(R.id.mCategorization);
		ArtistPictureCategorizationActivity apc = start(ArtistPictureCategorizationActivity.class, nextStartedActivity()).get();
		waitFor("the newest untagged picture", () -> apc.currImageIndex == newest);

		pickMember(apc, "Mina");
		// Right after the pick nothing is on the server yet: the choice is held while the fan
		// stays on the picture.
		assertTrue(tags(newest).isEmpty());
		((PullToRefreshImageViewTouchViewPager) apc.findViewById(R.id.vpArtistImage)).getRefreshableView().setCurrentItem(1);
		waitFor("the next picture", () -> apc.currImageIndex == older);
		// Only after the move to the next picture does the tag reach the server, so this waits.
		waitFor("Mina tagged on the server", () -> tags(newest).equals(Arrays.asList(803)));
	}

	// a second categorization of a picture shows its members, keeps "commit" off while they are unchanged, and replaces them
	@Test
	public void secondCategorizationReplacesTheMembers() throws Exception {
		signUp();
		int picture = uploadPicture();
		// The preset IDs are sent as a comma-terminated list, the same form the selection helper
		// reports below.
		request(InitUrlHelper.categorizeArtistImgae(picture, "803,"));
		ArtistListActivity gallery = ArtistListTest.openGallery();
		Fm_FullImageVp full = ArtistListTest.openFirstPicture(gallery, ArtistListTest.imageList(gallery));
		// The picture just uploaded and tagged must be the one the full view opened on.
		assertEquals(picture, full.viewPagerAdapter.getItem(Fm_ImageList.currPos).imageIndex);
		((NDSpinner) gallery.findViewById(R.id.spMore)).setSelection(1, false);
		Intent[] again = new Intent[1];
		// The second entry of the more spinner should launch the categorization screen; the wait
		// ends when a started intent appears.
		waitFor("the re-categorization", () -> (again[0] = nextStartedActivity()) != null);
		assertEquals(ArtistPictureCategorizationActivity.class.getName(), again[0].getComponent().getClassName());
		ArtistPictureCategorizationActivity apc = start(ArtistPictureCategorizationActivity.class, again[0]).get();
		View commit = apc.findViewById(R.id.butCommit);
		waitFor("Mina shown as tagged", () -> apc.artistSelectHelper.getSelectedArtistTagPresetIDList().equals("803,") && commit.isShown());

		// Picking a member toggles it: Sora on makes the selection differ and commit is enabled,
		// and Sora off again restores the stored one and disables it.
		pickMember(apc, "Sora");
		assertTrue(commit.isEnabled());
		pickMember(apc, "Sora");
		assertFalse(commit.isEnabled());
		pickMember(apc, "Mina");
		pickMember(apc, "Sora");
		// With Mina off and Sora on, the selection differs again.
		assertTrue(commit.isEnabled());
		commit.performClick();
		waitFor("the screen closed", apc::isFinishing);
		// After commit the server holds only the newly picked preset and not the old one.
		assertEquals(Arrays.asList(804), tags(picture));
	}
}
