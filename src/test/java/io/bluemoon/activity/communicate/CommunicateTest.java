package io.bluemoon.activity.communicate;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.base.GnbItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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
		clickListDialogItem(room, "listView", 2);
		ShadowToast.reset();
		dialogView(room, "default_dlg").findViewById(R.id.butYes).performClick();
		waitFor("the report's answer", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	// J26: the side menu's Communicate sends a fan's message to the room; another fan sees it there and reports its sender once
	@Test
	public void messageReachesAnotherFanWhoReportsItsSenderOnce() {
		signUp();
		CommunicateActivity room = startByAction(sideMenu(GnbItem.Communicate));
		String message = uniqueName("Hello everyone ");
		send(room, message);
		waitFor("the message sent", () -> row(talk(room), message) != null && row(talk(room), message).findViewById(R.id.tvSendTime).isShown());

		freshApp();
		signUp();
		CommunicateActivity other = startByAction(new Intent("fandom.intent.action.fxFandom.CommunicateActivity"));
		assertEquals(other.getString(R.string.reportSucess), reportSender(other, message));
		assertEquals(other.getString(R.string.alreadyReacted_User), reportSender(other, message));
	}
}
