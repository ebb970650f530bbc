/*
 * Maps a picked lock-screen menu row to the screen it opens. The row id is the string resource id
 * that AdapMenu reports. The chosen class is started through the base activity's startActivity,
 * which also finishes the lock screen.
 */
package io.bluemoon.activity.lockscreen;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;

import com.daltator.fxFandom.R;

import io.bluemoon.activities.SplashActivity;
import io.bluemoon.activity.artistlist.ArtistListActivity;
import io.bluemoon.activity.lockscreen.factory.LockScreenFactoryActivity;
import io.bluemoon.activity.schedule.ScheduleListActivity;

public class LockScreenActivity extends LockScreenBaseActivity {



	@Override
	public void onDlgLvItemClick(AdapterView<?> parent, View v, int rawPosition, long id, DialogFragment dialogFragment) {

		Class<?> c = null;
		
		// The id is AdapMenu's string resource id, an int widened to long, so narrowing it back
		// loses nothing.
		int intID = (int)id;
		
		if(intID == R.string.shoutOut) { //SHOUTOUT
			c = SplashActivity.class;
		} else if(intID == R.string.image) { //IMAGES
			c = ArtistListActivity.class;
		} else if(intID == R.string.schedule) { //schedule
			c = ScheduleListActivity.class;
		} else if(intID == R.string.setting) { //LockScreen
			c = LockScreenFactoryActivity.class;
		}
		startActivity(c);
	}
}
