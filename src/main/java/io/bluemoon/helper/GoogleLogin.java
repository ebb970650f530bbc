/*
 * Handles Google Sign-In through a GoogleApiClient that is auto-managed by the activity. The
 * constructor builds a client that requests email. googlePlusLogin shows a progress dialog and
 * launches the sign-in intent with request code 1000. The host activity must forward its
 * onActivityResult here; on success a UserInfoDTO is built and passed to the listener. Logout and
 * revoke act only while the client is connected, and googlePlusDestroy disconnects and clears the
 * client.
 */
package io.bluemoon.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.daltator.fandomMainLibrary.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.L;

public class GoogleLogin implements GoogleApiClient.OnConnectionFailedListener{
	private GoogleApiClient googleApiClient;
	private FragmentActivity activity;
	private GoogleLoginListener listener;
	
	public GoogleLogin(FragmentActivity activity, GoogleLoginListener listener) {
		this.activity = activity;
		this.listener = listener;
		
		googlePlusInit();
	}
	
	
	private void googlePlusInit(){
		if (googleApiClient == null) {
			// requestEmail is what makes account.getEmail return an address in handleSignInResult.
			GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
			// enableAutoManage ties connecting and disconnecting to the activity's lifecycle and
			// reports failures to this object's onConnectionFailed.
			googleApiClient = new GoogleApiClient.Builder(activity)
			.enableAutoManage(activity, this)
			.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
			.build();
		}
	}
	
	
	public void googlePlusDestroy(FragmentActivity activity){
		if (googleApiClient != null && googleApiClient.isConnected()) {
			if (activity != null) {
				// Auto-management is stopped only for a connected client, but the field is cleared
				// in every case.
				googleApiClient.stopAutoManage(activity);
			}
			googleApiClient.disconnect();
		}

		googleApiClient = null;
	}
	
	
	public void googlePlusLogin() {
		DialogUtil.getInstance().showProgressDialog(activity, R.string.registering);
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
		// Request code 1000 must match the case in onActivityResult, or the result is ignored.
		activity.startActivityForResult(signInIntent, 1000);
	}
	
	
	public void googlePlusLogout() {
		if (googleApiClient != null && googleApiClient.isConnected()) {
			Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
				@Override public void onResult(Status status) {}
			});
		}
	}
	
	
	public void googlePlusRevoke(final ResultCallback<Status> callback) {
		if (googleApiClient != null && googleApiClient.isConnected()) {
			Auth.GoogleSignInApi.revokeAccess(googleApiClient).setResultCallback(new ResultCallback<Status>() {
				@Override public void onResult(Status status) {
					if (callback != null) {
						callback.onResult(status);
					}
				}
			});
		}
	}
	
	
	public void onConnectionFailed(ConnectionResult result) {
		L.p("onConnectionFailed:" + result);
		DialogUtil.getInstance().dismissProgressDialog();
	}
	
	
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// A non-OK result, such as a cancelled sign-in, skips parsing. An OK result that is not a
		// success also ends without calling the listener; the dialog is dismissed below on every
		// path.
		if (responseCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1000:
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
				
				if (result.isSuccess()) {
					DialogUtil.getInstance().dismissProgressDialog();
					handleSignInResult(result);
				}
				
				break;
			}
			
		}
		DialogUtil.getInstance().dismissProgressDialog();
	}


	private void handleSignInResult(GoogleSignInResult result) {
		UserInfoDTO dto = new UserInfoDTO();

		// Signed in successfully.
		GoogleSignInAccount account = result.getSignInAccount();
		// The account is non-null here because this runs only after result.isSuccess().
		dto.name = account.getDisplayName();
		dto.email = account.getEmail();
		
		// Accounts without a photo return a null URL, which leaves imgUrl at its default.
		if(account.getPhotoUrl() != null){
			Uri photoUri = account.getPhotoUrl();
			dto.imgUrl = photoUri.toString();
		}
		
		dto.gpLinked = true;
		dto.loginType = UserInfoDTO.LoginType.GooglePlus;
		
		
		listener.success(dto);
	}
	
	
	public interface GoogleLoginListener{
		void success(UserInfoDTO dto);		
	}

}
