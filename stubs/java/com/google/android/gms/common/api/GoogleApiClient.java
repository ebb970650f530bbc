// Stand-in for Google Play services' GoogleApiClient (not served; not rebuilt): connects at once while the one local test account is signed in on the device; signed out, it reports SIGN_IN_REQUIRED with an account picker as resolution, and that picker can only pick the test account.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	private static final String PREFS = "google_api_client_stand_in";
	private static final String KEY_SIGNED_IN = "testAccountSignedIn";

	private final Context context;
	private final List<ConnectionCallbacks> connectionCallbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private boolean connected = false;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
		private boolean autoManage = false;

		public Builder(Context context) {
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			autoManage = true;
			return this;
		}

		public Builder addApi(String api) {
			return this;
		}

		public Builder addApi(String api, Object options) {
			return this;
		}

		public Builder addScope(String scope) {
			return this;
		}

		/**
		 * With auto-manage, this connects right in build and never disconnects, whereas the SDK
		 * connects and disconnects on the activity's start and stop.
		 */
		public GoogleApiClient build() {
			GoogleApiClient client = new GoogleApiClient(context, connectionCallbacks, failedListeners);
			if (autoManage) {
				client.connect();
			}
			return client;
		}
	}

	private GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks, List<OnConnectionFailedListener> failedListeners) {
		this.context = context;
		this.connectionCallbacks = new ArrayList<ConnectionCallbacks>(connectionCallbacks);
		this.failedListeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Callbacks run before connect returns, unlike the SDK, which connects in the background and
	 * calls back later.
	 */
	public void connect() {
		if (isTestAccountSignedIn()) {
			connected = true;
			for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(connectionCallbacks)) {
				callbacks.onConnected(null);
			}
		} else {
			connected = false;
			Intent picker = new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
			PendingIntent pickerIntent = PendingIntent.getActivity(context, 0, picker, PendingIntent.FLAG_IMMUTABLE);
			// Unlike the SDK, just reading the resolution sets the shared signed-in flag, so the
			// next connect succeeds even if the picker never starts.
			ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, pickerIntent) {
				@Override
				public PendingIntent getResolution() {
					// the picker can only pick the one test account
					setTestAccountSignedIn(true);
					return super.getResolution();
				}
			};
			for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
				listener.onConnectionFailed(result);
			}
		}
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return false;
	}

	public void stopAutoManage(FragmentActivity activity) {
	}

	/** Whether the test account is this device's signed-in account (the sign-in and Plus stand-ins read and change it). */
	public boolean isTestAccountSignedIn() {
		return prefs().getBoolean(KEY_SIGNED_IN, false);
	}

	public void setTestAccountSignedIn(boolean signedIn) {
		prefs().edit().putBoolean(KEY_SIGNED_IN, signedIn).apply();
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
