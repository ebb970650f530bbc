/*
 * Exercises the lock-screen factory. One test turns the lock screen on and off with the toggle,
 * checked through LockScreenHelper's stored state and the services the shadow application records.
 * The other sets the fan's name through the message bubble's dialog, and the greeting then shows
 * that name.
 */
package io.bluemoon.activity.lockscreen.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.FandomTestBase;
import io.bluemoon.activity.lockscreen.ScreenService;
import io.bluemoon.base.GnbItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class LockScreenFactoryTest extends FandomTestBase {

	// from the side menu a fan opens the lock-screen factory and turns the lock screen on: the star's comments come from the
	// server and the ScreenService starts; turning it off stops the service
	@Test
	public void fanTurnsTheLockScreenOnWithTheStarsCommentsAndOffAgain() {
		LockScreenFactoryActivity factory = startByAction(sideMenu(GnbItem.LockScreen));
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Empties the queue of started services, so the next one read after the toggle is the one
		// the toggle starts.
		while (app.getNextStartedService() != null)
			;
		factory.findViewById(R.id.butLS_Toggle).performClick();
		waitFor("the lock screen on", () -> LockScreenHelper.isActive(factory));
		assertEquals(ScreenService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		// An index above zero shows that star comments were fetched and stored.
		assertTrue(LockScreenHelper.getLastStarCommentIndex(factory) > 0);

		factory.findViewById(R.id.butLS_Toggle).performClick();
		assertFalse(LockScreenHelper.isActive(factory));
		assertEquals(ScreenService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void theNameTheFanEntersIsTheNameTheStarCallsHimBy() {
		LockScreenFactoryActivity factory = startByAction(new Intent("fandom.intent.action.fxFandom.LockScreenFactoryActivity"));
		factory.findViewById(R.id.flMessage).performClick();
		clickListDialogItemById(factory, "BubbleSet", R.string.myLsName);
		Fragment[] input = new Fragment[1];
		// A one-element array lets the lambda keep the fragment it found. The wait ends once the
		// fragment under the tag is the name dialog and its view exists, since its input is read
		// right after.
		waitFor("the name dialog", () -> (input[0] = factory.getSupportFragmentManager().findFragmentByTag("BubbleSet")) instanceof Fm_Dlg_InputName
				&& input[0].getView() != null);
		((EditText) input[0].getView().findViewById(R.id.etInputName)).setText("Mina");
		input[0].getView().findViewById(R.id.butComplete).performClick();
		// Lets the dialog's completion finish before the stored name and the greeting are read.
		settle();
		assertEquals("Mina", LockScreenHelper.getMyName(factory));
		assertEquals("Mina, have a nice day!", ((TextView) factory.findViewById(R.id.tvMessage)).getText().toString());
	}
}
