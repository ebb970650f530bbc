package io.bluemoon.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Base for push receivers. The service creates a new instance for each push.
 */
public abstract class ReceiverInterface {

	/** handles one push message; the GCM service calls it on its worker thread */
	public abstract void onReceive(Context context, Handler handler, Intent intent);

	/** reads the push's extras into fields; the base reads nothing */
	protected void parse(Bundle bundle) {
	}
}
