/*
 * Checks the lock screen that ScreenService raises when the screen turns off. screenOff sends the
 * broadcast and picks the lock-screen intent out of the started activities, drag moves the star
 * photo onto a target view with touch events, and the tests start the activity from that intent.
 * One test opens the factory from the menu; the other unlocks, then shows that a ringing call or a
 * destroyed service keeps the lock screen from appearing.
 */
package io.bluemoon.activity.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.lockscreen.factory.LockScreenFactoryActivity;
import io.bluemoon.utils.DimUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.List;

public class LockScreenTest extends FandomTestBase {

	private static final List<String> STAR_COMMENTS = Arrays.asList("Good morning! Did you sleep well?", "Don't skip lunch today.",
			"You worked hard today.", "Good night, see you in my dreams.");

	/** the phone's screen goes off; the lock screen that this shows, or null */
	private static Intent screenOff() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		waitFor("the broadcast delivered", () -> true);
		// Drains every started activity and returns the first whose action is the lock screen's.
		// The others are dropped, and an empty queue gives null.
		for (Intent i = nextStartedActivity(); i != null; i = nextStartedActivity())
			if ("fandom.intent.action.fxFandom.LockScreenActivity".equals(i.getAction()))
				return i;
		return null;
	}

	/** drags the star photo onto the target and lets it go there */
	private static void drag(LockScreenActivity lock, int targetId) {
		View pivot = lock.findViewById(R.id.ivLsPivot);
		// The press starts on the pivot itself at (1, 1), and the three events carry rising times
		// of 0, 10 and 20 ms.
		pivot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		int[] at = new int[2];
		lock.findViewById(targetId).getLocationOnScreen(at);
		// The release point is 40dp right of and below the target's top-left corner, so it lands
		// inside the target; at density 2 and a target at (100, 300) it is (180, 380).
		int x = at[0] + (int) (40 * DimUtil.getDensity(lock)), y = at[1] + (int) (40 * DimUtil.getDensity(lock));
		pivot.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
		pivot.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
	}

	// while the lock screen is on the screen going off shows it; dragging its star photo onto the menu and picking the settings
	// opens the lock-screen factory
	@Test
	public void screenOffShowsTheLockScreenWhoseMenuOpensTheFactory() {
		Robolectric.buildService(ScreenService.class).create().startCommand(0, 1);
		Intent shown = screenOff();
		assertNotNull(shown);
		LockScreenActivity lock = start(LockScreenActivity.class, shown).get();
		// a star's comment for this hour, or the greeting when there is none
		String message = ((TextView) lock.findViewById(R.id.tvMessage)).getText().toString();
		assertTrue(message, message.endsWith("have a nice day!") || STAR_COMMENTS.contains(message));

		drag(lock, R.id.ivGoFandom);
		clickListDialogItemById(lock, "listView", R.string.setting);
		assertEquals(LockScreenFactoryActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void noLockScreenDuringACallOrOnceTheServiceStopsAndDraggingToTheLockUnlocks() {
		ServiceController<ScreenService> service = Robolectric.buildService(ScreenService.class).create().startCommand(0, 1);
		LockScreenActivity lock = start(LockScreenActivity.class, screenOff()).get();
		drag(lock, R.id.ivUnlock);
		assertTrue(lock.isFinishing());
		// Unlocking finishes the lock screen without starting any other screen.
		assertNull(nextStartedActivity());

		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// While the call state is ringing, the screen going off shows nothing; back at idle it
		// shows the lock screen again.
		assertNull(screenOff());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNotNull(screenOff());

		service.destroy();
		assertNull(screenOff());
	}
}
