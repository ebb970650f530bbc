package io.bluemoon.activity.eachStar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.timelinebase.Fm_MessageDetailBase;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.values.POST_FILTER;

import org.junit.Test;

public class EachStarTimelineTest extends FandomTestBase {

	/** the star's home as the splash opens it */
	public static EachStarActivity openHome() {
		// isTop is set as the splash sets it.
		return start(EachStarActivity.class, new Intent("fandom.intent.action.fxFandom.EachStarActivity").putExtra("isTop", true)).get();
	}

	/** the list of a tab once its board has been made */
	public static AdapterCurrStarEachBoard board(EachStarActivity home, POST_FILTER filter) {
		Fm_EachStarBoard[] fm = new Fm_EachStarBoard[1];
		// Boards are made when their tab is; waits until the tab's fragment and its adapter exist.
		waitFor("the board " + filter, () -> (fm[0] = home.fm_EachStarMain.vpMainAdapter.mpTimeLine.get(filter)) != null
				&& fm[0].lvMessageAdapter != null);
		return fm[0].lvMessageAdapter;
	}

	/**
	 * Matches the content exactly; answers the first match, or null.
	 */
	public static MessageDTO find(AdapterCurrStarEachBoard list, String content) {
		for (int i = 0; i < list.getCount(); i++)
			if (content.equals(list.getItem(i).content))
				return list.getItem(i);
		return null;
	}

	/** the row that the "all" tab makes for the post with that content */
	public static View postRow(EachStarActivity home, String content) {
		AdapterCurrStarEachBoard all = board(home, POST_FILTER.ALL);
		waitFor("the post in the timeline", () -> find(all, content) != null);
		ListView lv = home.fm_EachStarMain.vpMainAdapter.mpTimeLine.get(POST_FILTER.ALL).lvMessage.getRefreshableView();
		// Builds the row through getView with no recycled view and the tab's list as parent, so
		// the post need not be on screen.
		return all.getView(all.getPosition(find(all, content)), null, lv);
	}

	/** taps the post with that content in the "all" tab, as a fan does; the detail that opens */
	public static Fm_MessageDetailBase openPost(EachStarActivity home, String content) {
		// Tapping the row's container opens the detail as the home's currStepFragment.
		postRow(home, content).findViewById(R.id.rlListItemMessage).performClick();
		waitFor("the post's detail", () -> home.currStepFragment instanceof Fm_MessageDetailBase && home.currStepFragment.getView() != null);
		return (Fm_MessageDetailBase) home.currStepFragment;
	}

	// the home's "all" tab shows a fan's new post; the star SNS tab shows only the star's own posts
	@Test
	public void allTabShowsNewPostsAndStarSnsTabOnlyTheStarsPosts() {
		signUp();
		String content = uniqueName("post");
		// The post is written before the home opens, so the first load includes it.
		writePost(content, 0, 0);
		EachStarActivity home = openHome();

		AdapterCurrStarEachBoard all = board(home, POST_FILTER.ALL);
		waitFor("the new post on the all tab", () -> find(all, content) != null);
		waitFor("the new post shown", () -> texts(home.getWindow().getDecorView()).contains(content));

		// Tab child 2 is the star SNS tab.
		home.fm_EachStarMain.tsView.getChildAt(2).performClick();
		AdapterCurrStarEachBoard sns = board(home, POST_FILTER.STAR_SNS);
		waitFor("the star's posts", () -> find(sns, "Practice is over. Good night, everyone.") != null);
		assertNotNull(find(sns, "Thank you for coming to the fan meeting today!"));
		// Every item carries star_SNS_info, so the tab holds only the star's posts.
		for (int i = 0; i < sns.getCount(); i++)
			assertNotNull(sns.getItem(i).star_SNS_info);
		// the star's name and the SNS it wrote on
		ListView lv = home.fm_EachStarMain.vpMainAdapter.mpTimeLine.get(POST_FILTER.STAR_SNS).lvMessage.getRefreshableView();
		View hana = sns.getView(sns.getPosition(find(sns, "Thank you for coming to the fan meeting today!")), null, lv);
		assertNotNull(shown(hana, "Hana@Twitter"));
		// The whole feed is loaded, so the fan's post missing from it is conclusive.
		assertTrue(home.fm_EachStarMain.vpMainAdapter.mpTimeLine.get(POST_FILTER.STAR_SNS).requestBundle.isEndOfList);
		assertNull(find(sns, content));
	}
}
