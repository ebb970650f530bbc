/*
 * Checks the reactions on one schedule's detail fragment. A manager adds the schedule, freshApp
 * and signUp switch to a fan, and the fan comments, likes and shares while the counts on the
 * fragment follow. The second test shows that a repeated like is refused, blank input can't be
 * sent, and only the writer's comment shows a delete button.
 */
package io.bluemoon.activity.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.ScheduleMessageDTO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class ScheduleDetailTest extends ScheduleTestBase {

	private static String text(Fm_DaySchedule detail, int id) {
		TextView tv = (TextView) detail.getView().findViewById(id);
		// A hidden count reads as an empty string, so a contains check on it fails until the count
		// shows.
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
	}

	private static void comment(Fm_DaySchedule detail, String text) {
		((EditText) detail.getActivity().findViewById(R.id.etComment)).setText(text);
		detail.getActivity().findViewById(R.id.butInput).performClick();
		waitFor("the comment", () -> texts(detail.getView()).contains(text));
	}

	// a fan comments on a schedule, likes it and shares it; each shows on the schedule
	@Test
	public void commentsLikesAndSharesASchedule() throws Exception {
		logInAsManager();
		ScheduleDTO schedule = addSchedule(Calendar.getInstance());
		freshApp();
		signUp();
		Fm_DaySchedule detail = openDetail(schedule);

		String text = uniqueName("See you there ");
		comment(detail, text);
		// The format fills in a count of 1; newlines are stripped from the shown count so it can
		// be compared with the single-line format.
		assertEquals(detail.getString(R.string.talkAboutThis, 1), text(detail, R.id.tvReplyCount).replace("\n", ""));

		detail.getView().findViewById(R.id.butLike).performClick();
		waitFor("the like", () -> text(detail, R.id.tvLikeCount).contains("1"));

		detail.getView().findViewById(R.id.butShare).performClick();
		clickListDialogItem(detail.getActivity(), "listView", 1); // Facebook
		waitFor("the share", () -> text(detail, R.id.tvShareCount).contains("1"));
	}

	// a like counts once; an empty comment can't be sent; the writer alone may delete a comment
	@Test
	public void likeCountsOnceAndOnlyTheWriterDeletesAComment() throws Exception {
		logInAsManager();
		ScheduleDTO schedule = addSchedule(Calendar.getInstance());
		comment(openDetail(schedule), "Manager's note");
		freshApp();
		signUp();
		Fm_DaySchedule detail = openDetail(schedule);

		detail.getView().findViewById(R.id.butLike).performClick();
		waitFor("the like", () -> text(detail, R.id.tvLikeCount).contains("1"));
		detail.getView().findViewById(R.id.butLike).performClick();
		// The second tap is answered with the already-reacted toast, and the count stays at one.
		waitFor("the second like refused", () -> detail.getString(R.string.alreadyReacted).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(text(detail, R.id.tvLikeCount).contains("1"));

		((EditText) detail.getActivity().findViewById(R.id.etComment)).setText("   ");
		// Whitespace alone is enough to keep the send button disabled.
		assertFalse(detail.getActivity().findViewById(R.id.butInput).isEnabled());

		comment(detail, "Mine");
		ListView lv = ((PullToRefreshListView) detail.getView().findViewById(R.id.lvMessageList)).getRefreshableView();
		View mine = null, managers = null;
		// Rows are built straight from the adapter, so both comments are checked even if the list
		// has not laid them out.
		for (int i = 0; i < detail.messageListAdapter.getCount(); i++) {
			ScheduleMessageDTO m = detail.messageListAdapter.getItem(i);
			if ("Mine".equals(m.text))
				mine = detail.messageListAdapter.getView(i, null, lv);
			else if ("Manager's note".equals(m.text))
				managers = detail.messageListAdapter.getView(i, null, lv);
		}
		assertEquals(View.GONE, managers.findViewById(R.id.butDeleteMessage).getVisibility());
		mine.findViewById(R.id.butDeleteMessage).performClick();
		// Deleting asks for confirmation in the default dialog first.
		dialogView(detail.getActivity(), "default_dlg").findViewById(R.id.butYes).performClick();
		waitFor("the comment deleted", () -> !texts(detail.getView()).contains("Mine"));
		assertTrue(texts(detail.getView()).contains("Manager's note"));
	}
}
