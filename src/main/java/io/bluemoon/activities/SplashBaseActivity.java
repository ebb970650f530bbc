/*
 * Starts the app. It sets the saved language and the layout, creates the SD card folder, and fires
 * a store-link request without waiting for it. It then begins auto-login. Whatever the login
 * outcome, startNext picks the next screen, opens it and finishes the splash. The next screen
 * comes from the StartActivity extra if given, otherwise from a startActivity deep link, otherwise
 * the star's home.
 */
package io.bluemoon.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.eachStar.EachStarBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.helper.EachFandomHelper;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.IoUtil;
import io.bluemoon.utils.LocaleUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: applies the saved language, starts the auto-login, then opens the star's home, the screen named by the
 * extra "StartActivity" (a class name or an intent action) or the one a shared deep link points at.
 */
public class SplashBaseActivity extends FragmentActivity {
	/**
	 * Set to true just before the splash hands off to the next screen.
	 */
	public static boolean isAppFromSplash = false;

	public static Intent getSplashBaseIntent(Context context) {
		// Limited to this app's package, so only this app's splash answers the action.
		Intent intent = new Intent("fandom.intent.action.fxFandom.SplashActivity");
		intent.setPackage(context.getPackageName());
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocaleUtil.setAppicationLanguage(this);
		setContentView(R.layout.activity_splash);
		IoUtil.mkSDCardDir();
		// Runs alongside the login; its result is never awaited before moving on.
		requestStoreLink();

		// All three outcomes lead to startNext, so the splash always moves on, even when login
		// fails or is invalidated.
		MainUserCtrl.getInstance().startAutoLogin(this, new MainUserCtrl.MainUserListener() {
			@Override
			public void OnLogin_Completed() {
				startNext();
			}

			@Override
			public void OnLogin_Fail() {
				startNext();
			}

			@Override
			public void OnLogin_Invalidate() {
				startNext();
			}
		});
	}

	/** keeps this app's store link (CommonUtil.getMyStoreLink) */
	private void requestStoreLink() {
		// The application context outlives this screen, which finishes as soon as login ends,
		// possibly before the response arrives.
		final Context context = getApplicationContext();
		RequestData.get().request(InitUrlHelper.getStoreLink(), new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				// A failed request or bad JSON saves nothing, so any earlier stored link stays.
				if (!RequestDataHelper.isSuccess(result))
					return;
				try {
					CommonUtil.setSharedPreferences(context, "myStoreLink", new JSONObject(rawJson).getString("storeLink"));
				} catch (JSONException e) {
				}
			}
		});
	}

	private void startNext() {
		// Skips the hand-off once the splash is already finishing.
		if (isFinishing())
			return;
		isAppFromSplash = true;

		// Works on a copy, so removing StartActivity leaves the launch intent's extras untouched.
		// Missing extras give an empty bundle.
		Bundle extras = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
		String startActivity = extras.getString("StartActivity");
		extras.remove("StartActivity");
		FandomInfoBaseDTO fandomInfo = EachFandomHelper.getFandomInfoBaseDTO(this);

		// Without an explicit target, the deep link decides. No usable link means the star's home
		// opened as top.
		if (startActivity == null) {
			Bundle args = getDeepLinkArgs(getIntent().getData());
			if (args == null) {
				EachStarBaseActivity.startActivityWithTOP(this, fandomInfo);
			} else if (args.containsKey("StartActivity")) {
				startActivity(new Intent(args.getString("StartActivity")).setPackage(getPackageName()));
			} else {
				args.putBoolean("isTop", true);
				EachStarBaseActivity.startActivity(this, fandomInfo, args);
			}
		} else {
			Intent intent;
			// Names with the app's action prefix become implicit intents restricted to this
			// package. Anything else is loaded as a class name. An unknown class falls back to the
			// star's home and closes the splash.
			if (startActivity.startsWith("fandom.intent.action.")) {
				intent = new Intent(startActivity).setPackage(getPackageName());
			} else {
				try {
					intent = new Intent(this, Class.forName(startActivity));
				} catch (ClassNotFoundException e) {
					EachStarBaseActivity.startActivityWithTOP(this, fandomInfo);
					finish();
					return;
				}
			}
			// The current fandom is added only when the caller supplied neither a fandom object
			// nor an artistID.
			if (!extras.containsKey(FandomInfoBaseDTO.CLASS_NAME) && !extras.containsKey("artistID"))
				extras.putParcelable(FandomInfoBaseDTO.CLASS_NAME, fandomInfo);
			intent.putExtras(extras);
			startActivity(intent);
		}
		// Finishing keeps the splash off the back stack.
		finish();
	}

	/** <appHost>://startActivity?data=ARTISTID_message_NUM, _schedule_PAGEINDEX or _vote (SNSShareHelper.getDeeplink) */
	private Bundle getDeepLinkArgs(Uri uri) {
		// Only the host "startActivity" with a data parameter counts. Anything else returns null
		// and leads home.
		if (uri == null || !"startActivity".equals(uri.getHost()) || uri.getQueryParameter("data") == null)
			return null;

		// For example, data "123_message_45" splits into three parts and opens message 45 as
		// parent. "123_schedule_7" opens the schedule at page 7. "123_vote" opens the support
		// screen.
		String[] data = uri.getQueryParameter("data").split("_");
		Bundle args = new Bundle();
		try {
			if (data.length == 3 && "message".equals(data[1])) {
				MessageDTO parentMsg = new MessageDTO();
				parentMsg.num = Long.parseLong(data[2]);
				args.putParcelable("parentMessage", parentMsg);
				args.putBoolean("refreshHeader", true);
				args.putInt("extraRun", 2);
			} else if (data.length == 3 && "schedule".equals(data[1])) {
				args.putBoolean("StartSchedule", true);
				args.putInt("pageIndex", Integer.parseInt(data[2]));
				args.putBoolean("isFromNoti", true);
				args.putInt("extraRun", 2);
			} else if (data.length == 2 && "vote".equals(data[1])) {
				args.putString("StartActivity", "fandom.intent.action.fxFandom.SupportStarActivity");
			} else {
				return null;
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return args;
	}
}
