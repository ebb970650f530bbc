// Stand-in for Google Play services' Auth (not served; not rebuilt): GoogleSignInApi signs the one local test account in, so the sign-in result carries its name, e-mail and picture.
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
	public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";

	public static final SignInApi GoogleSignInApi = new SignInApi();

	private Auth() {
	}

	public static final class SignInApi {

		/** The intent of the sign-in screen; its result (RESULT_OK) goes to getSignInResultFromIntent. */
		public Intent getSignInIntent(GoogleApiClient client) {
			client.setTestAccountSignedIn(true);
			return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
		}

		public GoogleSignInResult getSignInResultFromIntent(Intent data) {
			// Ignores data, so a cancelled sign-in still succeeds here, unlike Play services.
			return new GoogleSignInResult(new GoogleSignInAccount("100000000000001", "Test User", "test.user@example.com",
					Uri.parse("http://img.photohub.example/profile/test_user.jpg")));
		}

		public PendingResult<Status> signOut(GoogleApiClient client) {
			client.setTestAccountSignedIn(false);
			return new PendingResult<Status>(new Status(0));
		}

		public PendingResult<Status> revokeAccess(GoogleApiClient client) {
			client.setTestAccountSignedIn(false);
			return new PendingResult<Status>(new Status(0));
		}
	}
}
