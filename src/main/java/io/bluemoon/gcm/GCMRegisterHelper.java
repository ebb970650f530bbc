package io.bluemoon.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.utils.L;

/**
 * Registers the device with the push service, keeps the registration id and sends it to the server.
 */
public class GCMRegisterHelper {
	private static final String SENDER_ID = "179917000000";
	private static final String PREF_NAME = "GCM";
	private static final String PREF_REG_ID = "registrationId";

	/**
	 * volatile with the double check, so no thread sees a half-built instance.
	 */
	private static volatile GCMRegisterHelper instance;

	public static GCMRegisterHelper getInstance() {
		if (instance == null) {
			synchronized (GCMRegisterHelper.class) {
				if (instance == null) {
					instance = new GCMRegisterHelper();
				}
			}
		}
		return instance;
	}

	private GCMRegisterHelper() {
	}

	/** the registration id, or "" before the first registration */
	public String getRegistrationId(Context context) {
		if (context == null)
			return "";
		return getPreferences(context).getString(PREF_REG_ID, "");
	}

	/** registers in a background thread when there is no id yet, then sends the id to the server */
	public void registe(final Context context) {
		// The application context is kept because the thread can outlive an Activity.
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// register blocks on the network, so it runs off the main thread.
		new Thread() {
			@Override
			public void run() {
				String regId = getRegistrationId(appContext);
				if (regId.length() == 0) {
					try {
						regId = GoogleCloudMessaging.getInstance(appContext).register(SENDER_ID);
						// The id is stored only after success; a failure leaves "", so the next
						// registe tries again.
						getPreferences(appContext).edit().putString(PREF_REG_ID, regId).commit();
					} catch (Exception e) {
						L.p("GCM register error : " + e);
						return;
					}
				}
				// The id is sent on every call, even when it was already stored.
				sendRegistrationIdToServer();
			}
		}.start();
	}

	private void sendRegistrationIdToServer() {
		// The request is posted to the main looper, so RequestData is always called from the main
		// thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				RequestData.get().request(InitUrlHelper.registerUserGCM(true), false, false, null);
			}
		});
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
