package io.bluemoon.activity.lockscreen;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while the lock screen is on: listens for the screen going off (ScreenReceiver then shows the lock screen).
 * Started and stopped by the lock-screen factory's on/off button.
 */
public class ScreenService extends Service {

	private ScreenReceiver screenReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		screenReceiver = new ScreenReceiver();
		// ACTION_SCREEN_OFF reaches only receivers registered in code, so the receiver lives
		// exactly as long as this service.
		registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY: if the system kills the service it restarts it, and onCreate registers the
		// receiver again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws for a receiver that is not registered, so the field is cleared
		// once it is unregistered.
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
		super.onDestroy();
	}
}
