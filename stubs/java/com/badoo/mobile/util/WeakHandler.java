// Stand-in for com.badoo.mobile.util.WeakHandler: posts runnables to a Handler that holds them only weakly; this
// WeakHandler keeps them alive, so they run while it is referenced and are dropped with it.
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WeakHandler {

	private final Handler handler;
	private final Set<Runnable> pending = Collections.synchronizedSet(new HashSet<Runnable>());

	public WeakHandler(Looper looper) {
		handler = new Handler(looper);
	}

	public final boolean post(Runnable r) {
		return handler.post(wrap(r));
	}

	public final boolean postDelayed(Runnable r, long delayMillis) {
		return handler.postDelayed(wrap(r), delayMillis);
	}

	private Runnable wrap(final Runnable r) {
		final Runnable strong = new Runnable() {
			@Override
			public void run() {
				pending.remove(this);
				r.run();
			}
		};
		pending.add(strong);
		return new WeakRunnable(strong);
	}

	private static class WeakRunnable implements Runnable {

		private final WeakReference<Runnable> ref;

		WeakRunnable(Runnable r) {
			ref = new WeakReference<Runnable>(r);
		}

		@Override
		public void run() {
			Runnable r = ref.get();
			if (r != null) {
				r.run();
			}
		}
	}
}
