package io.bluemoon.activity.agency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.write.AddAgencyNoticeActivity;
import io.bluemoon.db.dto.UserInfoDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AgencyNoticeTest extends FandomTestBase {

	private static AgencyNoticeActivity openNotices() {
		return start(AgencyNoticeActivity.class, new Intent(RuntimeEnvironment.getApplication(), AgencyNoticeActivity.class)).get();
	}

	/** The manager writes an agency notice with an event through the list's write menu; the list shows it again. */
	private static String writeEvent() {
		// Only the writing runs as the manager; the callers sign up as a fan afterwards.
		logInAsManager();
		AgencyNoticeActivity notices = openNotices();
		shadowOf(notices).clickMenuItem(R.id.mWrite);
		Intent write = nextStartedActivity();
		assertEquals(AddAgencyNoticeActivity.class.getName(), write.getComponent().getClassName());
		Activity writer = Robolectric.buildActivity(AddAgencyNoticeActivity.class, write).setup().get();
		String title = uniqueName("Fan sign event ");
		((EditText) writer.findViewById(R.id.etTitle)).setText(title);
		((EditText) writer.findViewById(R.id.etContent)).setText("Join to win a seat.");
		// Ticking the event box is what makes the notice offer "Join"; the far end date keeps the
		// event open.
		writer.findViewById(R.id.cbEvent).performClick();
		((EditText) writer.findViewById(R.id.etEventEnd)).setText("2099-12-31");
		writer.findViewById(R.id.butComplete).performClick();
		waitFor("the notice saved", writer::isFinishing);
		// The list reloads only after the writer's result is handed back.
		shadowOf(notices).receiveResult(write, Activity.RESULT_OK, null);
		waitFor("the new notice in the list", () -> row(notices.getWindow().getDecorView(), title) != null);
		return title;
	}

	/** A fan opens the notice; its event offers to join. */
	private static View open(AgencyNoticeActivity notices, String title) {
		View root = notices.getWindow().getDecorView();
		waitFor("the notice", () -> row(root, title) != null);
		clickRow(root, title);
		waitFor("the join button", () -> shown(root, "Join") != null);
		return root;
	}

	/** ... and sends the participation form; the server's answer shows as a toast. */
	private static void join(AgencyNoticeActivity notices, View root) {
		shown(root, "Join").performClick();
		// The participation form is a dialog fragment tagged "empty".
		View form = dialogView(notices, "empty");
		((EditText) form.findViewById(R.id.etName)).setText("Kim Fan");
		((EditText) form.findViewById(R.id.etCellPhone)).setText("010-1234-5678");
		((EditText) form.findViewById(R.id.etBirthDay)).setText("2000-01-01");
		form.findViewById(R.id.tvDone).performClick();
	}

	// a manager writes an agency notice with an event; a fan sees when it was written, opens it, reads it, joins, and is then on
	// the list of who joined
	@Test
	public void aFanJoinsTheEventOfAnAgencyNotice() {
		String title = writeEvent();
		UserInfoDTO fan = signUp();
		AgencyNoticeActivity notices = openNotices();
		waitFor("the notice", () -> row(notices.getWindow().getDecorView(), title) != null);
		// The notice was written moments ago, so its row shows "Just now" or "N minutes ago" on a
		// line of its own; (?s) lets .* cross line breaks.
		assertTrue(texts(row(notices.getWindow().getDecorView(), title)).matches("(?s).*\\n(Just now|\\d+ minutes ago)\\n.*"));
		View root = open(notices, title);
		assertTrue(texts(root).contains("Join to win a seat."));
		join(notices, root);
		waitFor("the joined event", () -> shown(root, "Joined") != null);

		shown(root, "Joined").performClick();
		// Tapping "Joined" shows a toast instead of the form.
		assertEquals("You have already joined this event.", ShadowToast.getTextOfLatestToast());
		root.findViewById(R.id.butEventJoinList).performClick();
		waitFor("the fan on the list of who joined", () -> shown(root, fan.name) != null);
	}

	@Test
	public void joiningAnEventTwiceIsRefused() {
		String title = writeEvent();
		signUp();
		// two screens show the event before the first join: the second still offers to join
		AgencyNoticeActivity first = openNotices(), second = openNotices();
		View root = open(first, title), stale = open(second, title);
		join(first, root);
		waitFor("the joined event", () -> shown(root, "Joined") != null);
		// Reset so the count below sees only toasts from the second join.
		ShadowToast.reset();
		join(second, stale);
		waitFor("the server's refusal", () -> "You have already joined this event.".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one toast, the server's refusal.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	// the participation form outlives a turn of the phone
	@Test
	public void participationFormIsKeptWhenTheScreenIsRecreated() {
		String title = writeEvent();
		signUp();
		ActivityController<AgencyNoticeActivity> notices = start(AgencyNoticeActivity.class, new Intent(RuntimeEnvironment.getApplication(), AgencyNoticeActivity.class));
		shown(open(notices.get(), title), "Join").performClick();
		dialogView(notices.get(), "empty");
		// recreate() destroys and rebuilds the activity; the form's dialog has to come back with
		// its fields shown.
		notices.recreate();
		assertTrue(dialogView(notices.get(), "empty").findViewById(R.id.etName).isShown());
	}
}
