/*
 * Walks the home's data page. The test places the home's own data fragment into the content
 * container and waits for its picture list to fill. It then switches to the video tab and the
 * fan-fiction tab and checks the board's loaded address. Last it opens the point station and reads
 * the toast each of two charge buttons shows.
 */
package io.bluemoon.activity.eachStar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.point.SV2016PointStationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeDataTest extends FandomTestBase {

	// the home's data page shows the fandom's pictures, its videos and its fan-fiction board; the point station's
	// offers are stand-ins that show nothing and so grant no reward
	@Test
	public void theDataHubShowsPicturesVideosAndTheFanBoard() {
		signUp();
		EachStarActivity home = start(EachStarActivity.class, new Intent("fandom.intent.action.fxFandom.EachStarActivity")).get();
		// the home's pager shows the page that the activity keeps for it
		Fm_HomeData data = (Fm_HomeData) home.getFragment(Fm_HomeData.class);
		// Executing the pending transaction at once means the fragment has a view on the next
		// line.
		home.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, data).commit();
		home.getSupportFragmentManager().executePendingTransactions();
		View root = data.getView();
		waitFor("the pictures", () -> {
			// The picture list sits inside flHomePost; a missing list, or one with no items yet,
			// keeps the wait going.
			RecyclerView pictures = (RecyclerView) root.findViewById(R.id.flHomePost).findViewById(R.id.recycler_view);
			return pictures != null && pictures.getAdapter().getItemCount() > 0;
		});

		root.findViewById(R.id.rbVideo).performClick();
		waitFor("the videos", () -> texts(root).contains("Starlight - Shining Day (Music Video)"));

		// The fan-fiction tab becomes visible only later, so clicking it before that would do
		// nothing.
		waitFor("the fan-fiction tab", () -> root.findViewById(R.id.rbFanfic).getVisibility() == View.VISIBLE);
		root.findViewById(R.id.rbFanfic).performClick();
		waitFor("the board", () -> root.findViewById(R.id.webView) != null);
		WebView board = (WebView) root.findViewById(R.id.webView);
		assertEquals("http://v4.starboard.example/fanfic.php?bo_table=starlight", shadowOf(board).getLastLoadedUrl());

		SV2016PointStationActivity points = start(SV2016PointStationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SV2016PointStationActivity.class)).get();
		// Each charge button answers with a toast at once, so each is read straight after its
		// click.
		points.findViewById(R.id.btnCharge3).performClick();
		assertEquals("The video ad could not be shown.", ShadowToast.getTextOfLatestToast());
		points.findViewById(R.id.btnCharge2).performClick();
		assertEquals("The offers could not be shown.", ShadowToast.getTextOfLatestToast());
	}
}
