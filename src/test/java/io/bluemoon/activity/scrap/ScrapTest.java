/*
 * Robolectric tests of scrapping. A picture or a timeline post is taken to the scrap screen, a
 * collection is added there through its dialog, and the item is put into that collection.
 * scrapPicture shows a full-size picture inside a notice screen and follows the scrap button's
 * started intent into a ScrapActivity. addCollection drives the add dialog, and the tests share
 * it. Each test signs up a new account first, then waits on views that fill in only after the
 * server answers.
 */
package io.bluemoon.activity.scrap;

import static io.bluemoon.activity.eachStar.EachStarTimelineTest.openHome;
import static io.bluemoon.activity.eachStar.EachStarTimelineTest.postRow;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.agency.AgencyNoticeActivity;
import io.bluemoon.activity.timelinebase.Fm_MessageFullImg;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.ImageInfoDTO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScrapTest extends FandomTestBase {

	/** A picture that the server holds, full size (as a notice, a talk or a collection shows it), and its scrap button tapped. */
	private static ScrapActivity scrapPicture() {
		// A notice screen is started here just to host the full-picture fragment that
		// replaceFragment puts into it.
		FandomBaseActivity host = start(AgencyNoticeActivity.class, new Intent(RuntimeEnvironment.getApplication(), AgencyNoticeActivity.class)).get();
		Fm_MessageFullImg.replaceFragment(host, new ContentImage(new ImageInfoDTO(1, "http://img.photohub.example/i/art/179917/1.png", false, null, 200, 200)));
		// The scrap button exists only once the fragment's view is in place, so it is waited for
		// before the click.
		waitFor("the full picture", () -> host.findViewById(R.id.butScrap) != null);
		host.findViewById(R.id.butScrap).performClick();
		// Under Robolectric a started activity is only recorded, not launched, so the intent is
		// taken, checked to name ScrapActivity, and started by hand.
		Intent scrap = nextStartedActivity();
		assertEquals(ScrapActivity.class.getName(), scrap.getComponent().getClassName());
		return start(ScrapActivity.class, scrap).get();
	}

	/** The collection dialog of the list's add button, filled with a name and sent. */
	private static void addCollection(ScrapActivity scrap, String name) {
		scrap.findViewById(R.id.butAddCollection).performClick();
		// The add dialog is found as the latest dialog shown, through the Robolectric shadow, not
		// by a tag.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etTitle)).setText(name);
		dialog.findViewById(R.id.butComplete).performClick();
		// The dialog closes once the complete tap has been handled; waiting for that keeps callers
		// from reading the list too early.
		waitFor("the dialog to close", () -> !dialog.isShowing());
	}

	// a fan scraps a picture: a new collection from the scrap screen, the picture put into it, then that collection's items
	@Test
	public void aPictureIsScrappedIntoANewCollection() {
		signUp();
		ScrapActivity scrap = scrapPicture();
		View root = scrap.getWindow().getDecorView();
		String name = uniqueName("Stage photos ");
		addCollection(scrap, name);
		// The list refills after the add, so the row is looked up again each time rather than
		// kept.
		waitFor("the new collection", () -> row(root, name) != null);

		row(root, name).performClick();
		// Tapping a collection row asks for confirmation in the default dialog before the item
		// goes in.
		View ask = dialogView(scrap, "default_dlg");
		ask.findViewById(R.id.butYes).performClick();
		waitFor("the collection's items", () -> {
			RecyclerView items = (RecyclerView) scrap.findViewById(R.id.rvItem);
			// A body count of one means the new collection holds just the scrapped picture.
			return items != null && ((RecyclerArrayAdapter<?>) items.getAdapter()).getBodyCount() == 1;
		});
		assertEquals(name, shown(scrap.findViewById(R.id.rvItem), name).getText().toString());

		// the scrap screen of the same picture knows it is in that collection
		ScrapActivity again = scrapPicture();
		View root2 = again.getWindow().getDecorView();
		waitFor("the collection", () -> row(root2, name) != null);
		row(root2, name).performClick();
		// The second scrap screen marks the picture as already in the collection, so tapping the
		// collection again gives this toast.
		assertEquals("It is already in this collection.", ShadowToast.getTextOfLatestToast());
	}

	// a fan scraps a post from the timeline's scrap button; the collection shows the post's text
	@Test
	public void aPostIsScrappedFromTheTimeline() {
		signUp();
		String post = uniqueName("Concert review ");
		writePost(post, 0, 0);
		// openHome and postRow come from the timeline tests, and each post row carries its own
		// scrap button.
		postRow(openHome(), post).findViewById(R.id.butScrap).performClick();
		Intent intent = nextStartedActivity();
		assertEquals(ScrapActivity.class.getName(), intent.getComponent().getClassName());
		ScrapActivity scrap = start(ScrapActivity.class, intent).get();
		String name = uniqueName("Reviews ");
		addCollection(scrap, name);
		View root = scrap.getWindow().getDecorView();
		waitFor("the new collection", () -> row(root, name) != null);
		row(root, name).performClick();
		dialogView(scrap, "default_dlg").findViewById(R.id.butYes).performClick();
		// The collection shows the post by its text, so the unique text is what the wait searches
		// for.
		waitFor("the post in the collection", () -> scrap.findViewById(R.id.rvItem) != null && shown(scrap.findViewById(R.id.rvItem), post) != null);
	}

	/**
	 * Adding a second collection under a name already in the list leaves a single row of that
	 * name, and an empty name stops at a toast.
	 */
	@Test
	public void aSecondCollectionOfTheSameNameIsRefused() {
		signUp();
		ScrapActivity scrap = scrapPicture();
		View root = scrap.getWindow().getDecorView();
		String name = uniqueName("Stage photos ");
		addCollection(scrap, name);
		waitFor("the new collection", () -> row(root, name) != null);
		addCollection(scrap, name);
		// settle lets the second request and any refresh of the list run before the rows are
		// counted.
		settle();
		RecyclerView list = (RecyclerView) scrap.findViewById(R.id.rvCollection);
		waitFor("the list again", () -> row(root, name) != null);
		int named = 0;
		// Only the rows laid out as children at this moment are counted.
		for (int i = 0; i < list.getChildCount(); i++)
			if (shown(list.getChildAt(i), name) != null)
				named++;
		assertEquals(1, named);
		// an empty name is not sent
		scrap.findViewById(R.id.butAddCollection).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Complete is tapped with the title box left empty.
		dialog.findViewById(R.id.butComplete).performClick();
		assertEquals("Please enter a title.", ShadowToast.getTextOfLatestToast());
	}
}
