/*
 * drives the note screens end to end: a conversation is opened with a NoteDTO naming the partner,
 * and notes are typed and sent through its views. Results are read back from the phone's note
 * table through DBHandler and, where the server is involved, from the server's note list. Incoming
 * notes are simulated with notePush, which builds the push the current user would get, so muting,
 * blocking and notifications can be checked. Several tests sign up twice, and myIndex reads
 * whichever user MainUserCtrl holds at the moment of the call, so a partner's index must be read
 * before the next sign-up.
 */
package io.bluemoon.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.widget.NDSpinner;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.db.dto.UserPageInfoDTO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class NoteTest extends FandomTestBase {

	private static int myIndex() {
		// the index of the user MainUserCtrl holds at the time of the call, so the value can
		// differ before and after a signUp or logIn.
		return MainUserCtrl.getInstance().userInfo.userIndex;
	}

	/** the note with this text kept on the phone with the partner, or null */
	private static NoteDTO kept(int partnerIndex, String content) {
		// scans the notes kept with the partner and returns the first whose content equals the
		// text; calling equals on the given text keeps a note with null content from throwing, and
		// no match gives null.
		for (NoteDTO n : DBHandler.getInstance().getNoteList(partnerIndex, 0))
			if (content.equals(n.content))
				return n;
		return null;
	}

	/** the conversation screen with a partner, as the user page's butSendMessage opens it */
	private static ActivityController<NoteActivity> conversation(int partnerIndex, String partnerName) {
		// only the partner's fields are filled, which is all the "NoteDTO" extra carries to open
		// the conversation.
		NoteDTO partner = new NoteDTO();
		partner.senderDBID = partnerIndex;
		partner.senderName = partnerName;
		partner.artistID = "179917";
		return start(NoteActivity.class, new Intent("fandom.intent.action.fxFandom.NoteActivity").putExtra("NoteDTO", partner));
	}

	private static void send(NoteActivity notes, String text) {
		((EditText) notes.findViewById(R.id.etNote)).setText(text);
		notes.findViewById(R.id.butSend).performClick();
	}

	/** picks an item of the conversation's "more" menu (the spinner in its action bar) */
	private static void more(NoteActivity notes, int stringId) {
		// a one-element array lets the waitFor lambda store the spinner it finds.
		Spinner[] sp = new Spinner[1];
		// the spinner may not exist right after start, so the window's views are searched again on
		// each poll until one is found.
		waitFor("the more menu", () -> (sp[0] = find(notes.getWindow().getDecorView())) != null);
		// items are matched by comparing the adapter's item id with the string resource id, so the
		// pick does not depend on the item's position.
		for (int i = 0; i < sp[0].getCount(); i++)
			if (sp[0].getItemIdAtPosition(i) == stringId)
				sp[0].setSelection(i, false);
	}

	/**
	 * depth-first search of the view tree; returns the first NDSpinner in child order, or null if
	 * the tree has none.
	 */
	private static NDSpinner find(View v) {
		if (v instanceof NDSpinner)
			return (NDSpinner) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				NDSpinner s = find(((ViewGroup) v).getChildAt(i));
				if (s != null)
					return s;
			}
		return null;
	}

	/** the push the server sends for a note */
	private static void notePush(int senderIndex, String content) {
		// the noteID is nanoTime modulo 1000000, a value in 0..999999 that differs from push to
		// push; the receiver is always the current user, so the push is addressed to this phone's
		// account.
		push("messageType", "Note_Sent", "noteID", String.valueOf(System.nanoTime() % 1000000), "artistID", "179917", "senderDBID",
				String.valueOf(senderIndex), "receiverDBID", String.valueOf(myIndex()), "senderName", "sender" + senderIndex, "receiverName",
				MainUserCtrl.getInstance().userInfo.name, "senderImgUrl", "", "receiverImgUrl", "", "content", content, "sendTime",
				"2030-01-01 10:00:00.0", "status", "2");
	}

	// from a user's page a fan sends that user a note; it is kept as sent, shows in the whisper tab of the side drawer, and deleting
	// the conversation there removes it on the phone and on the server
	@Test
	public void fanSendsANoteFindsItInTheWhisperTabAndDeletesTheConversation() {
		UserInfoDTO partner = signUp();
		// read before the second signUp; the note written below is then sent to this first user.
		int partnerIndex = myIndex();
		signUp();
		UserPageInfoDTO page = new UserPageInfoDTO();
		page.userIndex = partnerIndex;
		page.name = partner.name;
		page.artistID = "179917";
		View pageView = start(UserPageActivity.class, new Intent("fandom.intent.action.fxFandom.UserPageActivity").putExtra(UserPageInfoDTO.NAME, page))
				.get().getWindow().getDecorView();
		// the user page's send button starts the conversation, and nextStartedActivity hands that
		// started intent to startByAction.
		pageView.findViewById(R.id.butSendMessage).performClick();
		NoteActivity notes = startByAction(nextStartedActivity());
		String text = uniqueName("hello");
		send(notes, text);
		// kept is called again on each poll, so the status is read from a fresh row once the note
		// exists.
		waitFor("the note sent", () -> kept(partnerIndex, text) != null && kept(partnerIndex, text).status == 2);
		// the kept id is required to be below the temporary note id DBHandler reports.
		assertTrue(kept(partnerIndex, text).noteID < DBHandler.getInstance().getTemporaryNoteID());
		// the server's list of this conversation from an early lower-bound time; the second
		// element of request's result is the body searched for the text.
		String noteList = InitUrlHelper.getNoteList(partnerIndex, "2000-01-01 00:00:00.000");
		assertTrue(request(noteList)[1].contains(text));

		EachStarActivity home = start(EachStarActivity.class, new Intent("fandom.intent.action.fxFandom.EachStarActivity").putExtra("isTop", true)).get();
		View news = openNews(home);
		news.findViewById(R.id.butWhisperList).performClick();
		waitFor("the conversation in the whisper tab", () -> row(news, partner.name) != null && texts(news).contains(text));
		((NDSpinner) news.findViewById(R.id.spPushedAlarmMore)).setSelection(1, false);
		waitFor("the delete mode", () -> news.findViewById(R.id.butDeleteConfirm).isShown());
		// tapping the partner's row marks the conversation for the delete that is confirmed next.
		row(news, partner.name).performClick();
		news.findViewById(R.id.butDeleteConfirm).performClick();
		// the wait ends only once the note is gone both from the phone and from the server's list.
		waitFor("the conversation deleted", () -> kept(partnerIndex, text) == null && !request(noteList)[1].contains(text));
		assertNull(row(news, partner.name));
	}

	// a note that reached the server while the phone missed its push shows when the conversation is opened
	@Test
	public void openingAConversationFetchesTheNotesThePhoneMissed() {
		UserInfoDTO me = signUp();
		int meIndex = myIndex();
		signUp();
		NoteDTO missed = new NoteDTO();
		missed.artistID = "179917";
		// the sender is whichever user is current after the second signUp, and the note goes to
		// the first user straight through the server, with no push on this phone.
		missed.senderDBID = myIndex();
		missed.receiverDBID = meIndex;
		missed.content = uniqueName("missed");
		assertEquals("success", request(InitUrlHelper.sendNote(missed))[0]);
		// logging back in as the first user opens the conversation from the receiver's side.
		logIn(me.email, me.password);
		NoteActivity notes = conversation(missed.senderDBID, "partner").get();
		waitFor("the missed note", () -> kept(missed.senderDBID, missed.content) != null && texts(notes.getWindow().getDecorView()).contains(missed.content));
	}

	@Test
	public void aNoteTheServerRefusesIsKeptAsFailedAndCountsAsUnread() {
		signUp();
		// 999999999 is a partner index the server refuses, which makes this send fail.
		NoteActivity notes = conversation(999999999, "nobody").get();
		send(notes, "lost");
		waitFor("the note failed", () -> kept(999999999, "lost") != null && kept(999999999, "lost").status == -1);
		// the failed note is the only one kept, so the unread count is exactly 1.
		assertEquals(1, DBHandler.getInstance().getUnreadNoteCount());
		// one sent offline fails too
		shadowOf((ConnectivityManager) notes.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		send(notes, "offline");
		waitFor("the offline note failed", () -> kept(999999999, "offline") != null && kept(999999999, "offline").status == -1);
	}

	@Test
	public void aNoteFromAMutedPartnerIsKeptSilentlyAndOneFromABlockedUserIsDropped() {
		signUp();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		ActivityController<NoteActivity> muted = conversation(900000001, "muted");
		more(muted.get(), R.string.alarmOff);
		waitFor("the partner's alarms off", () -> DBHandler.getInstance().getNoteDenyStatus(900000001) == -1);
		// pausing and stopping the screen leaves no conversation in the foreground when the push
		// arrives.
		muted.pause().stop();
		notePush(900000001, "shh");
		assertNotNull(kept(900000001, "shh"));
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		ActivityController<NoteActivity> blocked = conversation(900000002, "pest");
		more(blocked.get(), R.string.userBlock);
		// the block asks for confirmation in a dialog, and butYes confirms it.
		dialogView(blocked.get(), "default_dlg").findViewById(R.id.butYes).performClick();
		assertTrue(DBHandler.getInstance().isDenyUser(900000002));
		blocked.pause().stop();
		notePush(900000002, "spam");
		assertNull(kept(900000002, "spam"));
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		// a third partner, neither muted nor blocked, raises notification 199106 whose text is the
		// note's content, and the note is kept unread.
		notePush(900000003, "hi");
		assertEquals("hi", shadowOf(nm).getNotification(199106).extras.getString("android.text"));
		assertFalse(kept(900000003, "hi").isRead());
	}
}
