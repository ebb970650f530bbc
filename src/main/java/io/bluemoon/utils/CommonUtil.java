/*
 * Static helpers used across the app cover starting activities by action or class, opening store
 * and web links, reading and writing typed shared-preference values, keyboard control and device
 * details. The saved store link and the advertising ID live in the default preferences file and go
 * through the same get and set helpers. The store path picks a market link or a web link from
 * Values.STORE_TYPE. The advertising ID is fetched on a background thread, so the first read
 * returns a placeholder.
 */
package io.bluemoon.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.daltator.fandomMainLibrary.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.FandomInfoDTO;
import io.bluemoon.db.dto.StoreLink;
import io.bluemoon.values.Values;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CommonUtil {
	/**
	 * The action-based overloads default to SINGLE_TOP plus CLEAR_TOP. These reuse an existing
	 * instance of the target on the back stack and remove the activities above it, instead of
	 * stacking a new copy.
	 */
	public static void startActivity(FragmentActivity activity, String action) {
		startActivity(activity, action, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	public static void startActivity(FragmentActivity activity, String action, Bundle bundle) {
		startActivity(activity, action, bundle, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	public static void startActivity(FragmentActivity activity, String action, Bundle bundle, int flag) {
		Intent intent = new Intent(action);

		if (bundle != null) {
			intent.putExtras(bundle);
		}

		// setFlags replaces any flags rather than adding to them, so the caller's value is the
		// full set.
		intent.setFlags(flag);

		activity.startActivity(intent);
	}

	/** starts the activity of this class (an explicit intent) with these extras */
	public static void startActivity(FragmentActivity activity, Class<?> c, Bundle bundle) {
		Intent intent = new Intent(activity, c);

		if (bundle != null) {
			intent.putExtras(bundle);
		}

		activity.startActivity(intent);
	}

	public static void startActivity(FragmentActivity activity, Class<?> c) {
		startActivity(activity, c, null);
	}

	/** the same with these intent flags */
	public static void startActivity(FragmentActivity activity, Class<?> c, Bundle bundle, int flag) {
		Intent intent = new Intent(activity, c);

		if (bundle != null) {
			intent.putExtras(bundle);
		}

		intent.setFlags(flag);

		activity.startActivity(intent);
	}

	public static void startActivityForResult(FragmentActivity activity, String action, Bundle bundle, int requestCode) {
		startActivityForResult(activity, action, bundle, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, requestCode);
	}

	/**
	 * Works like the action-based start, but the result comes back to the activity's
	 * onActivityResult under requestCode.
	 */
	public static void startActivityForResult(FragmentActivity activity, String action, Bundle bundle, int flag, int requestCode) {
		Intent intent = new Intent(action);

		if (bundle != null) {
			intent.putExtras(bundle);
		}

		intent.setFlags(flag);

		activity.startActivityForResult(intent, requestCode);
	}

	public static int RESULT_OK = 100;

	/**
	 * Does nothing when the package has no launch intent, for example because it is not installed.
	 * For one specific package, extras naming the screen and artist to open are added only when
	 * fandomInfo is present and its artistID is not "100".
	 */
	public static void startAnotherPackage(final Activity mContext, FandomInfoDTO fandomInfo, String packageName) {
		Intent sit = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
		if (sit == null) {
			return;
		}

		if ("io.bluemoon.fandom".equals(packageName)) {

			if (fandomInfo != null) {
				if (!fandomInfo.artistID.equals("100")) {
					sit.putExtra("StartActivity", "fandom.intent.action.fxFandom.EachStarActivity");
					sit.putExtra("artistID", fandomInfo.artistID);
					sit.putExtra("name", fandomInfo.name);
					sit.putExtra("isMan", fandomInfo.isMan);
				}
			}

		}

		mContext.startActivity(sit);
	}

	/**
	 * The package is pinned only when river is given and installed. Otherwise the system resolves
	 * ACTION_VIEW for the URL, and startActivity throws if nothing can handle it.
	 */
	public static void startActivityOfActionView(Activity mContext, String url, String river) {

		Intent sit = new Intent(android.content.Intent.ACTION_VIEW);
		sit.setData(Uri.parse(url));
		if (river != null && isPackageInstalled(mContext, river)) {
			sit.setPackage(river);
		}
		mContext.startActivity(sit);
	}

	/**
	 * Builds the text once from two string resources and caches it in a static field. Later calls
	 * return the cached value whatever context they pass.
	 */
	public static String getFilterTextForID(Context context) {
		if (filterTextForID == null) {
			filterTextForID = context.getString(R.string.filterTextForID) + context.getString(R.string.filterTextForContent);
		}

		return filterTextForID;
	}

	private static String filterTextForID;

	/**
	 * Prefers the stock browser package when it is installed. Any exception from starting the view
	 * becomes a connection-failure toast instead of propagating.
	 */
	public static void startWebActivity(Activity mContext, String link) {

		try {
			startActivityOfActionView(mContext, link, "com.android.browser");
		}
		catch (Exception e) {
			DialogUtil.getInstance().showToast(mContext, mContext.getString(R.string.connectFail), 300);
		}
	}

	/**
	 * Opens the market details URI in whichever app answered a market search, or lets the system
	 * resolve it when none did.
	 */
	private static void connectPlayStore(final Activity mContext, String packageName) {
		String playStore_preferred = getPlayStorePackageName(mContext);
		String playStore_link = "market://details?id=" + packageName;
		startActivityOfActionView(mContext, playStore_link, playStore_preferred);
	}

	/**
	 * Starts from the saved store link and overrides its package name only when a non-empty one is
	 * passed.
	 */
	public static void connectStore(final Activity addtoFAct, String packageName) {
		StoreLink storeLink = getMyStoreLink(addtoFAct);

		if (!StringUtil.isEmpty(packageName)) {
			storeLink.packageName = packageName;
		}

		connectStore(addtoFAct, storeLink);
	}

	public static StoreLink getMyStoreLink(Context con) {

		// The literal string "null" marks that nothing is stored, so a missing key yields a fresh
		// StoreLink instead of being parsed.
		String myStoreLinkJson = (String)getSharedPreferences(con, "myStoreLink", "null");
		return !myStoreLinkJson.equals("null") ? StoreLink.FromJsonString(myStoreLinkJson) : new StoreLink();

	}

	public static void connectStore(final Activity addtoFAct, StoreLink storeLink) {

		if (addtoFAct == null || storeLink == null) {
			return;
		}

		// PLAY_STORE opens the market details page for the package. Every other store type opens
		// the link from getDownloadedStoreLink through startWebActivity.
		switch (Values.STORE_TYPE) {
		case PLAY_STORE: {
			connectPlayStore(addtoFAct, storeLink.packageName);
			break;
		}

		default: {
			startWebActivity(addtoFAct, storeLink.getDownloadedStoreLink());
			break;
		}

		}

	}

	/**
	 * Mode 0 is private mode. Only Boolean, String, Integer, Float and Long values are written;
	 * any other type, including null, writes nothing, yet commit still runs. Exceptions are
	 * swallowed.
	 */
	public static void setSharedPreferences(Context context, String prefName, String fieldName, Object obj) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(prefName, 0);

			SharedPreferences.Editor editor = prefs.edit();

			if (obj instanceof Boolean) {
				editor.putBoolean(fieldName, (Boolean)obj);
			}
			else if (obj instanceof String) {
				editor.putString(fieldName, (String)obj);
			}
			else if (obj instanceof Integer) {
				editor.putInt(fieldName, (Integer)obj);
			}
			else if (obj instanceof Float) {
				editor.putFloat(fieldName, (Float)obj);
			}
			else if (obj instanceof Long) {
				editor.putLong(fieldName, (Long)obj);
			}

			editor.commit();
		}
		catch (Exception e) {
		}
	}

	public static void setSharedPreferences(Context context, String fieldName, Object obj) {
		try {
			// packageName + "_preferences" is the file that default shared preferences use, so the
			// two-argument helpers read and write the app's default settings.
			SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences",
				0);

			SharedPreferences.Editor editor = prefs.edit();

			if (obj instanceof Boolean) {
				editor.putBoolean(fieldName, (Boolean)obj);
			}
			else if (obj instanceof String) {
				editor.putString(fieldName, (String)obj);
			}
			else if (obj instanceof Integer) {
				editor.putInt(fieldName, (Integer)obj);
			}
			else if (obj instanceof Float) {
				editor.putFloat(fieldName, (Float)obj);
			}
			else if (obj instanceof Long) {
				editor.putLong(fieldName, (Long)obj);
			}

			editor.commit();
		}
		catch (Exception e) {
		}
	}

	/**
	 * The default's runtime type selects the typed getter. If the stored value has another type,
	 * the getter throws, the exception is printed and the default comes back. A null or
	 * unsupported default is returned unchanged.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getSharedPreferences(Context context, String prefName, String fieldName, T obj) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(prefName, 0);

			if (obj instanceof Boolean) {
				obj = (T) (Boolean) prefs.getBoolean(fieldName, (Boolean)obj);
			}
			else if (obj instanceof String) {
				obj = (T) (String) prefs.getString(fieldName, (String)obj);
			}
			else if (obj instanceof Integer) {
				obj = (T) (Integer) prefs.getInt(fieldName, (Integer)obj);
			}
			else if (obj instanceof Float) {
				obj = (T) (Float) prefs.getFloat(fieldName, (Float)obj);
			}
			else if (obj instanceof Long) {
				obj = (T) (Long) prefs.getLong(fieldName, (Long)obj);
			}
		}
		catch (Exception e) {
			System.out.println("aa" + e);
		}
		return obj;
	}

	/**
	 * Unlike the four-argument version, this returns null rather than the default when the
	 * default's type is unsupported or a getter throws. Callers that cast and dereference the
	 * result depend on passing a supported, non-null default.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getSharedPreferences(Context context, String fieldName, T obj) {
		try {

			SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName() + "_preferences", 0);

			if (obj instanceof Boolean) {
				return (T) (Boolean) prefs.getBoolean(fieldName, (Boolean)obj);
			}
			else if (obj instanceof String) {
				return (T) (String) prefs.getString(fieldName, (String)obj);
			}
			else if (obj instanceof Integer) {
				return (T) (Integer) prefs.getInt(fieldName, (Integer)obj);
			}
			else if (obj instanceof Float) {
				return (T) (Float) prefs.getFloat(fieldName, (Float)obj);
			}
			else if (obj instanceof Long) {
				return (T) (Long) prefs.getLong(fieldName, (Long)obj);
			}
		}
		catch (Exception e) {
			System.out.println("getSharedPreferences 에러  : " + e);
		}
		return null;
	}

	/**
	 * Flag 0 marks the request as neither implicit nor forced. Nothing happens when either
	 * argument is null.
	 */
	public static void showKeyboard(Activity mContext, EditText writeReplyText) {
		if (mContext == null || writeReplyText == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(writeReplyText, 0);
	}

	/**
	 * Uses the given field's window token when there is one, otherwise the focused view's token.
	 * With no activity, or no focused view, it does nothing.
	 */
	public static void hideKeyboard(Activity mContext, EditText writeReplyText) {
		if (mContext != null && writeReplyText != null) { // 창이 띄어져있을때.
			InputMethodManager imm = (InputMethodManager)mContext.getSystemService(
				Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(writeReplyText.getWindowToken(), 0);
		}
		else if (mContext != null && writeReplyText == null) {
			if (mContext.getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(
					Context.INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), 0);
			}

		}
	}

	/**
	 * getPackageInfo throws when the package is absent, and that is turned into false after the
	 * stack trace is printed.
	 */
	public static boolean isPackageInstalled(Context ctx, String packagename) {

		boolean result;
		try {
			ctx.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			result = true;
		}
		catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * Gathers the SIM country ISO, the language code, and the build model, device and product into
	 * the mail body. For title "Bug", version 1.2, SIM country kr and language ko, the first body
	 * line reads "Bug 1.2 : kr : ko".
	 */
	public static void sendEmail(Activity context, String title) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String strCountry = tm.getSimCountryIso();

		String appVersion = title + " " + getVersion(context);

		String countryCode = " : " + strCountry;

		String modelName = "\n modelName is :" + Build.MODEL;
		String deviceName = "\n device is :" + Build.DEVICE;

		String productName = "\n ProductName is :" + Build.PRODUCT;

		String lan = LocaleUtil.getLanguageCode(context).name();

		String languageCode = " : " + lan;

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@app.example"});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Android_Fandom] " + title);

		emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n" + appVersion + countryCode + languageCode + modelName + deviceName
			+ productName + "\n\n"
		);

		context.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));

	}

	/**
	 * Returns the versionName from this app's package info, or null when the lookup throws.
	 */
	public static String getVersion(Context mContext) {
		PackageInfo pInfo = null;
		try {
			pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		}
		catch (Exception e) {
			return null;
		}
		String version = pInfo.versionName;
		return version;
	}

	/**
	 * Probes which apps answer a market search URI and returns the package of the first match, or
	 * null when none handles market links.
	 */
	public static String getPlayStorePackageName(Activity context) {
		String realPackageName = null;

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://search?q=foo"));
		PackageManager pm = context.getPackageManager();

		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		if (list.size() > 0) {
			realPackageName = list.get(0).activityInfo.packageName;
		}

		return realPackageName;
	}

	/**
	 * Broadcasts a media-scan request for the file so that media-indexing apps pick it up.
	 * Failures are only printed.
	 */
	public static void notifyGalleryApp(Context context, String pathName) {
		try {
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(pathName);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			context.sendBroadcast(mediaScanIntent);
		}
		catch (Exception e) {
			System.out.println("notifyGalleryApp 에러 : " + e.toString());
		}
	}

	public static String getGifUrl(String gifLink) {
		return StringUtil.insertSuffixToFileName(gifLink, "_ani");
	}

	/**
	 * Set while a background lookup runs and cleared in finally, so reloadAdId skips starting
	 * another lookup while it is true.
	 */
	private static boolean isLoadingAdId = false;

	public static void reloadAdId(Context con) {
		final Context context = con;

		if (isLoadingAdId) {
			return;
		}

		// The lookup runs off the calling thread. A result is stored under AdId in the default
		// preferences, and each listed failure is only printed.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				isLoadingAdId = true;
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

					if (adInfo != null) {
						CommonUtil.setSharedPreferences(context, "AdId", adInfo.getId());
					}

				}
				catch (IllegalStateException e) {
					e.printStackTrace();
				}
				catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
				}
				finally {
					isLoadingAdId = false;
				}
			}
		});

		thread.start();
	}

	/**
	 * Returns the cached ID, or the placeholder "empty" when none is stored yet. In that case a
	 * background reload starts so that a later call can return the real value.
	 */
	public static String getAndroidAdId(Context context) {
		String androidAdId = (String)getSharedPreferences(context, "AdId", "empty");

		if (androidAdId.equals("empty")) {
			reloadAdId(context);
		}
		return androidAdId;

	}

	public static String getUniqueID(Context con) {
		return getAndroidAdId(con);
	}

	/**
	 * Adds the user to the local deny list and shows a confirmation toast, then deletes the note
	 * list stored under the same idx.
	 */
	public static void userBlock(Context con, int idx, String BlockerName) {
		DBHandler.getInstance().insertDenyUser(idx, BlockerName);
		DialogUtil.getInstance().showToast(con, R.string.userBlocked);
		DBHandler.getInstance().deleteNoteList(idx);
	}

	/**
	 * Returns the name of the first account on the device, or null when there are no accounts or
	 * the lookup throws.
	 */
	public static String getEmail(Context context) {
		String email = null;
		try {
			AccountManager accountManager = AccountManager.get(context);
			Account account = getAccount(accountManager);

			if (account != null) {
				email = account.name;
			}
		}
		catch (Exception e) {
			// if not exact user account
		}

		return email;
	}

	private static Account getAccount(AccountManager accountManager) {
		Account[] accounts = accountManager.getAccounts();

		Account account = null;
		if (accounts.length > 0) {
			account = accounts[0];
		}

		return account;
	}

	public static boolean isScreenOn(Context con) {
		PowerManager pm = (PowerManager)con.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		return isScreenOn;
	}

	/**
	 * Compares the stored last-update string with a fixed limit string lexicographically. The call
	 * counts as first-time when the stored value sorts at or before that limit.
	 */
	public static boolean isFirst(Context con, String dtype) {

		String localUpdateDay = DBHandler.getInstance().getLastUpdate(dtype);

		String limitUpdateDay = "1981-03-25";
		int result = localUpdateDay.compareTo(limitUpdateDay);

		return (result <= 0);
	}

	/** true when one of the objects is null */
	public static boolean hasNull(Object... objects) {
		// A null array, as from passing (Object[]) null, also counts as holding a null.
		if (objects == null)
			return true;
		for (Object o : objects) {
			if (o == null)
				return true;
		}
		return false;
	}
}
