/*
 * Robolectric tests of blocking users: hiding a post's author from the timeline, listing and
 * unblocking him in the settings, and what CommonUtil.userBlock does to the local database. The
 * first test signs up twice, so the first account writes the post and the second hides it. The
 * second test puts a note and its deny status straight into DBHandler.
 */
package io.bluemoon.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.EachStarTimelineTest;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.utils.CommonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DenyUserTest extends FandomTestBase {

	// a fan hides the author of a post from its "more" menu; the post disappears, and the settings list him until he is unblocked
	@Test
	public void hiddenAuthorIsListedInTheSettingsUntilUnblocked() {
		UserInfoDTO author = signUp();
		String content = uniqueName("rude post");
		writePost(content, 0, 0);
		// A second signUp makes a different account the logged-on one, and that account then sees
		// the author's post.
		signUp();
		EachStarActivity home = EachStarTimelineTest.openHome();
		EachStarTimelineTest.postRow(home, content).findViewById(R.id.butMore).performClick();
		Dialog more = ShadowDialog.getLatestDialog();
		more.findViewById(R.id.butHidePost).performClick();
		more.findViewById(R.id.butConfirm).performClick();
		// The post's row stays in the list, but its message part is hidden.
		assertEquals(View.GONE, EachStarTimelineTest.postRow(home, content).findViewById(R.id.rlListItemMessage).getVisibility());

		SettingActivity settings = startByAction(new Intent("fandom.intent.action.fxFandom.SettingActivity"));
		settings.getFragment(Fm_Setting_Default.class).getView().findViewById(R.id.butControllDenyUser).performClick();
		settle();
		View screen = settings.getFragment(Fm_Deny_User_List.class).getView();
		ListView blocked = (ListView) screen.findViewById(R.id.lvDenyUserList);
		// The author is the only blocked user.
		assertEquals(1, blocked.getAdapter().getCount());
		View row = blocked.getAdapter().getView(0, null, blocked);
		assertTrue(texts(row).contains(author.name));

		row.findViewById(R.id.butDelete).performClick();
		dialogView(settings, "default_dlg").findViewById(R.id.butYes).performClick();
		// Once the last blocked user is removed, the empty text shows, and the post is shown again
		// on the timeline.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tvEmpty).getVisibility());
		assertFalse(DBHandler.getInstance().isDenyUser(author.userIndex));
		assertEquals(View.VISIBLE, EachStarTimelineTest.postRow(home, content).findViewById(R.id.rlListItemMessage).getVisibility());
	}

	@Test
	public void blockingDropsTheConversationButNeverBlocksMyselfOrNobody() {
		UserInfoDTO me = signUp();
		NoteDTO note = new NoteDTO();
		note.noteID = 1;
		note.senderDBID = 4242;
		note.receiverDBID = me.userIndex;
		note.content = "hello";
		// This seeds a note received from account 4242, with a deny status of -1.
		DBHandler.getInstance().insertNote(note);
		DBHandler.getInstance().insertNoteDenyStatus(4242, -1);

		CommonUtil.userBlock(RuntimeEnvironment.getApplication(), 4242, "Bully");
		assertTrue(DBHandler.getInstance().isDenyUser(4242));
		// Blocking deletes the conversation with 4242 and sets its deny status to 1.
		assertEquals(0, DBHandler.getInstance().getNoteList(4242, 0).size());
		assertEquals(1, DBHandler.getInstance().getNoteDenyStatus(4242));

		CommonUtil.userBlock(RuntimeEnvironment.getApplication(), me.userIndex, me.name);
		CommonUtil.userBlock(RuntimeEnvironment.getApplication(), 0, "nobody");
		// Blocking oneself or index 0 adds nothing, so 4242 is still the only entry.
		assertEquals(1, DBHandler.getInstance().getDenyUserList().size());

		// the blocked account logs in on this phone: it is no longer blocked
		MainUserCtrl.getInstance().userInfo.userIndex = 4242;
		// The logged-on user's index is set to 4242 and loginSuccess runs again; logging in takes
		// that index off the blocked list.
		MainUserCtrl.getInstance().loginSuccess(RuntimeEnvironment.getApplication(), MainUserCtrl.getInstance().userInfo, false);
		assertFalse(DBHandler.getInstance().isDenyUser(4242));
	}
}
