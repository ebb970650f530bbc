/*
 * Tests two paths from the star's home. The first is the side menu's share entry, whose started
 * intent carries an ACTION_SEND as its EXTRA_INTENT. The second is the fandom list, whose rows are
 * filtered by gender radio buttons and sorted by popularity, date or name. shown reduces the
 * adapter to the CATALOGUE names, so the expected orders ignore every other item the list holds.
 * Tapping a fandom and choosing downloadOrExecuteApp in the list dialog must lead to an
 * ACTION_VIEW intent for that fandom's package.
 */
package io.bluemoon.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.base.GnbItem;
import io.bluemoon.db.dto.FandomInfoDTO;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FandomListTest extends FandomTestBase {

	/**
	 * These are the fandom names the expectations are written in. An adapter item that is not a
	 * FandomInfoDTO with one of these names is skipped by shown.
	 */
	private static final List<String> CATALOGUE = Arrays.asList("Idol Fandom", "Starlight", "Blue Orbit", "Mirae", "Night Parade", "Cherry Jam",
			"Daon", "Seoul Waves");

	/** the catalogue's fandoms that the list shows, in its order */
	private static List<String> shown(ListView lv) {
		List<String> names = new ArrayList<>();
		// It walks the adapter rather than the visible rows, so items scrolled off screen still
		// count and the order is the adapter's order.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof FandomInfoDTO && CATALOGUE.contains(((FandomInfoDTO) item).name))
				names.add(((FandomInfoDTO) item).name);
		}
		return names;
	}

	private static void tapSideMenu(Activity home, GnbItem item) {
		ListView gnb = (ListView) home.findViewById(R.id.lvGnb);
		for (int i = 0; i < gnb.getCount(); i++)
			if (gnb.getItemAtPosition(i) == item) {
				gnb.performItemClick(null, i, i);
				return;
			}
		// Reaching this point means no row of lvGnb held the item.
		fail("no " + item + " in the side menu");
	}

	// from the side menu a fan shares this app, then browses the other fandoms and taps one that is not installed: its store page opens
	@Test
	public void fanSharesTheAppAndOpensTheStorePageOfAnotherFandom() {
		EachStarActivity home = start(EachStarActivity.class, new Intent("fandom.intent.action.fxFandom.EachStarActivity").putExtra("isTop", true)).get();
		// Drains the intents started while the home was starting, so the next nextStartedActivity
		// is the one the share entry starts.
		while (nextStartedActivity() != null)
			;
		tapSideMenu(home, GnbItem.ShareFandom);
		clickListDialogItemById(home, "listView", R.string.otherApp);
		// The share intent is the EXTRA_INTENT wrapped inside the started intent, not the started
		// intent itself.
		Intent share = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text must end in a slash followed by this app's package name.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/" + home.getPackageName()));

		tapSideMenu(home, GnbItem.OtherFandom);
		FandomListActivity fandoms = startByAction(nextStartedActivity());
		ListView lv = (ListView) fandoms.findViewById(R.id.lvFandomList);
		waitFor("the fandoms", () -> shown(lv).contains("Mirae"));
		// There is no break, so every row named Mirae gets clicked.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof FandomInfoDTO && "Mirae".equals(((FandomInfoDTO) lv.getAdapter().getItem(i)).name))
				lv.performItemClick(null, i, i);
		clickListDialogItemById(fandoms, "listView", R.string.downloadOrExecuteApp);
		Intent store = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString(), store.getDataString().endsWith("/com.daltator.fxMirae"));
	}

	@Test
	public void fandomListFiltersByGenderAndSortsByPopularityDateOrName() {
		FandomListActivity fandoms = startByAction(new Intent("fandom.intent.action.fxFandom.FandomListActivity"));
		ListView lv = (ListView) fandoms.findViewById(R.id.lvFandomList);
		waitFor("the women's fandoms, the most popular first",
				() -> shown(lv).equals(Arrays.asList("Idol Fandom", "Starlight", "Mirae", "Cherry Jam")));
		// Each click changes one setting at a time: the gender stays men while the sort moves from
		// popularity to name to newest, and then women is checked with the newest sort kept.
		fandoms.findViewById(R.id.rbMan).performClick();
		waitFor("the men's fandoms, the most popular first",
				() -> shown(lv).equals(Arrays.asList("Idol Fandom", "Blue Orbit", "Night Parade", "Daon", "Seoul Waves")));
		fandoms.findViewById(R.id.rbNameSort).performClick();
		waitFor("the men's fandoms by name", () -> shown(lv).equals(Arrays.asList("Idol Fandom", "Blue Orbit", "Daon", "Night Parade", "Seoul Waves")));
		fandoms.findViewById(R.id.rbNewSort).performClick();
		waitFor("the men's fandoms, the newest first",
				() -> shown(lv).equals(Arrays.asList("Idol Fandom", "Seoul Waves", "Daon", "Night Parade", "Blue Orbit")));
		fandoms.findViewById(R.id.rbWoman).performClick();
		waitFor("the women's fandoms, the newest first", () -> shown(lv).equals(Arrays.asList("Idol Fandom", "Cherry Jam", "Mirae", "Starlight")));
	}
}
