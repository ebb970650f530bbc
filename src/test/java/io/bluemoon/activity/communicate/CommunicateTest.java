package io.bluemoon.activity.communicate;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.base.GnbItem;
import io.bluemoon.db.dto.CommunicateDTO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class CommunicateTest extends FandomTestBase {

	static void send(CommunicateActivity room, String message) {
		((EditText) room.findViewById(R.id.etCommunicate)).setText(message);
		room.findViewById(R.id.butCommunicate).performClick();
	}

	static View talk(CommunicateActivity room) {
		return room.findViewById(R.id.lvCommunicate);
	}

	/** reports the sender of the message through the menu of its sender's picture; answers the toast that follows */
	static String reportSender(CommunicateActivity room, String message) {
		waitFor("the message " + message, () -> row(talk(room), message) != null);
		row(talk(room), message).findViewById(R.id.ivUser).performClick();
		// Item 2 of the sender picture's menu is the report.
		clickListDialogItem(room, "listView", 2);
		// Reset so the wait below sees only this report's toast.
		ShadowToast.reset();
		dialogView(room, "default_dlg").findViewById(R.id.butYes).performClick();
		waitFor("the report's answer", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	// the side menu's Communicate sends a fan's message to the room; another fan sees it there and reports its sender once
	@Test
	public void messageReachesAnotherFanWhoReportsItsSenderOnce() {
		signUp();
		CommunicateActivity room = startByAction(sideMenu(GnbItem.Communicate));
		String message = uniqueName("Hello everyone ");
		send(room, message);
		// A shown send time marks the message as sent.
		waitFor("the message sent", () -> row(talk(room), message) != null && row(talk(room), message).findViewById(R.id.tvSendTime).isShown());

		// A second fan reports the message; the same fan reporting again is refused with
		// alreadyReacted_User.
		freshApp();
		signUp();
		CommunicateActivity other = startByAction(new Intent("fandom.intent.action.fxFandom.CommunicateActivity"));
		assertEquals(other.getString(R.string.reportSucess), reportSender(other, message));
		assertEquals(other.getString(R.string.alreadyReacted_User), reportSender(other, message));
	}

	private static ArrayList<CommunicateDTO> messages(long... ids) {
		ArrayList<CommunicateDTO> list = new ArrayList<>();
		for (long id : ids) {
			CommunicateDTO dto = new CommunicateDTO();
			dto.communicateID = id;
			list.add(dto);
		}
		return list;
	}

	// a polled page merges in order before a message still being sent (100 stands for its temporary id): older than all shown, or
	// between two shown
	@Test
	public void polledMessagesMergeInOrderAroundOneBeingSent() {
		signUp();
		CommunicateActivity room = startByAction(new Intent("fandom.intent.action.fxFandom.CommunicateActivity"));
		// A new adapter, not the room's, so it holds only the pages given here.
		CommunicateAdapter list = new CommunicateAdapter(room);
		// The id 100 takes the place of a message still being sent.
		list.mergeAll(messages(100));
		// mergeAll answers the number of messages added: 2 here, then 1; the order ends 1, 5, 6,
		// 100, with the one being sent last.
		assertEquals(2, list.mergeAll(messages(1, 5)));
		assertEquals(1, list.mergeAll(messages(6)));
		long[] ids = {1, 5, 6, 100};
		assertEquals(ids.length, list.getCount());
		for (int i = 0; i < ids.length; i++)
			assertEquals(ids[i], list.getItem(i).communicateID);
	}
}
