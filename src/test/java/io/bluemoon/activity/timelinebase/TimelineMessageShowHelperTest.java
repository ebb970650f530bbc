/*
 * Tests of how a post's row on the home timeline reacts: a like toggles on and off, checked on the
 * row's views and on the server through serverPost, and a secret post is masked for a fan who is
 * not addicted, whose button leads to registering.
 */
package io.bluemoon.activity.timelinebase;

import static io.bluemoon.activity.eachStar.EachStarTimelineTest.openHome;
import static io.bluemoon.activity.eachStar.EachStarTimelineTest.postRow;
import static io.bluemoon.activity.timelinebase.MessageDetailTest.serverPost;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.addicted.AddictedRegisterBaseActivity;
import io.bluemoon.activity.eachStar.EachStarActivity;

import org.junit.Test;

public class TimelineMessageShowHelperTest extends FandomTestBase {

	@Test
	public void secondLikeOnAPostTakesTheLikeBack() throws Exception {
		signUp();
		String content = uniqueName("post");
		long num = writePost(content, 0, 0);
		EachStarActivity home = openHome();
		View row = postRow(home, content);

		row.findViewById(R.id.butLike).performClick();
		// With a like the row shows its like and comment count bar and the like count.
		waitFor("the like", () -> row.findViewById(R.id.vLikeCommentCount).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tvLikeCount).getVisibility());
		assertEquals(1, serverPost(num).getInt("likeCount"));

		// A second tap on the same row takes the like back, hiding the bar and bringing the server
		// count back to 0.
		row.findViewById(R.id.butLike).performClick();
		waitFor("the like taken back", () -> row.findViewById(R.id.vLikeCommentCount).getVisibility() == View.GONE);
		assertEquals(0, serverPost(num).getInt("likeCount"));
	}

	@Test
	public void secretPostIsMaskedForFansWhoAreNotAddicted() {
		signUp();
		String content = uniqueName("secret");
		// Written with 1 as the second argument, a secret post, by the first user; the fan signed
		// up next did not write it.
		writePost(content, 1, 0);
		freshApp();
		signUp();
		EachStarActivity home = openHome();
		View row = postRow(home, content);

		assertEquals(View.VISIBLE, row.findViewById(R.id.vsSecretPostMain).getVisibility());
		// The secret mask replaces the message body.
		assertEquals(View.GONE, row.findViewById(R.id.rlMessageMain).getVisibility());
		row.findViewById(R.id.butGoAddict).performClick();
		assertEquals(AddictedRegisterBaseActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}
}
