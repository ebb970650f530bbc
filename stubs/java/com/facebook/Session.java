// Stand-in for the Facebook SDK 3 Session (not served; not rebuilt): opens at once for the one local test account, with its access token, and tells its callbacks on the main thread.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {
	/** The access token of the local test account; the backend replacement knows it. */
	private static final String TEST_ACCESS_TOKEN = "test-facebook-access-token";

	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		private List<String> permissions;
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static final class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	public static final class Builder {

		public Builder(Context context) {
		}

		public Session build() {
			return new Session();
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * allowLoginUI is ignored here, so the session opens even when it is false; the SDK shows its
	 * login UI only when it is true.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	/**
	 * Goes straight to OPENED with the fixed test token, unlike the SDK, which shows a login and
	 * passes through OPENING first.
	 */
	public void openForRead(OpenRequest openRequest) {
		if (openRequest != null) {
			if (openRequest.permissions != null) {
				addPermissions(openRequest.permissions);
			}
			if (openRequest.callback != null) {
				addCallback(openRequest.callback);
			}
		}
		accessToken = TEST_ACCESS_TOKEN;
		setState(SessionState.OPENED);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		addPermissions(newPermissionsRequest.permissions);
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	/**
	 * Always false, so no login result is consumed here, unlike the SDK, which handles its own
	 * login result.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		permissions.clear();
		setState(SessionState.CLOSED);
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public SessionState getState() {
		return state;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	private void addPermissions(List<String> more) {
		for (String permission : more) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
	}

	private void setState(final SessionState newState) {
		state = newState;
		final List<StatusCallback> toCall = new ArrayList<StatusCallback>(callbacks);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : toCall) {
					callback.call(Session.this, newState, null);
				}
			}
		});
	}
}
