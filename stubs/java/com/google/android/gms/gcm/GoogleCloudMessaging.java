// Stand-in for Google Cloud Messaging (not served; not rebuilt): register() answers a registration id made once on the device and kept in SharedPreferences; push messages reach the app as the Intents GCMIntentService reads.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private static final String PREFS = "gcm_stand_in";
	private static final String KEY_REGISTRATION_ID = "registrationId";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * Sender ids are ignored and no server is asked, unlike GCM.
	 */
	public String register(String... senderIds) throws IOException {
		synchronized (GoogleCloudMessaging.class) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			String registrationId = prefs.getString(KEY_REGISTRATION_ID, null);
			if (registrationId == null) {
				registrationId = "test-gcm-" + UUID.randomUUID().toString();
				prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
			}
			return registrationId;
		}
	}

	public void unregister() throws IOException {
	}
}
