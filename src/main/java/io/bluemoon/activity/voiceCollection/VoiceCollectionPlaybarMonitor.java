package io.bluemoon.activity.voiceCollection;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Follows the playing clip for the play bar: while the play bar's view is on screen and the player
 * plays, the seek bar and the "now / total" texts show its position and length. It stops when the
 * player is released or the view leaves the window.
 */
public class VoiceCollectionPlaybarMonitor implements Runnable, View.OnAttachStateChangeListener {
	/**
	 * The play bar is refreshed five times a second.
	 */
	private static final int INTERVAL_MS = 200;

	private final View vRoot;
	private final SeekBar sbStatusBar;
	private final TextView tvNow;
	private final TextView tvTotal;
	private final MediaPlayer audioPlayer;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public VoiceCollectionPlaybarMonitor(View vRoot, SeekBar sbStatusBar, TextView tvNow, TextView tvTotal, MediaPlayer audioPlayer) {
		this.vRoot = vRoot;
		this.sbStatusBar = sbStatusBar;
		this.tvNow = tvNow;
		this.tvTotal = tvTotal;
		this.audioPlayer = audioPlayer;
		vRoot.addOnAttachStateChangeListener(this);
		// A view already in the window gets no attach callback, so the loop is started here.
		if (vRoot.getWindowToken() != null)
			handler.post(this);
	}

	@Override
	public void onViewAttachedToWindow(View v) {
		// Removing first keeps a second attach from running two loops at once.
		handler.removeCallbacks(this);
		handler.post(this);
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		stop();
	}

	@Override
	public void run() {
		// While paused, nothing is updated but the loop keeps running.
		try {
			if (audioPlayer.isPlaying()) {
				int duration = audioPlayer.getDuration();
				int position = audioPlayer.getCurrentPosition();
				sbStatusBar.setMax(duration);
				sbStatusBar.setProgress(position);
				tvNow.setText(toTime(position));
				tvTotal.setText(toTime(duration));
			}
		} catch (IllegalStateException e) {
			// released
			return;
		}
		handler.postDelayed(this, INTERVAL_MS);
	}

	public void stop() {
		handler.removeCallbacks(this);
	}

	private static String toTime(int millis) {
		// For example, 125400 ms is 125 s, shown as "2:05". Locale.US keeps the digits ASCII.
		int seconds = millis / 1000;
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}
}
