/*
 * Singleton that holds the signed-in user's session state: the login state, the user record, the
 * current "addicted" artist entry and a map of the other addicted entries. autoLogin loads the
 * saved user from DBHandler, sends it to the server and feeds the reply through setAllUserData,
 * which syncs the addicted list and copies the user fields; loginSuccess then stores the user and
 * sets LOGINED. logonCheck gates user actions by loginState. Google Plus sign-in runs through
 * GoogleApiClient callbacks: googlePlusInit and googlePlusSetActivity must come before
 * googlePlusLogin, and onConnected hands the profile to LoginBaseActivity.insertUser. Edits to
 * addicted entries update both memory and DBHandler.
 */
package com.daltator.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import io.bluemoon.common.network.DownloadHtml;
import io.bluemoon.base.FandomGnbActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.AddictedDTO;
import io.bluemoon.db.dto.USER_INFO_FILED;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.helper.PrivilegeHelper;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.L;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.ReflectionUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.values.Values;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning for the Handler field below, which logout uses to post its
 * afterwork.
 */
@SuppressLint("HandlerLeak")
public class MainUserCtrl implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Created on the first getInstance call and reused for the life of the process.
	 */
	private static MainUserCtrl _instance;
	private Dialog askLoginDlg;

	/**
	 * Starts as FAILED, so a logonCheck before any auto login shows the connection-failed toast
	 * and starts autoLogin through retryLogin.
	 */
	public LoginState loginState = LoginState.FAILED;
	/**
	 * The constructor and autoLogin replace this with DBHandler's stored user; autoLogin treats a
	 * null result as having no saved user.
	 */
	public UserInfoDTO userInfo = new UserInfoDTO();
	/**
	 * Keyed by artistID; initCurrAddictedDTO and insertAddicted keep the current entry out of this
	 * map, so it holds only the other entries.
	 */
	public HashMap<String, AddictedDTO> mpAddicted = new HashMap<String, AddictedDTO>();
	/**
	 * An artistID of null means there is no current entry; hasAddicted and initCurrAddictedDTO
	 * test for exactly that.
	 */
	public AddictedDTO currAddictedDTO = new AddictedDTO();

	//
	// google plus
	//
	/* Client used to interact with Google APIs. */
	private GoogleApiClient googleApiClient;
	/**
	 * Activity that launches the resolution intents and must be a LoginBaseActivity for
	 * onConnected to register the profile; set through googlePlusSetActivity before
	 * googlePlusLogin.
	 */
	private Activity gaActivity;
	/* Is there a ConnectionResult resolution in progress? */
	private boolean intentInProgress;

	/* Is Googlepluse Sign in button clicked */
	private boolean signInClicked = false;

	/* Stores the connection result from onConnectionFailed callbacks */
	private ConnectionResult connectionResult;

	/**
	 * Bound to the thread that builds the singleton; logout posts its afterwork Runnable to that
	 * thread.
	 */
	Handler handler = new Handler();

	private MainUserCtrl() {
		userInfo = DBHandler.getInstance().getUser();
	}

	public static MainUserCtrl getInstance() {
		if (_instance == null) {
			_instance = new MainUserCtrl();
		}

		return _instance;
	}

	/** the server session (JSESSIONID) that DownloadHtml keeps, or "" */
	public String getSessionID() {
		return DownloadHtml.getSessionID();
	}

	/**
	 * autoLogin reports each finished attempt through one of these; OnLogin_Completed is still
	 * called when an empty user name turns the state back to FAILED.
	 */
	public interface MainUserListener {
		public void OnLogin_Completed();

		public void OnLogin_Fail();

		public void OnLogin_Invalidate();
	}

	/**
	 * Replaces the stored user by deleting the old row before inserting the new one, and sets
	 * LOGINED only after the current addicted entry is chosen and the user is removed from the
	 * deny list.
	 */
	public void loginSuccess(Context context, UserInfoDTO userInfo,
			boolean isShowToast) {
		this.userInfo = userInfo;

		initCurrAddictedDTO(context);

		// DB 갱신
		DBHandler.getInstance().deleteUser();
		DBHandler.getInstance().insertUser(userInfo);

		if (isShowToast) {
			DialogUtil.getInstance()
					.showToast(context, R.string.loginComplete);
		}

		// 차단사용자에서 삭제
		DBHandler.getInstance().deleteDenyUser(userInfo.userIndex);

		loginState = LoginState.LOGINED;
	}

	/**
	 * Runs only when no current entry is set. The ID saved in preferences picks the entry;
	 * otherwise the first value in HashMap order is used, which is arbitrary. Example: map {A, B}
	 * with saved ID "B" gives current B and leaves map {A}.
	 */
	private AddictedDTO initCurrAddictedDTO(Context context) {
		// 자동로그인 되었을경우, 나의 최애는 비어있다.
		// 그러면 기존 최애를 지정해주어야 한다.
		if (currAddictedDTO.artistID == null) {
			String artistID = getCurrAddictedArtistID(context);
			AddictedDTO findAddicted = mpAddicted.get(artistID);

			if (findAddicted != null) {
				currAddictedDTO = findAddicted;
			} else {
				if (mpAddicted.size() > 0) {
					currAddictedDTO = mpAddicted.values().iterator().next();
				}
			}

			// 현재 최애는 변경사항이 존재하므로 최애 리스트에서 현재 최애를 제거
			if (currAddictedDTO.artistID != null) {
				mpAddicted.remove(currAddictedDTO.artistID);
			}
		}

		return currAddictedDTO;
	}

	/**
	 * Adds 7 days to registerTime and compares the two fixed-width strings, which sort in time
	 * order; it returns true only once the new time is strictly earlier than now, so equal strings
	 * give false.
	 */
	public boolean isAbleChangeAddited(AddictedDTO addictedDTO) {
		String compareDay = DateUtil.addDay(addictedDTO.registerTime,
				"yyyy-MM-dd HH:mm:ss", 7);

		String toDay = DateUtil.getToday("yyyy-MM-dd HH:mm:ss");

		return compareDay.compareTo(toDay) < 0 ? true : false;
	}

	/**
	 * Either makes the entry current and saves its artistID in the user info, or adds it to the
	 * map; in both cases the entry is written to the database.
	 */
	public void insertAddicted(AddictedDTO addictedDTO, boolean isSetCurrAddict) {
		// 현재 최애로 선택한다.
		if (isSetCurrAddict) {
			currAddictedDTO = addictedDTO;
			updateUserInfo(USER_INFO_FILED.currAddictedArtistID,
					addictedDTO.artistID);
		} else // 최애 리스트에 추가한다.
		{
			mpAddicted.put(addictedDTO.artistID, addictedDTO);
		}

		DBHandler.getInstance().insertAddicted(addictedDTO);
	}

	/**
	 * When entries remain, an arbitrary one becomes current and stays in the map; otherwise the
	 * current entry is reset and "0" is stored as the current artist ID.
	 */
	public void removeAddicted(String artistID) {
		mpAddicted.remove(artistID);

		if (mpAddicted.size() > 0) {
			try {
				AddictedDTO addictedDTO = mpAddicted.entrySet().iterator()
						.next().getValue();
				updateUserInfo(USER_INFO_FILED.currAddictedArtistID,
						addictedDTO.artistID);
				currAddictedDTO = addictedDTO;
			} catch (Exception e) {
				currAddictedDTO = new AddictedDTO();
				updateUserInfo(USER_INFO_FILED.currAddictedArtistID, "0");
			}
		} else {
			currAddictedDTO = new AddictedDTO();
			updateUserInfo(USER_INFO_FILED.currAddictedArtistID, "0");
		}

		DBHandler.getInstance().removeAddicted(artistID);
	}

	/**
	 * Resets memory, the saved current ID and the database list together, so the three stay
	 * consistent.
	 */
	public void clearAddicted() {
		mpAddicted.clear();
		currAddictedDTO = new AddictedDTO();
		updateUserInfo(USER_INFO_FILED.currAddictedArtistID, "0");

		DBHandler.getInstance().clearAddictedList();
	}

	public boolean isCurrAddicted(String artistID) {
		if (artistID != null) {
			return artistID.equals(currAddictedDTO.artistID);
		}

		return false;
	}

	/**
	 * True if a current entry exists or other entries remain in the map.
	 */
	public boolean hasAddicted() {
		return currAddictedDTO.artistID != null || mpAddicted.size() > 0;
	}

	/**
	 * A reply without "addictedList" leaves local data untouched. A row missing any of the five
	 * fields throws JSONException, which skips the whole sync, including rows already parsed.
	 */
	private void setAddictedList(String rawData) {
		try {

			JSONObject jo = new JSONObject(rawData);
			JSONArray addictedList = jo.optJSONArray("addictedList");

			if (addictedList != null) {
				ArrayList<AddictedDTO> serverAddictedlist = new ArrayList<AddictedDTO>();

				for (int i = 0; i < addictedList.length(); i++) {
					JSONObject row = addictedList.getJSONObject(i);

					String artistID = row.getString("artistID");
					int state = row.getInt("state");
					String artistName = row.getString("artistName");
					boolean isMan = row.getBoolean("isMan");
					String registerTime = row.getString("registerTime");

					AddictedDTO addictedDTO = new AddictedDTO();
					addictedDTO.artistID = artistID;
					addictedDTO.state = state;
					addictedDTO.artistName = artistName;
					addictedDTO.isMan = isMan;
					addictedDTO.registerTime = registerTime;

					serverAddictedlist.add(addictedDTO);
				}

				localAddictedListValidCheck(serverAddictedlist);
			}

		} catch (JSONException e) {
			L.p(e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Only checks that every server ID exists locally; extra local entries do not count as a
	 * difference, but an empty server list always forces a rebuild. Example: server [A, B] and
	 * local [A] makes B missing, so the list is cleared, A becomes current and B goes into the
	 * map. Server [A] and local [A, C] counts as the same and nothing changes.
	 */
	private void localAddictedListValidCheck(
			ArrayList<AddictedDTO> serverAddictedlist) {
		boolean isSame = true;

		ArrayList<AddictedDTO> localAddictedlist = DBHandler.getInstance()
				.getAddictedList();

		// 서버의 정보와 내 정보가 다르면 DB와 갱신
		if (serverAddictedlist.size() > 0) {
			for (AddictedDTO serverdto : serverAddictedlist) {
				boolean isExist = false;

				for (AddictedDTO localdto : localAddictedlist) {
					if (serverdto.artistID.equals(localdto.artistID)) {
						isExist = true;
						break;
					}
				}

				if (!isExist) {
					isSame = false;
					break;
				}
			}
		} else
			isSame = false;

		if (!isSame) {
			L.p("Addicted 리스트 업데이트 : 서버와 정보 다름");
			clearAddicted();

			for (int i = 0; i < serverAddictedlist.size(); i++) {
				AddictedDTO dto = serverAddictedlist.get(i);
				insertAddicted(dto, i == 0);
			}
		} else {
			L.p("Addicted 리스트 서버와 정보 같음");
		}
	}

	/**
	 * Same as the two-argument form with the login dialog shown.
	 */
	public boolean logonCheck(Activity activity) {
		return logonCheck(activity, true);
	}

	/**
	 * Returns true only when logged in, or when INVALID or LOGOUT and the caller asked for no
	 * dialog; in the other states it shows a toast, and FAILED also retries the login.
	 */
	public boolean logonCheck(Activity activity, boolean showLoginDialog) {
		boolean result = false;

		switch (loginState) {
		case LOGINED:
			result = true;
			break;
		case LOGING:
			DialogUtil.getInstance().showToast(activity, R.string.loging);
			break;
		case FAILED:
			String msg = activity.getString(R.string.connectFail) + "\n"
					+ activity.getString(R.string.tryAgain);
			DialogUtil.getInstance().showToast(activity, msg);
			retryLogin(activity);
			break;
		case INVALID:
		case LOGOUT:
			// Signed-out states drop any leftover user data before asking the user to log in.
			clearUserInfo();

			if (showLoginDialog) {
				View v = getAskLoginDlg(activity);
				askLoginDlg = DialogUtil.getInstance().showCustomDialog(
						activity, v);
			} else {
				result = true;
			}
			break;
		case LOGOUTING:
			DialogUtil.getInstance().showToast(activity, R.string.logouting);
			break;
		}

		return result;
	}

	/**
	 * clearAddicted runs first, so its "0" update reaches the old user object and the database
	 * before the user is replaced and its row deleted.
	 */
	private void clearUserInfo() {
		clearAddicted();
		PrivilegeHelper.clearPrivilege();
		userInfo = new UserInfoDTO();
		DBHandler.getInstance().deleteUser();
	}

	// 로그인 요청 다이얼로그 액션 리스너
	private class AskLoginListener implements View.OnClickListener {

		private Activity activity;

		public AskLoginListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			// Both buttons share this listener: only butLogin opens the login screen, and either
			// one closes the dialog.
			int id = view.getId();
			if (id == R.id.butLogin) {
				MainUserCtrl.startLoginActivity(activity);
			}

			if (askLoginDlg != null) {
				askLoginDlg.dismiss();
			}
		}
	}

	// 로그인 요청 다이얼로그 뷰 가져오기
	private View getAskLoginDlg(Activity activity) {
		// askLoginDlg is assigned by logonCheck after this view is shown, so the listener reads
		// the field at click time rather than capturing it here.
		View v = ViewUtil.inflaterView(activity, R.layout.fm_dlg_ask_login);

		Button butLogin = (Button) v.findViewById(R.id.butLogin);
		Button butNextTime = (Button) v.findViewById(R.id.butNextTime);

		AskLoginListener listener = new AskLoginListener(activity);

		butLogin.setOnClickListener(listener);
		butNextTime.setOnClickListener(listener);

		return v;
	}

	// 로그인 start 액션에 대한 셋팅값
	public static void startLoginActivity(Context context) {
		// Starts the login screen by intent action; CLEAR_TOP with SINGLE_TOP brings back an
		// existing instance instead of stacking a new one.
		Intent intent = new Intent("fandom.intent.action.fxFandom.LoginActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	public boolean isLogon() {
		return loginState.isLogon();
	}

	/** whether userID is the signed-in user */
	public boolean isMe(long userID) {
		// Only a logged-in user can match, whatever userIndex holds.
		return isLogon() && userInfo.userIndex == userID;
	}

	public void retryLogin(Activity activity) {
		retryLogin(activity, null);
	}

	/**
	 * Does nothing while a login is running or already done, so repeated logonCheck calls in
	 * FAILED do not stack requests.
	 */
	public void retryLogin(Activity activity, MainUserListener listener) {
		if (loginState != LoginState.LOGING && loginState != LoginState.LOGINED) {
			autoLogin(activity, listener);
		}
	}

	public void startAutoLogin(Activity activity, MainUserListener listener) {
		if (loginState != LoginState.LOGING || loginState != LoginState.LOGINED) {
			autoLogin(activity, listener);
		}
	}

	/**
	 * Sets LOGING before the request so retryLogin ignores further calls until the reply arrives,
	 * and reloads the user from the database on every attempt.
	 */
	private void autoLogin(final Activity activity,
			final MainUserListener listener) {

		loginState = LoginState.LOGING;

		userInfo = DBHandler.getInstance().getUser();

		if (userInfo != null) {
			if (Values.USE_GA) {
				GAHelper.sendEvent("BASIC_", "Login", "AutoLogin",
						LocaleUtil.getCountryCode(activity).toString(), 1l);
			}

			RequestData.get().request(InitUrlHelper.autoLogin(), true,
					new RequestDataListener() {

						@Override
						public void OnThreadStart() {
						}

						@Override
						public void OnThreadEnd() {
							// Redraws the navigation bar of a FandomGnbActivity once the request
							// finishes, whatever the outcome.
							if(activity instanceof FandomGnbActivity)
								((FandomGnbActivity)activity).refreshGnb();
						}

						@Override
						public void OnFail() {
							loginState = LoginState.FAILED;

							if (listener != null) {
								listener.OnLogin_Fail();
							}
						}

						@Override
						public void OnDownloadComplete(String result,
								String rawData) {

							// If setAllUserData throws, the state stays LOGING, so the switch
							// below falls into default, clears the user and reports
							// OnLogin_Invalidate.
							if (RequestDataHelper.isSuccess(result)) {
								try {
									setAllUserData(rawData, userInfo);
									loginState = LoginState.LOGINED;
								} catch (Exception e) {
									System.out.println("autoLogin Error : " + e);
								}
							} else if (RequestDataHelper.isFail(result)) {
								loginState = LoginState.FAILED;
							} else {
								loginState = LoginState.INVALID;
							}

							switch (loginState) {
							case LOGINED:
								// A reply with no user name is treated as failed: loginSuccess is
								// skipped and the state becomes FAILED.
								if (StringUtil.isEmpty(userInfo.name)) {
									loginState = LoginState.FAILED;
								} else {
									loginSuccess(activity, userInfo, false);
								}
								if (listener != null) {
									listener.OnLogin_Completed();
								}
								break;
							case FAILED:
								if (listener != null) {
									listener.OnLogin_Fail();
								}
								break;
							default:
								clearUserInfo();

								if (listener != null) {
									listener.OnLogin_Invalidate();
								}
								break;
							}

						}
					});
		} else {
			loginState = LoginState.INVALID;

			if (listener != null) {
				listener.OnLogin_Invalidate();
			}
		}
	}

	/**
	 * Syncs the addicted list from its own parse of rawData, then parses privileges when present
	 * and copies every USER_INFO_FILED from the "userInfo" object into the given DTO by field
	 * name. It returns false only when rawData is not valid JSON.
	 */
	protected boolean setAllUserData(String rawData, UserInfoDTO userInfo) {
		boolean result = false;

		// 최애 리스트
		setAddictedList(rawData);

		// 유저 정보 셋팅
		try {
			JSONObject jobj = new JSONObject(rawData);
			JSONObject optobj = jobj.optJSONObject("userInfo");
			if (jobj.optJSONArray("privileges") != null)
				PrivilegeHelper.parse(jobj.optJSONArray("privileges"));

			for (USER_INFO_FILED cat : USER_INFO_FILED.values()) {
				ReflectionUtil.setValueFromJSONObject(optobj,
						userInfo, cat.getType(), cat.name());
			}

			result = true;
		} catch (JSONException e) {
			System.out.println("optAllUserData 에러 : " + e);
		}

		return result;
	}

	/**
	 * The progress dialog is closed when the request thread ends. A network failure or a
	 * non-success reply puts the state back to LOGINED; afterwork runs only after a successful
	 * logout, posted to the handler's thread.
	 */
	public void logout(final Context context, final Runnable afterwork) {
		loginState = LoginState.LOGOUTING;

		DialogUtil.getInstance().showProgressDialog(context, R.string.loading);

		RequestData.get().request(InitUrlHelper.logout(),
				new RequestDataListener() {

					@Override
					public void OnThreadStart() {
					}

					@Override
					public void OnThreadEnd() {
						DialogUtil.getInstance().dismissProgressDialog();
					}

					@Override
					public void OnFail() {
						loginState = LoginState.LOGINED;
					}

					@Override
					public void OnDownloadComplete(String result, String rawData) {
						if (RequestDataHelper.isSuccess(result)) {
							clearUserInfo();
							loginState = LoginState.LOGOUT;

							handler.post(afterwork);
						} else {
							loginState = LoginState.LOGINED;
							DialogUtil.getInstance().showToast(context,
									R.string.connectFail);
						}
					}
				});
	}

	/**
	 * Hides the message first, then runs every check; each failure overwrites the text, so the
	 * last failing check shows. Example: a 16-character ID that also contains a filtered word
	 * shows tooLongID, while 15 characters pass the length check.
	 */
	public boolean userIDValidCheck(Context context, String id, TextView view) {

		boolean result = true;

		view.setVisibility(TextView.GONE);

		if (!StringUtil.isValidId(id, context)) {
			view.setVisibility(TextView.VISIBLE);
			view.setText(R.string.invalidID);
			result = false;
		}

		if (StringUtil.isFilterID(id, context)) {
			view.setVisibility(TextView.VISIBLE);
			view.setText(R.string.includeFilterID);
			result = false;
		}

		if (id.length() > 15) {
			view.setVisibility(TextView.VISIBLE);
			view.setText(R.string.tooLongID);
			result = false;
		}

		return result;
	}

	/**
	 * Builds the client only once but calls connect on every call, so calling again after
	 * googlePlusDestroy creates a fresh client.
	 */
	public void googlePlusInit(Activity activity) {
		if (googleApiClient == null) {
			googleApiClient = new GoogleApiClient.Builder(activity)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).addApi(Plus.API)
					.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		}

		googleApiClient.connect();
	}

	public void googlePlusSetActivity(Activity activity) {
		gaActivity = activity;
	}

	/**
	 * Drops the client; googlePlusLogout, googlePlusRevoke and onActivityResultForLogin use the
	 * client directly, so googlePlusInit must run again before them.
	 */
	public void googlePlusDestroy() {
		if (googleApiClient != null && googleApiClient.isConnected()) {
			googleApiClient.disconnect();
		}

		googleApiClient = null;
	}

	/**
	 * The progress dialog shows even when nothing is started; onConnected or onConnectionFailed
	 * closes it. If no failure result is stored yet, signInClicked makes the next
	 * onConnectionFailed start the resolution.
	 */
	public void googlePlusLogin() {

		DialogUtil.getInstance().showProgressDialog(gaActivity,
				R.string.registering);

		if (googleApiClient != null && !googleApiClient.isConnecting()) {
			signInClicked = true;
			resolveSignInError();
		}
	}

	public void googlePlusLogout() {
		// Clearing the default account and reconnecting leaves the client connecting again, so it
		// stays ready for the next sign-in.
		if (googleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(googleApiClient);
			googleApiClient.disconnect();
			googleApiClient.connect();
		}
	}

	public void googlePlusRevoke(ResultCallback<Status> resultCallback) {
		if (googleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(googleApiClient);
			Plus.AccountApi.revokeAccessAndDisconnect(googleApiClient)
					.setResultCallback(resultCallback);
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		DialogUtil.getInstance().dismissProgressDialog();

		// A result arriving while a resolution screen is open is ignored, so only one resolution
		// runs at a time.
		if (!intentInProgress) {
			// Store the ConnectionResult so that we can use it later when the
			// user clicks
			// 'sign-in'.
			connectionResult = result;

			if (signInClicked) {
				// The user has already clicked 'sign-in' so we attempt to
				// resolve all
				// errors until the user is signed in, or they cancel.
				resolveSignInError();
			}
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects on any suspension cause.
		googleApiClient.connect();
	}

	@Override
	public void onConnected(Bundle arg0) {
		DialogUtil.getInstance().dismissProgressDialog();

		// Registers the profile only for a sign-in the user started from a LoginBaseActivity;
		// resetting signInClicked afterwards stops later reconnects from registering again.
		if (signInClicked && gaActivity instanceof LoginBaseActivity) {
			UserInfoDTO googlePlusUserInfoDTO = new UserInfoDTO();
			boolean loginSuccess = getProfileInformation(googlePlusUserInfoDTO);

			if (loginSuccess) {
				googlePlusUserInfoDTO.gpLinked = true;
				googlePlusUserInfoDTO.loginType = UserInfoDTO.LoginType.GooglePlus;

				((LoginBaseActivity) gaActivity).insertUser(
						googlePlusUserInfoDTO, null);
			}
		}

		signInClicked = false;
	}

	public void onActivityResultForLogin(int requestCode, int responseCode,
			Intent intent) {
		// 1000 matches the request code used in resolveSignInError. A cancelled screen clears
		// signInClicked, and reconnecting either finishes sign-in or produces the next failure to
		// resolve.
		if (requestCode == 1000) {
			if (responseCode != Activity.RESULT_OK) {
				signInClicked = false;
			}

			intentInProgress = false;

			if (!googleApiClient.isConnecting()) {
				googleApiClient.connect();
			}
		}
	}

	/**
	 * Method to resolve any signin errors
	 * */
	private void resolveSignInError() {
		// Without a stored result that has a resolution, nothing happens until onConnectionFailed
		// supplies one. If the intent cannot be sent, the client reconnects to get a new result.
		if (connectionResult != null && connectionResult.hasResolution()) {
			try {
				intentInProgress = true;
				gaActivity
						.startIntentSenderForResult(connectionResult
								.getResolution().getIntentSender(),
								1000, null, 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				intentInProgress = false;
				googleApiClient.connect();
			}
		}
	}

	/**
	 * Fills name, email and image URL into the given DTO and returns true; any exception or
	 * missing person returns false and leaves the DTO partly or fully unset.
	 */
	private boolean getProfileInformation(UserInfoDTO userInfo) {
		boolean result = false;

		try {
			if (Plus.PeopleApi.getCurrentPerson(googleApiClient) != null) {
				Person currentPerson = Plus.PeopleApi
						.getCurrentPerson(googleApiClient);
				String personName = currentPerson.getDisplayName();

				String personPhotoUrl = currentPerson.getImage().getUrl();

				String email = Plus.AccountApi.getAccountName(googleApiClient);

				// replace the trailing size value of the image url with a
				// larger one
				int sizeTo = 400;
				// Replaces the last two characters of the photo URL with 400; for example a URL
				// ending in "sz=50" becomes one ending in "sz=400".
				personPhotoUrl = personPhotoUrl.substring(0,
						personPhotoUrl.length() - 2) + sizeTo;

				userInfo.name = personName;
				userInfo.email = email;
				userInfo.imgUrl = personPhotoUrl;

				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Sets the in-memory field by its enum name through reflection, then writes the same value to
	 * the database, so the two stay in step.
	 */
	public void updateUserInfo(USER_INFO_FILED cat, Object value) {
		ReflectionUtil.setValue(userInfo, cat.name(), value);
		DBHandler.getInstance().updateUser(cat, value);
	}

	public String getCurrAddictedArtistID(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"UserInfo", context.MODE_PRIVATE);
		// Returns "0" when no current artist ID has been saved, the same value the clear and
		// remove paths store.
		return preferences.getString(USER_INFO_FILED.currAddictedArtistID.name(),
				"0");
	}

	public int getChangeNicknameCount(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"UserInfo", context.MODE_PRIVATE);
		return preferences.getInt(USER_INFO_FILED.changeNicknameCount.name(),
				0);
	}

	public void addChangeNicknameCount(Context context, int count) {
		int oldCount = getChangeNicknameCount(context);
		// Adds to the stored count; for example a stored 2 plus count 1 saves 3.
		updateUserInfo(USER_INFO_FILED.changeNicknameCount, oldCount + count);
	}
	
	/**
	 * Shows the banner when no hide time is saved, or once the saved time is at or before now in
	 * GMT; both are strings in the same format, so string order matches time order.
	 */
	public boolean isShowBanner_Bar(Context context){
		String savedTime = getRemoveBanner_Bar_Time(context);
		
		if (savedTime == null) {
			return true;
		} else {
			String nowTime = DateUtil.getTodayAtGMT("yyyy-MM-dd HH:mm:ss.S");
			int compareCount = savedTime.compareTo(nowTime);

			if (compareCount <= 0) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	private static String getRemoveBanner_Bar_Time(Context context) {

		String result = null;

		// A null context gives null, which isShowBanner_Bar treats as showing the banner.
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(
					"UserInfo", context.MODE_PRIVATE);

			result = pref
					.getString("removeBanner_Bar", null);
		}

		return result;
	}

	public boolean addiectCheck(Context context, String artistID, int  msgStrID){
		// Shows the given message only when the artist is not the current entry, and returns
		// whether it is.
		boolean isCurrAddiect = isCurrAddicted(artistID);

		if (!isCurrAddiect) {
			DialogUtil.getInstance().showToast(context, msgStrID);
		}

		return isCurrAddiect;
	}
	
	public boolean isAbleAddictedActive(FragmentActivity activity,
			String artistID, int msgStringID) {
		// Returns the logonCheck result with the login dialog enabled.
		return logonCheck(activity);
	}

	public boolean canFriendShipWrite(){
		// True while the used write count is below the allowed count; equal counts mean no writes
		// are left.
		return userInfo.friendShipWriteUsed < userInfo.friendShipWriteAble;
	}
}
