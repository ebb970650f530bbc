/*
 * Exercises the picture gallery opened from the side menu. The helpers wait for the image-list
 * fragment to fill and join its loaded URLs into one string. They also scroll to the top and open
 * the first row's picture in the full-size pager, and read a number from a counter view. One test
 * filters by member, likes a picture and comments on it. Another likes twice and checks the like
 * count on the server through a direct request. The third shares a picture and reports it, then
 * checks it leaves both the list and the pager and is marked reported in the local database. The
 * tests find the shown picture through the static Fm_ImageList.currPos.
 */
package io.bluemoon.activity.artistlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.widget.NDSpinner;

import io.bluemoon.FandomTestBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.Reaction;
import io.bluemoon.db.dto.Report_v2_DTO;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.base.GnbItem;
import io.bluemoon.db.dto.ArtistImageDTO;

import org.junit.Test;

import java.util.ArrayList;

public class ArtistListTest extends FandomTestBase {

	public static ArtistListActivity openGallery() {
		return startByAction(sideMenu(GnbItem.Picture));
	}

	public static Fm_ImageList imageList(ArtistListActivity gallery) {
		Fm_ImageList list = (Fm_ImageList) gallery.getFragment(Fm_ImageList.class);
		// A null adapter or an empty one both count as not loaded yet; the wait ends at the first
		// item.
		waitFor("the pictures", () -> list.adapterImageList != null && list.adapterImageList.getCount() > 0);
		return list;
	}

	static String urls(Fm_ImageList list) {
		StringBuilder sb = new StringBuilder();
		// Each URL is followed by a newline, so a contains test on a full path cannot run on into
		// the next URL.
		for (ArtistImageDTO dto : list.adapterImageList.getList())
			sb.append(dto.url).append('\n');
		return sb.toString();
	}

	/** taps the list's first picture (the newest); answers the full view */
	public static Fm_FullImageVp openFirstPicture(ArtistListActivity gallery, Fm_ImageList list) {
		waitFor("the first pictures shown", () -> {
			// Each poll scrolls up by one list height until position 0 is the first visible row,
			// so child 0 below is the list's first item.
			list.lvArtistImageList.scrollListBy(-list.lvArtistImageList.getHeight());
			return list.lvArtistImageList.getChildCount() > 0 && list.lvArtistImageList.getFirstVisiblePosition() == 0;
		});
		list.lvArtistImageList.getChildAt(0).findViewById(R.id.butImage).performClick();
		// A one-element array lets the lambda keep the fragment it found, since a local captured
		// by a lambda must be effectively final.
		Fm_FullImageVp[] full = new Fm_FullImageVp[1];
		waitFor("the full view", () -> (full[0] = (Fm_FullImageVp) gallery.getFragment(Fm_FullImageVp.class)) != null
				&& full[0].getView() != null && full[0].viewPagerAdapter.getCount() > 0);
		return full[0];
	}

	static int count(View full, int id) {
		String s = ((TextView) full.findViewById(id)).getText().toString();
		// An empty counter reads as 0: "" gives 0 and "12" gives 12. Any other non-numeric text
		// throws NumberFormatException.
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}

	// the side menu's Picture shows a member's pictures; a picture opens full size, where a like counts and a comment shows
	@Test
	public void galleryShowsAMembersPictureFullSizeToLikeAndComment() {
		signUp();
		ArtistListActivity gallery = openGallery();
		Fm_ImageList list = imageList(gallery);

		shadowOf(gallery).clickMenuItem(R.id.mFilter);
		// The member filter is opened from the menu; after picking, the wait needs one of that
		// member's URLs to appear, and the next line that another's is gone.
		pickMember(gallery, "Yuri");
		waitFor("Yuri's pictures", () -> urls(list).contains("/i/art/179917/3.png"));
		assertFalse(urls(list).contains("/i/art/179917/2.png"));

		View full = openFirstPicture(gallery, list).getView();
		int likes = count(full, R.id.tvLikeCount);
		full.findViewById(R.id.ivLike).performClick();
		// The expected count is the value read before the tap plus one, for example 4 before and 5
		// after.
		waitFor("the like counted", () -> count(full, R.id.tvLikeCount) == likes + 1);

		full.findViewById(R.id.tvCommentCount).performClick();
		String comment = uniqueName("nice picture ");
		// The comment box counts as ready only once the comment-list fragment exists and the input
		// is on screen.
		waitFor("the comment box", () -> gallery.getFragment(Fm_CommentList.class) != null && gallery.etComment.isShown());
		gallery.etComment.setText(comment);
		gallery.butInput.performClick();
		waitFor("the comment shown", () -> texts(gallery.getFragment(Fm_CommentList.class).getView()).contains(comment));
		// An emptied input shows the comment was taken from it when sent.
		assertEquals("", gallery.etComment.getText().toString());
	}

	// a second like on a picture takes the like back, on the screen and on the server
	@Test
	public void secondLikeOnAPictureTakesItBack() {
		signUp();
		ArtistListActivity gallery = openGallery();
		Fm_FullImageVp fm = openFirstPicture(gallery, imageList(gallery));
		View full = fm.getView();
		int likes = count(full, R.id.tvLikeCount);
		full.findViewById(R.id.ivLike).performClick();
		waitFor("the like counted", () -> count(full, R.id.tvLikeCount) == likes + 1);
		full.findViewById(R.id.ivLike).performClick();
		waitFor("the like taken back", () -> count(full, R.id.tvLikeCount) == likes);

		// currPos picks the pager item shown, so shown is the picture that was liked.
		ArtistImageDTO shown = fm.viewPagerAdapter.getItem(Fm_ImageList.currPos);
		ArrayList<ArtistImageDTO> again = new ArrayList<>();
		// The request is built from the artist ID, 0 and shown.imageIndex + 1, and its second
		// element is parsed into again. The asserts then need the first parsed image to be the
		// shown one, with the count read before the first like.
		ParseHelper.getArtistImgaes(again, request(InitUrlHelper.getArtistImgaes("179917", 0, shown.imageIndex + 1))[1]);
		assertEquals(shown.imageIndex, again.get(0).imageIndex);
		assertEquals(likes, again.get(0).likeCount);
	}

	// a share counts; a reported picture leaves the full view and the list, and the local database keeps the report
	@Test
	public void shareCountsAndAReportedPictureLeavesTheGallery() {
		signUp();
		ArtistListActivity gallery = openGallery();
		Fm_ImageList list = imageList(gallery);
		Fm_FullImageVp fm = openFirstPicture(gallery, list);
		View full = fm.getView();
		ArtistImageDTO shown = fm.viewPagerAdapter.getItem(Fm_ImageList.currPos);

		int shares = count(full, R.id.tvShareCount);
		full.findViewById(R.id.tvShareCount).performClick();
		// The first entry of the share dialog is taken; the count must then rise by one.
		clickListDialogItem(gallery, "listView", 0);
		waitFor("the share counted", () -> count(full, R.id.tvShareCount) == shares + 1);

		((NDSpinner) gallery.findViewById(R.id.spMore)).setSelection(3, false);
		// Choosing index 3 of the more spinner should open the report reasons; the dialog is
		// recognised by its type and by one reason's text.
		waitFor("the report reasons", () -> gallery.getSupportFragmentManager().findFragmentByTag("listView") instanceof Fm_Dlg_Listview
				&& texts(dialogView(gallery, "listView")).contains(gallery.getString(Reaction.B_Erotic.getTextID())));
		clickListDialogItem(gallery, "listView", 1);
		// Reason 1 is picked, then the confirmation is accepted.
		dialogView(gallery, "default_dlg").findViewById(R.id.butYes).performClick();
		// The picture must be gone from the loaded URLs and from the pager's array alike.
		waitFor("the picture gone", () -> !urls(list).contains(shown.url) && !fm.viewPagerAdapter.array.contains(shown));
		assertTrue(DBHandler.getInstance().isReported(shown.imageIndex, Report_v2_DTO.ReportType.Picture));
	}
}
