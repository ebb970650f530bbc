/*
 * Tests of a post's detail screen inside EachStarActivity. Each test signs up, writes posts and
 * comments on the server with writePost, opens the home timeline and the post with openPost, then
 * reads the detail fragment's commentListAdapter, requestBundle and mMessageDTO. Counts are
 * checked a second time against the server through serverPost, which fetches the post afresh.
 * writePost's third argument is the post a comment belongs to, 0 for a post of its own.
 */
package io.bluemoon.activity.timelinebase;

import static io.bluemoon.activity.eachStar.EachStarTimelineTest.openHome;
import static io.bluemoon.activity.eachStar.EachStarTimelineTest.openPost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.common.network.DownloadHtml;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.UserInfoDTO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MessageDetailTest extends FandomTestBase {

	/** the post as the server now answers it */
	static JSONObject serverPost(long num) throws Exception {
		// The same fetch the app makes; the answer is JSON text.
		String answer = DownloadHtml.get(RuntimeEnvironment.getApplication(), InitUrlHelper.getMessage("179917", num));
		// The post's fields sit under the key "IDolMessage"; a missing key throws.
		return new JSONObject(answer).getJSONObject("IDolMessage");
	}

	// tapping a post opens its detail with its comments; tapping its picture shows the picture full screen
	@Test
	public void tappedPostShowsItsCommentsAndItsPictureFullScreen() {
		signUp();
		MessageDTO post = new MessageDTO();
		post.content = uniqueName("post");
		// A picture link gives the detail an image to tap.
		post.imageLink = "http://img.photohub.example/i/art/179917/4.png";
		// writePost returns the post's number, which the comment and serverPost use.
		long num = writePost(post);
		String comment = uniqueName("comment");
		writePost(comment, 0, num);

		EachStarActivity home = openHome();
		Fm_MessageDetailBase detail = openPost(home, post.content);
		// Exactly one comment, and it is the one written above.
		waitFor("the comment under the post", () -> detail.commentListAdapter.getCount() == 1
				&& comment.equals(detail.commentListAdapter.getItem(0).content));
		assertTrue(texts(detail.getView()).contains(post.content));

		detail.getView().findViewById(R.id.ivImageOrYoutube).performClick();
		// The full picture becomes the activity's current step fragment, replacing the detail.
		waitFor("the full picture", () -> home.currStepFragment instanceof Fm_MessageFullImgBase);
		assertEquals(post.imageLink, ((Fm_MessageFullImgBase) home.currStepFragment).getShareImageUrl());
		assertEquals(View.VISIBLE, home.vFullImageButtons.getVisibility());
	}

	// a comment typed under a post reaches the server and shows under the post
	@Test
	public void typedCommentShowsUnderThePost() throws Exception {
		signUp();
		String content = uniqueName("post");
		long num = writePost(content, 0, 0);
		EachStarActivity home = openHome();
		Fm_MessageDetailBase detail = openPost(home, content);

		String comment = uniqueName("comment");
		// The comment box and send button belong to the activity, not the detail fragment.
		home.etComment.setText(comment);
		home.butInput.performClick();
		waitFor("the comment under the post", () -> texts(detail.getView()).contains(comment));
		// The box is emptied once the comment is sent.
		assertEquals("", home.etComment.getText().toString());
		assertEquals(1, serverPost(num).getInt("replyCount"));
	}

	@Test
	public void commentOnAPostDeletedMeanwhileIsRefused() {
		signUp();
		String content = uniqueName("post");
		writePost(content, 0, 0);
		EachStarActivity home = openHome();
		Fm_MessageDetailBase detail = openPost(home, content);
		// The post is deleted on the server while the detail still holds its copy in mMessageDTO.
		DownloadHtml.get(RuntimeEnvironment.getApplication(), InitUrlHelper.deleteMessage("179917", detail.mMessageDTO));

		home.etComment.setText("too late");
		home.butInput.performClick();
		View dialog = dialogView(home, "default_dlg");
		assertTrue(texts(dialog).contains(home.getString(R.string.connectErrorOrOrgMsgDeleted)));
		// After the refusal the typed text stays in the box.
		assertEquals("too late", home.etComment.getText().toString());
	}

	@Test
	public void commentsComeInPagesBelowTheFirstAnswerUntilTheEnd() {
		signUp();
		String content = uniqueName("post");
		long num = writePost(content, 0, 0);
		// 32 comments, two more than the first page of 30 awaited below.
		for (int i = 0; i < 32; i++)
			writePost("comment " + i, 0, num);
		EachStarActivity home = openHome();
		Fm_MessageDetailBase detail = openPost(home, content);
		AdapterMessageDetail comments = detail.commentListAdapter;
		// The first page is complete only when 30 rows are in and no load is still running.
		waitFor("the first page", () -> comments.getCount() == 30 && !detail.requestBundle.isRefreshing);
		// Newest first: "comment 31", the last written, heads the list, and page one runs down to
		// "comment 2".
		assertEquals("comment 31", comments.getItem(0).content);
		assertFalse(detail.requestBundle.isEndOfList);

		// Written after the first page; the later page must continue below "comment 2" rather than
		// take this one, so the total stays 30 + 2 = 32.
		writePost("newer than the first page", 0, num);
		ListView lv = ((PullToRefreshListView) detail.getView().findViewById(R.id.lvDetailMsg)).getRefreshableView();
		// Scrolling to the last row asks for the next page.
		lv.setSelection(lv.getCount() - 1);
		waitFor("the last page", () -> detail.requestBundle.isEndOfList && !detail.requestBundle.isRefreshing);
		assertEquals(32, comments.getCount());
		// The oldest comment ends the list at index 31.
		assertEquals("comment 0", comments.getItem(31).content);
	}

	// a like counts and opens the list of who liked; sharing to Facebook counts a share
	@Test
	public void likeShowsWhoLikedAndShareCounts() throws Exception {
		UserInfoDTO me = signUp();
		String content = uniqueName("post");
		long num = writePost(content, 0, 0);
		EachStarActivity home = openHome();
		Fm_MessageDetailBase detail = openPost(home, content);

		detail.getView().findViewById(R.id.butLike).performClick();
		// The like is counted in the detail's own copy of the post.
		waitFor("the like", () -> detail.mMessageDTO.likeCount == 1);
		assertEquals(1, serverPost(num).getInt("likeCount"));

		detail.getView().findViewById(R.id.butShare).performClick();
		// The first item of the share list dialog is taken.
		clickListDialogItem(home, "listView", 0);
		waitFor("the share", () -> detail.mMessageDTO.shareCount == 1);
		assertEquals(1, serverPost(num).getInt("shareCount"));

		// Tapping the like count opens the list of who liked as the next step fragment.
		detail.getView().findViewById(R.id.tvLikeCount).performClick();
		waitFor("who liked", () -> home.currStepFragment instanceof Fm_LikeUserList
				&& texts(home.currStepFragment.getView()).contains(me.name));
	}
}
