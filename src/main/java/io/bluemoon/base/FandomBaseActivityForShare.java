package io.bluemoon.base;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

/** The base of the activities that share through SNSShareHelper: it keeps Facebook's share dialogs in step with its lifecycle. */
public abstract class FandomBaseActivityForShare extends FandomBaseActivity {
	private UiLifecycleHelper uiHelper;

	public FandomBaseActivityForShare(int contentLayoutResID) {
		super(contentLayoutResID);
	}

	public FandomBaseActivityForShare(int contentLayoutResID, int flMain) {
		super(contentLayoutResID, flMain);
	}

	public UiLifecycleHelper getUiHelper() {
		return uiHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	protected void onPause() {
		uiHelper.onPause();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
			}

			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		uiHelper.onDestroy();
		super.onDestroy();
	}
}
