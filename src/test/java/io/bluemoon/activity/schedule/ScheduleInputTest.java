package io.bluemoon.activity.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.ScheduleHistoryDTO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class ScheduleInputTest extends ScheduleTestBase {
	private final Calendar today = Calendar.getInstance();

	/** the "add" at the foot of the day's dialog, the title and place typed in, the confirm dialog's "add" */
	private void addThroughInput(ScheduleListActivity activity, String title) {
		ListView lv = openDay(activity, today);
		// The day's list ends with its "add" row.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		input(activity, title);
		mainFragment(activity, Fm_ScheduleCalendar.class);
	}

	/** the title and place typed into the input, done, the confirm dialog's "add" */
	private static void input(ScheduleListActivity activity, String title) {
		Fm_DayScheduleInput input = mainFragment(activity, Fm_DayScheduleInput.class);
		((EditText) input.getTitleInputView().findViewById(R.id.etTitle)).setText(title);
		((EditText) input.getDetailView().findViewById(R.id.etPlace)).setText("Olympic Hall");
		input.getDetailView().findViewById(R.id.butDone).performClick();
		View confirm = dialogView(activity, "Dlg_DayScheduleConfirm");
		assertTrue(texts(confirm).contains(title));
		confirm.findViewById(R.id.butAddDayScheDule).performClick();
	}

	/** opens the schedule with this title from today's dialog */
	private Fm_DaySchedule openScheduleOfToday(ScheduleListActivity activity, String title) {
		ListView lv = openDay(activity, today);
		lv.getAdapter().getView(position(lv, title), null, lv).performClick();
		return mainFragment(activity, Fm_DaySchedule.class);
	}

	/** from the schedule shown: its more button, "modify", the content, a new title, done, done */
	private static void editTitle(ScheduleListActivity activity, String title) {
		activity.currStepFragment.getView().findViewById(R.id.flMore).performClick();
		// The more dialog is tagged by its fragment's class name.
		dialogView(activity, Fm_Dlg_MoreForSchedule.class.getName()).findViewById(R.id.butModify).performClick();
		mainFragment(activity, Fm_DayScheduleEdit.class).getView().findViewById(R.id.butDayScheduleContent).performClick();
		View content = mainFragment(activity, Fm_DayScheduleEditContent.class).getView();
		((EditText) content.findViewById(R.id.etTitle)).setText(title);
		content.findViewById(R.id.butDoneBar).performClick();
		// The content's done returns to the edit screen; the edit screen's done sends the change.
		mainFragment(activity, Fm_DayScheduleEdit.class).getView().findViewById(R.id.butDoneBar).performClick();
		settle();
	}

	/** the calendar's history menu; the entry of the schedule with this title and status, opened, once its schedule is loaded */
	private static View historyEntry(ScheduleListActivity activity, String title, ScheduleHistoryDTO.HistoryStatus status) {
		shadowOf(activity).clickMenuItem(R.id.mScheduleHistory);
		ExpandableListView history = mainFragment(activity, Fm_ScheduleActionHistory.class).lvScheduleHistory;
		// A one-element array lets the lambda record the group; -1 means not found yet, and a
		// later match replaces an earlier one.
		int[] group = { -1 };
		waitFor("the entry in the history", () -> {
			for (int i = 0; i < history.getExpandableListAdapter().getGroupCount(); i++) {
				ScheduleHistoryDTO h = (ScheduleHistoryDTO) history.getExpandableListAdapter().getGroup(i);
				if (title.equals(h.title) && h.historyStatus == status)
					group[0] = i;
			}
			return group[0] >= 0;
		});
		// The entry is the first child of the matching group, built through the adapter.
		View entry = history.getExpandableListAdapter().getChildView(group[0], 0, true, null, history);
		// The entry's schedule shows only once it loads, after the view is built.
		waitFor("the entry's schedule", () -> entry.findViewById(R.id.vSchedule).getVisibility() == View.VISIBLE);
		return entry;
	}

	// a new fan reports a schedule from a day's dialog; it waits until a manager approves it from the history, then the day shows it
	@Test
	public void reportedScheduleShowsOnceAManagerApprovesIt() {
		signUp();
		ScheduleListActivity activity = openSchedule(null);
		String title = uniqueName("Fan meeting ");
		addThroughInput(activity, title);
		// A fan's schedule is only sent for approval, so today's dialog does not list it yet.
		assertEquals(activity.getString(R.string.scheduleSentForApproval), ShadowToast.getTextOfLatestToast());
		assertEquals(-1, position(openDay(activity, today), title));

		// A fresh app lets the manager log in where the fan was signed up.
		freshApp();
		logInAsManager();
		ScheduleListActivity manager = openSchedule(null);
		View entry = historyEntry(manager, title, ScheduleHistoryDTO.HistoryStatus.Pending);
		entry.findViewById(R.id.flMore).performClick();
		dialogView(manager, Fm_Dlg_MoreForSchedule.class.getName()).findViewById(R.id.butRegist).performClick();
		dialogView(manager, "Dlg_ScheduleRegiste").findViewById(R.id.butAddDayScheDule).performClick();
		waitFor("the approval", () -> manager.getString(R.string.complete).equals(ShadowToast.getTextOfLatestToast()));

		// A new schedule screen reloads the day, now with the approved schedule.
		assertTrue(position(openDay(openSchedule(null), today), title) >= 0);
	}

	// the schedule a fan writes for a post (ScheduleListBaseActivity.startActivityWithAddSchedule) is sent for approval, which
	// the screen says, and goes back to the writer
	@Test
	public void aScheduleWrittenForAPostIsSentForApprovalAndHandedBack() {
		signUp();
		Bundle extras = new Bundle();
		// With "isAddSchedule" the screen opens on the input, so input() runs without a day's
		// dialog.
		extras.putBoolean("isAddSchedule", true);
		ScheduleListActivity activity = openSchedule(extras);
		String title = uniqueName("Fan sign ");
		input(activity, title);
		// The screen finishes and hands the schedule back in its result under
		// ScheduleDTO.CLASS_NAME.
		waitFor("the schedule handed back", activity::isFinishing);
		assertEquals(activity.getString(R.string.scheduleSentForApproval), ShadowToast.getTextOfLatestToast());
		assertEquals(title, ((ScheduleDTO) shadowOf(activity).getResultIntent().getParcelableExtra(ScheduleDTO.CLASS_NAME)).title);
	}

	// a manager's schedule shows at once; an edit of it shows; an edit of a revision that was edited meanwhile is refused
	@Test
	public void managersScheduleShowsAtOnceAndAStaleEditIsRefused() throws Exception {
		logInAsManager();
		ScheduleListActivity activity = openSchedule(null);
		String title = uniqueName("Showcase ");
		addThroughInput(activity, title);
		// A manager's schedule is added at once, not sent for approval.
		assertEquals(activity.getString(R.string.scheduleAdded), ShadowToast.getTextOfLatestToast());
		Fm_DaySchedule detail = openScheduleOfToday(activity, title);
		editTitle(activity, title + " moved");
		waitFor("the edited schedule", () -> texts(detail.getView()).contains(title + " moved"));

		// meanwhile another phone edits it
		ScheduleDTO other = detail.mScheduleDTO.copy();
		other.title = title + " elsewhere";
		// The server gets the same schedule under another title directly, as another phone would,
		// leaving the screen's revision stale; the answer's first element is the status, "success"
		// or "fail".
		assertEquals("success", request(InitUrlHelper.addDaySchedule(other, ScheduleListBaseActivity.languageCode, false))[0]);
		editTitle(activity, title + " late");
		assertEquals(activity.getString(R.string.scheduleChangedMeanwhile), ShadowToast.getTextOfLatestToast());
		// The answer's second element is the body; the server still holds the other phone's title,
		// so the refused edit changed nothing.
		JSONObject shown = new JSONObject(request(InitUrlHelper.getDaySchedule(other.pageIndex))[1]);
		assertEquals(title + " elsewhere", shown.getJSONObject("daySchedule").getString("title"));
	}

	// only the writer or a manager may delete: another fan's more button offers a report and the server refuses their delete;
	// the writer deletes theirs, a manager another's report
	@Test
	public void onlyTheWriterDeletesASchedule() throws Exception {
		logInAsManager();
		ScheduleDTO schedule = addSchedule(today);
		freshApp();
		signUp();
		ScheduleListActivity activity = openSchedule(null);
		openScheduleOfToday(activity, schedule.title).getView().findViewById(R.id.flMore).performClick();
		View more = dialogView(activity, Fm_Dlg_MoreForSchedule.class.getName());
		// On another's schedule a fan's more dialog hides delete and offers a report.
		assertEquals(View.GONE, more.findViewById(R.id.butDelete).getVisibility());
		assertEquals(View.VISIBLE, more.findViewById(R.id.butReportSchedule).getVisibility());
		// The server refuses the fan's delete even though the screen hides the button.
		assertEquals("fail", request(InitUrlHelper.deleteSchedule(schedule))[0]);

		freshApp();
		logInAsManager();
		activity = openSchedule(null);
		openScheduleOfToday(activity, schedule.title).getView().findViewById(R.id.flMore).performClick();
		more = dialogView(activity, Fm_Dlg_MoreForSchedule.class.getName());
		more.findViewById(R.id.butDelete).performClick();
		// The delete asks for confirmation in the same dialog.
		more.findViewById(R.id.butConfirm).performClick();
		mainFragment(activity, Fm_ScheduleCalendar.class);
		// Once deleted, today's dialog no longer lists it.
		assertEquals(-1, position(openDay(activity, today), schedule.title));
	}
}
