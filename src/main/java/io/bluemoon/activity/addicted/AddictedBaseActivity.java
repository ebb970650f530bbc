/*
 * Registers the user as an "addicted" fan of a fandom. registerAddited checks login and any
 * existing registration before opening the registration screen. register sends the chosen fan name
 * to the server behind a progress dialog. On success it stores an AddictedDTO locally, shows a
 * toast and closes. Otherwise it toasts either the waiting period or a generic error.
 */
package io.bluemoon.activity.addicted;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.AddictedDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** Becoming an "addicted" (top) fan of a fandom: the logon gate, and the registration with the server. */
public abstract class AddictedBaseActivity extends FandomBaseActivity {

	public AddictedBaseActivity(int contentLayoutResID) {
		super(contentLayoutResID);
	}

	/**
	 * Not logged in, or already addicted to this artist, stops here; the second case shows a
	 * toast.
	 */
	public static void registerAddited(FragmentActivity activity, String fandomName, String artistID, boolean isMan) {
		if (!MainUserCtrl.getInstance().logonCheck(activity))
			return;

		if (MainUserCtrl.getInstance().isCurrAddicted(artistID)) {
			DialogUtil.getInstance().showToast(activity, R.string.addictedAlready);
			return;
		}

		Intent intent = new Intent(activity, AddictedRegisterBaseActivity.class);
		intent.putExtra("fandomName", fandomName);
		intent.putExtra("artistID", artistID);
		intent.putExtra("isMan", isMan);
		activity.startActivity(intent);
	}

	protected void register(final String artistID, final String artistName, final boolean isMan, String userName) {
		// The name is URL-encoded before being appended to the registration URL.
		String url = InitUrlHelper.registerAddicted(artistID) + "&userName=" + StringUtil.URLEncode(userName);
		DialogUtil.getInstance().showProgressDialog(this, R.string.committing);
		RequestData.get().request(url, new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				// Dismissed first, so the dialog closes on every outcome.
				DialogUtil.getInstance().dismissProgressDialog();
				if (RequestDataHelper.isSuccess(result)) {
					AddictedDTO dto = new AddictedDTO();
					dto.artistID = artistID;
					dto.artistName = artistName;
					dto.isMan = isMan;
					// The local record uses the device's current time with state 1. It is inserted
					// through insertAddicted with its flag true.
					dto.registerTime = DateUtil.getToday("yyyy-MM-dd HH:mm:ss");
					dto.state = 1;
					MainUserCtrl.getInstance().insertAddicted(dto, true);
					DialogUtil.getInstance().showToast(AddictedBaseActivity.this, R.string.addictedRegisterComplete);
					finish();
				} else if ("againRegisterInDay".equals(result)) {
					int day = 7;
					try {
						day = new JSONObject(rawJson).getInt("day");
					} catch (JSONException e) {
					}
					DialogUtil.getInstance().showToast(AddictedBaseActivity.this, getString(R.string.dontRegisterInDay, day));
				} else {
					DialogUtil.getInstance().showToast(AddictedBaseActivity.this, R.string.unKnownErr);
				}
			}
		});
	}
}
