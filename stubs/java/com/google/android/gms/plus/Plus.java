// Stand-in for Google Play services' Plus (not served; not rebuilt): PeopleApi and AccountApi give the one local test account while a GoogleApiClient is connected.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
	public static final String API = "Plus.API";
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	private Plus() {
	}

	public static final class People {

		public Person getCurrentPerson(GoogleApiClient client) {
			if (!client.isConnected()) {
				return null;
			}
			// This stub always gives a connected client this fixed profile, unlike Play services,
			// which returns the profile of the signed-in user.
			return new Person("100000000000001", "Test User", "http://img.photohub.example/profile/test_user.jpg?sz=50");
		}
	}

	public static final class Account {

		public String getAccountName(GoogleApiClient client) {
			return client.isConnected() ? "test.user@example.com" : null;
		}

		public void clearDefaultAccount(GoogleApiClient client) {
			client.setTestAccountSignedIn(false);
		}

		public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
			client.setTestAccountSignedIn(false);
			client.disconnect();
			return new PendingResult<Status>(new Status(0));
		}
	}
}
