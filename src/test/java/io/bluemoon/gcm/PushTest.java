/*
 * Feeds server pushes into the app and checks what follows: the alarm kept in the local database,
 * the system notification, the popup, and the news drawer on the home screen. commentPush builds a
 * comment push with every field the server sends. screenOn switches the device between interactive
 * and not, which decides whether a popup starts. The drawer tests open EachStarActivity and act on
 * the alarm rows. The last test sets a mute time from the popup, blocks a user and mutes a post,
 * and checks that pushes arriving under those settings leave no alarm and no notification.
 */
package io.bluemoon.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.widget.NDSpinner;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.gcm.noti.PopupMessageActivity;
import io.bluemoon.helper.AlarmPreferencesHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends FandomTestBase {

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Sets the shadow PowerManager's interactive state, which the tests treat as the screen being
	 * on or off.
	 */
	private static void screenOn(boolean on) {
		shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
	}

	/** the push the server sends to a post's writer when someone comments on it */
	private static void commentPush(int commenterIndex, String commenter, long postNum, String post, String comment) {
		// Every value is passed as a string, as the push's fields arrive, including the numbers
		// and an empty image link.
		push("messageType", "Board_Comment", "userIndex", String.valueOf(commenterIndex), "name", commenter, "content", comment, "upImgUrl", "",
				"teamName", "Starlight", "artistID", "179917", "parent_num", String.valueOf(postNum), "parent_name", "writer", "parent_userIndex", "1",
				"parent_upImgUrl", "", "parent_content", post, "parent_imageLink", "", "parent_youtubeLink", "", "schedulePageIndex", "0",
				"parent_registTime", "2030-01-01 10:00:00", "parent_replyCount", "1", "parent_likeCount", "0", "star_SNS_info", "");
	}

	private static EachStarActivity home() {
		// isTop is passed as the home screen's own starting intent would carry it.
		return start(EachStarActivity.class, new Intent("fandom.intent.action.fxFandom.EachStarActivity").putExtra("isTop", true)).get();
	}

	// a comment on a post arrives as a push while the screen is off: the app keeps the alarm, posts a notification and shows its popup;
	// the news drawer lists the alarm as unread, and tapping it opens the post with its comments
	@Test
	public void commentPushIsKeptNotifiedAndShownAndItsAlarmOpensTheComments() {
		// The first account writes the post and the second writes the comment.
		signUp();
		String post = uniqueName("post");
		long num = writePost(post, 0, 0);
		UserInfoDTO commenter = signUp();
		String comment = uniqueName("comment");
		writePost(comment, 0, num);

		screenOn(false);
		// The push names the account signed in at this point as the commenter.
		commentPush(MainUserCtrl.getInstance().userInfo.userIndex, commenter.name, num, post, comment);
		PushedAlarmDTO alarm = (PushedAlarmDTO) DBHandler.getInstance().getPushedAlarmList(0).get(0);
		assertEquals(comment, alarm.message);
		assertEquals(num, alarm.targetIndex);
		assertFalse(alarm.isRead);
		// The comment notification is looked up under id 1100; its title is the commenter's name
		// and its text is the comment.
		Notification n = shadowOf(notifications()).getNotification(1100);
		assertEquals(commenter.name, n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(comment, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The popup starts because the screen is off; the later tests rely on the same intent.
		Intent popup = nextStartedActivity();
		assertEquals(PopupMessageActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals(1, popup.getIntExtra("extraRun", 0));

		screenOn(true);
		EachStarActivity home = home();
		View news = openNews(home);
		waitFor("the alarm in the news drawer", () -> row(news, commenter.name) != null);
		View row = row(news, commenter.name);
		// The unread badge shows "1" for the single new comment.
		assertEquals("1", ((TextView) row.findViewById(R.id.tvNewMessageCount)).getText().toString());
		ListView lv = (ListView) row.getParent();
		// performItemClick runs the list's own item listener, with the row's position, as a real
		// tap would.
		lv.performItemClick(row, lv.getPositionForView(row), 0);
		waitFor("the post with its comments", () -> texts(home.getWindow().getDecorView()).contains(comment)
				&& texts(home.getWindow().getDecorView()).contains(post));
		// Opening the alarm marks it read, so no unread alarm is left.
		assertEquals(0, DBHandler.getInstance().getPushedAlarmUnReadCount());
	}

	// the push of an approved schedule posts a notification that names the schedule and opens it
	@Test
	public void scheduleApprovedPushNamesTheSchedule() {
		push("messageType", "Schedule_Registed", "pageIndex", "12", "title", "Fan meeting");
		Notification n = shadowOf(notifications()).getNotification(1200);
		assertEquals("The schedule \"Fan meeting\" was approved.", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The notification's intent carries the schedule's page index, 12, so tapping it opens
		// that schedule.
		assertEquals(12, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("pageIndex", 0));
	}

	@Test
	public void newsDrawerMarksAllAlarmsReadAndDeletesTheCheckedOnes() {
		// Different commenters and posts give two separate alarm rows, one for ann and one for
		// bob.
		commentPush(900000011, "ann", 900000001, "post one", "first");
		commentPush(900000012, "bob", 900000002, "post two", "second");
		assertEquals(2, DBHandler.getInstance().getPushedAlarmUnReadCount());
		View news = openNews(home());
		waitFor("both alarms", () -> row(news, "ann") != null && row(news, "bob") != null);
		NDSpinner more = (NDSpinner) news.findViewById(R.id.spPushedAlarmMore);

		// Entry 0 of the drawer's menu marks every alarm read, which also hides ann's badge.
		more.setSelection(0, false);
		waitFor("all read", () -> DBHandler.getInstance().getPushedAlarmUnReadCount() == 0
				&& !row(news, "ann").findViewById(R.id.tvNewMessageCount).isShown());

		// Entry 1 switches the rows to delete mode, which shows a check button on each.
		more.setSelection(1, false);
		waitFor("the delete mode", () -> row(news, "ann") != null && row(news, "ann").findViewById(R.id.butCheck).isShown());
		row(news, "ann").findViewById(R.id.butCheck).performClick();
		news.findViewById(R.id.butDeleteConfirm).performClick();
		// Only the checked alarm is removed; bob's row and its alarm remain.
		waitFor("ann's alarm deleted", () -> row(news, "ann") == null && row(news, "bob") != null);
		assertEquals(1, DBHandler.getInstance().getPushedAlarmList(0).size());
	}

	@Test
	public void commentPushIsDroppedInTheMuteTimeFromABlockedUserAndOnAMutedPost() {
		screenOn(false);
		commentPush(900000021, "ann", 900000001, "post", "before");
		// the popup's alarm settings: mute for an hour
		PopupMessageActivity popup = start(PopupMessageActivity.class, nextStartedActivity()).get();
		popup.findViewById(R.id.butAlarmSetting).performClick();
		View setting = dialogView(popup, "Fm_Dlg_PushAlarmSetting");
		setting.findViewById(R.id.butAlarmMuteInWhile).performClick();
		setting.findViewById(R.id.rb_1Hour).performClick();
		setting.findViewById(R.id.butMuteTimeConfirm).performClick();
		// The one-hour mute is in effect before the next push arrives.
		assertTrue(AlarmPreferencesHelper.isMessageAlarmMuteTime(popup));
		// Clearing the notifications makes the later null check show that the pushes in between
		// posted nothing.
		notifications().cancelAll();
		// This push arrives during the mute, so it leaves no alarm and no notification.
		commentPush(900000021, "ann", 900000002, "post", "muted");
		// not muted any more
		setting.findViewById(R.id.butAlarmMuteInWhile).performClick();
		setting.findViewById(R.id.rbNotUse).performClick();
		setting.findViewById(R.id.butMuteTimeConfirm).performClick();

		// Pushes from a blocked user are dropped.
		DBHandler.getInstance().insertDenyUser(900000022, "pest");
		commentPush(900000022, "pest", 900000003, "post", "blocked");
		// Marks post 900000004 so that comments on it are dropped.
		DBHandler.getInstance().insertBoardMessageAlarmDenyStatus(900000004, -1);
		commentPush(900000021, "ann", 900000004, "post", "on a muted post");
		// Only the alarm of "before" is left from all the pushes so far.
		assertEquals(1, DBHandler.getInstance().getPushedAlarmList(0).size());
		assertNull(shadowOf(notifications()).getNotification(1100));

		// Under none of those settings, this push is kept and notified again.
		commentPush(900000021, "ann", 900000005, "post", "after");
		assertEquals(2, DBHandler.getInstance().getPushedAlarmList(0).size());
		assertEquals("after", shadowOf(notifications()).getNotification(1100).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
