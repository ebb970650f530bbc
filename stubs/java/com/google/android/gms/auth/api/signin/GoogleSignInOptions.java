// Stand-in for Google Play services' GoogleSignInOptions (not served; not rebuilt): what a Google sign-in asks for; the stand-in always hands back the whole test account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

	private GoogleSignInOptions() {
	}

	public static final class Builder {

		public Builder(GoogleSignInOptions options) {
		}

		public Builder requestEmail() {
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions();
		}
	}
}
