/*
 * Drives the settings screen: it binds the settings buttons, shows the logged-in user's profile,
 * nickname and email, and routes each click to another settings fragment, a dialog, a server
 * request or a login activity. On resume it redraws the user section from MainUserCtrl and, once
 * per fragment instance, asks the server for the new-notice count and latest version. A nickname
 * change first sends a plain request; if the server refuses with a doNotModify reply, a panel
 * offers a paid change, which resends with the item flag and spends one change count. Network
 * callbacks reach the views through the shared handler, and mNewNickname carries the pending
 * nickname between the edit field, the dialogs and the replies.
 */
package io.bluemoon.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.AddictedDTO;
import io.bluemoon.db.dto.USER_INFO_FILED;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.fileuploader.FileUploader;
import io.bluemoon.fileuploader.FileUploaderListener;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.ActivityUtil;
import io.bluemoon.utils.COUNTRY_CODE;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.LocalUtil;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.NetworkUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.values.Values;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Fm_Setting_Default extends FragmentForReplace implements View.OnClickListener, TextView.OnEditorActionListener{

	public Fm_Setting_Default() {
		super(R.layout.fm_setting_default);
	}

	/**
	 * Narrows the base activity type so callers can use SettingBaseActivity members such as
	 * replaceMainFragment and refreshGnb without casting.
	 */
	@Override
	protected SettingBaseActivity getRealActivity() {
		return (SettingBaseActivity)getActivity();
	}

	private View butHelp;
	private View butGiveMeFiveStar;
	private View butAlarmSetting;
	private View butControllDenyUser;
	private View butUserNameChangeConfirm;
	private View rlUserInfo;
	private View butChangePW;
	private View butLogin;
	private View butLogout;
	private View butShowNotice;
	private View butUpdate;
	private View butFaq;

	private EditText etUserName;
	private TextView tvChangePasswordMsg;
	private TextView tvUserEmail;
	private TextView tvShowNoticeInfo;
	private TextView tvUpdateInfo;

	/**
	 * Kept non-private and null-checked in the upload callback, since that callback can arrive
	 * after the view has been torn down.
	 */
	public ImageView ivUser;
	private View llChangeNicknameNow;
	private TextView tvInvalidInfo;
	private Button butChangeNicknameNow;
	private View butChangeLanguage;
	private TextView tvCurrLanguage;
	private View butUnRegisterAddicted;
	private TextView tvFandomName;

	/**
	 * Looks up every view and wires listeners, so it has to run before onResume, which reads these
	 * fields through setUserInfoView.
	 */
	@Override
	public void initViews(LayoutInflater inflater, View v) {
		this.butHelp = v.findViewById(R.id.butHelp);
		this.butGiveMeFiveStar = v.findViewById(R.id.butGiveMeFiveStar);
		this.butAlarmSetting = v.findViewById(R.id.butAlarmSetting);
		this.butControllDenyUser = v.findViewById(R.id.butControllDenyUser);
		this.butUserNameChangeConfirm = v.findViewById(R.id.butUserNameChangeConfirm);
		this.rlUserInfo = v.findViewById(R.id.rlUserInfo);
		this.butChangePW = v.findViewById(R.id.butChangePW);
		this.butLogin = v.findViewById(R.id.butLogin);
		this.butLogout = v.findViewById(R.id.butLogout);
		this.butShowNotice = v.findViewById(R.id.butShowNotice);
		this.butUpdate = v.findViewById(R.id.butUpdate);
		this.butFaq = v.findViewById(R.id.butFaq);
		
		this.tvFandomName = (TextView) v.findViewById(R.id.tvFandomName);
		
		this.butUnRegisterAddicted = v.findViewById(R.id.butUnRegisterAddicted);
		this.butChangeLanguage = v.findViewById(R.id.butChangeLanguage);

		// Runs only after both tvFandomName and butUnRegisterAddicted are looked up, because
		// setAddictedButtonVisible touches both.
		hasAddiectCheck();
		this.butChangeLanguage.setOnClickListener(this);
		this.butUnRegisterAddicted.setOnClickListener(this);
		this.butUserNameChangeConfirm.setOnClickListener(this);
		this.butChangePW.setOnClickListener(this);
		this.butLogin.setOnClickListener(this);
		this.butLogout.setOnClickListener(this);
		this.butShowNotice.setOnClickListener(this);
		this.butUpdate.setOnClickListener(this);
		this.butFaq.setOnClickListener(this);
		this.butHelp.setOnClickListener(this);
		this.butGiveMeFiveStar.setOnClickListener(this);
		this.butAlarmSetting.setOnClickListener(this);
		this.butControllDenyUser.setOnClickListener(this);

		if(Values.STORE_TYPE == Values.StoreType.T_STORE) {
			this.butGiveMeFiveStar.setVisibility(View.GONE);
			this.butUpdate.setVisibility(View.GONE);
		}
		this.butUpdate.setVisibility(View.GONE);
		this.etUserName = (EditText)v.findViewById(R.id.etUserName);
		this.etUserName.setOnEditorActionListener(this);

		this.etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Gaining focus clears any pending nickname so that the confirm button and the IME
				// action read the field text again, not a value left over from an earlier refusal.
				if(hasFocus) {
					mNewNickname = null;
					hideInvaildInfo();
					butUserNameChangeConfirm.setVisibility(View.VISIBLE);
				} else {
					butUserNameChangeConfirm.setVisibility(View.GONE);
				}
			}
		});

		this.tvChangePasswordMsg = (TextView)v.findViewById(R.id.tvChangePasswordMsg);
		this.tvUserEmail = (TextView)v.findViewById(R.id.tvUserEmail);
		this.tvShowNoticeInfo = (TextView)v.findViewById(R.id.tvShowNoticeInfo);
		this.tvUpdateInfo = (TextView)v.findViewById(R.id.tvUpdateInfo);

		this.ivUser = (ImageView)v.findViewById(R.id.ivUser);
		this.ivUser.setOnClickListener(this);

		this.llChangeNicknameNow = v.findViewById(R.id.llChangeNicknameNow);
		TextView tvChangeNicknameUseGuide =	(TextView) v.findViewById(R.id.tvChangeNicknameUseGuide);
		tvChangeNicknameUseGuide.setText(Html.fromHtml(getString(R.string.changeNicknameUseGuide)));
		this.tvInvalidInfo = (TextView) v.findViewById(R.id.tvInvalidInfo);
		this.butChangeNicknameNow = (Button) v.findViewById(R.id.butChangeNicknameNow);
		this.butChangeNicknameNow.setOnClickListener(this);

		this.tvCurrLanguage = (TextView) v.findViewById(R.id.tvCurrLanguage);
		printCurrLanguage();

	};
	
	/**
	 * Maps the stored language code to its display name; a code outside en, ja, ko and zh leaves
	 * the label text as it was.
	 */
	private void printCurrLanguage(){
		COUNTRY_CODE cc =  LocaleUtil.getLanguageCode(getActivity());
		switch (cc) {
		case en:
			tvCurrLanguage.setText(R.string.english);
			break;
		case ja:
			tvCurrLanguage.setText(R.string.japanese);
			break;
		case ko:
			tvCurrLanguage.setText(R.string.korean);
			break;
		case zh:
			tvCurrLanguage.setText(R.string.chinese_simplified);
			break;
			
		}
	}
	
	/**
	 * Shows the fandom name and the unregister button only while MainUserCtrl reports a
	 * registration; otherwise both are hidden together.
	 */
	private void hasAddiectCheck() {
		if(MainUserCtrl.getInstance().hasAddicted()) {
			setAddictedButtonVisible(View.VISIBLE);
		} else {
			setAddictedButtonVisible(View.GONE);
		}
	}
	
	private void setAddictedButtonVisible(int visible) {
		tvFandomName.setVisibility(visible);
		butUnRegisterAddicted.setVisibility(visible);	
	}

	public void show() {}
	/**
	 * Set once getSettingInfo starts, so later onResume calls do not repeat the settings request
	 * for this fragment instance.
	 */
	private boolean isRun = false;
	/**
	 * Remaining paid nickname changes, read once in onActivityCreated; butChangeNicknameNow allows
	 * the paid path only while it is above zero.
	 */
	private int cnc = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reads the count here because onClick relies on cnc before any nickname dialog can open.
		cnc = MainUserCtrl.getInstance().getChangeNicknameCount(getActivity());

		if(isReset) {
			isReset = false;
		}
		show();
	}



	@Override
	public void onResume() {
		getRealActivity().setTitle(R.string.setting);
		super.onResume();
		setUserInfoView();

		if(!isRun) getSettingInfo();
	}

	/**
	 * The paid-change dialog; changeName's reply closes it if it is still visible.
	 */
	private Fm_Dlg_Default dlg;
	/**
	 * Pending nickname: set by the confirm button, cleared on focus and on some server replies,
	 * and used by the paid-change path as the name to send.
	 */
	public String mNewNickname = null;

	/**
	 * Dispatches on view id. Most branches act on their own; only the login branch sets
	 * targetAction, which the shared block at the end turns into an activity start.
	 */
	@Override
	public void onClick(View v) {
		String targetAction = null;
		int viewId = v.getId();
		if(viewId == R.id.butHelp) {
			if(NetworkUtil.isConnected(getActivity())) {
				DialogUtil.getInstance().showToast(getActivity(), R.string.mailGuide);
				CommonUtil.sendEmail(getActivity(), getString(R.string.app_name));
			}else {
				DialogUtil.getInstance().showToast(getActivity(), R.string.NeedInternet);
			}
		}else if(viewId == R.id.butChangeLanguage) {
			Fm_Dlg_Listview dlg = DialogUtil.getInstance().makeListView(R.string.settingLanguage,
					new int[]{R.string.defaultLanguage, R.string.korean, R.string.japanese,R.string.english,R.string.chinese_simplified});
			dlg.setOnItemClickListener(new Fm_Dlg_Listview.DlgListviewOnItemClickListener() {
				@Override
				public void onDlgLvItemClick(AdapterView<?> parent, View v, int rawPosition, long id,
						DialogFragment dialogFragment) {
					COUNTRY_CODE cc = null;
					// The list dialog's item id is compared to string resource ids, so each entry
					// is matched by its label resource; any id not matched above falls to Korean.
					if(id == R.string.defaultLanguage){
						cc = LocaleUtil.getLanguageCodeFromSystem(getActivity());
					}else if(id == R.string.japanese){
						cc=COUNTRY_CODE.ja;
					}else if(id == R.string.english){
						cc=COUNTRY_CODE.en;
					}else if(id == R.string.chinese_simplified){
						cc=COUNTRY_CODE.zh;
					}else{
						cc=COUNTRY_CODE.ko;
					}
					
					COUNTRY_CODE currCc =  LocaleUtil.getLanguageCode(getActivity());
					// Choosing the language already in use only closes the dialog. A change saves
					// the code and restarts the activity with a changedLanguage flag so the new
					// locale is loaded.
					if(! currCc.equals(cc)){
						printCurrLanguage();
						LocaleUtil.setLanguageCode(getActivity(), cc);
						Bundle args = new Bundle();
						args.putBoolean("changedLanguage", true);
						ActivityUtil.restartActivity(getActivity(),args);
						
					}
					dialogFragment.dismiss();
				} 
				
			});
			dlg.show(getFragmentManager(), "listView");
		}else if(viewId == R.id.butGiveMeFiveStar) {
			if(NetworkUtil.isConnected(getActivity())) {
				String url = "";
				CommonUtil.connectStore(getActivity(),url);
			} else {
				DialogUtil.getInstance().showToast(getActivity(), R.string.NeedInternet);
			}
		}else if(viewId == R.id.butAlarmSetting) {
			getRealActivity().replaceMainFragment(Fm_Setting_Alarm.class, true);
		}else if(viewId == R.id.butControllDenyUser) {
			getRealActivity().replaceMainFragment(Fm_Deny_User_List.class, true);
		}else if(viewId == R.id.butChangeNicknameNow) {
			boolean isChangeAble = false;
			// For example, cnc 0 opens the no-count notice without a listener, while cnc 2 opens a
			// preview of the old and new names whose Yes spends a change.
			if(cnc > 0) isChangeAble = true;
			if(isChangeAble){
				String pv = getChangeNicknamePreView(mNewNickname);
				pv += ("<br><br>" + getString(R.string.changeNicknameUse_Dlg_html));
				this.dlg = DialogUtil.getInstance().showYesNoDialog(getActivity(), R.string.changeNicknameUse, pv, true, null);
			}else{
				this.dlg = DialogUtil.getInstance().showYesNoDialog(getActivity(), 0, R.string.changeNicknameNotHas_Dlg_html, true, null);
			}
			setChangNicknameNowClickListener(dlg,isChangeAble);

		}else if(viewId == R.id.butUnRegisterAddicted) {
			final AddictedDTO dto = MainUserCtrl.getInstance().currAddictedDTO;
			// A registration without an artistID sends no request.
			if(dto.artistID != null) {
				String url = InitUrlHelper.withDrawAddicted(dto.artistID);
				DialogUtil.getInstance().showProgressDialog(getActivity(), R.string.committing);
				RequestData.get().request(url, new RequestDataListener() {
					@Override
					public void OnDownloadComplete(String result, String rawJson) {
						// The server reports its outcome as result keywords: "unRegisted" and
						// success both hide the controls, and "againRegisterInDay" keeps them
						// visible and reports the wait in days.
						if(result.equals("unRegisted")) {
							DialogUtil.getInstance().showToast(getActivity(), R.string.addictedWithOutUnRegistedError);
							setAddictedButtonVisible(View.GONE);	
						}else if(result.equals("againRegisterInDay")){
							DialogUtil.getInstance().showToast(getActivity(), getString(R.string.dontRegisterInDay,getDay(rawJson)));
							setAddictedButtonVisible(View.VISIBLE);
						}else if(RequestDataHelper.isSuccess(result)) {
							MainUserCtrl.getInstance().removeAddicted(dto.artistID);
							setAddictedButtonVisible(View.GONE);
						}
						// The progress dialog is dismissed both here and in OnThreadEnd, so it
						// closes whichever callback runs.
						DialogUtil.getInstance().dismissProgressDialog();
					}

					// Reads "day" from the raw JSON; if parsing fails the message shows 7.
					private int getDay(String rawJson) {
						int day =7;
						try {
							day = new JSONObject(rawJson).getInt("day");
						} catch (JSONException e) {}
						return day;
					}

					@Override
					public void OnThreadEnd() {
						DialogUtil.getInstance().dismissProgressDialog();
					}
				});
			}
		}else if(viewId == R.id.butUserNameChangeConfirm) {
			// Storing the trimmed text first makes userNameChange use it instead of reading the
			// field again.
			mNewNickname = etUserName.getText().toString().trim();
			userNameChange();
		} else if(viewId == R.id.butChangePW) {
			getRealActivity().replaceMainFragment(Fm_Change_Passwd.class, true);
		} else if(viewId == R.id.butLogout) {
			// The Google Plus client is initialised before its logout call; the MainUserCtrl
			// logout runs after both.
			MainUserCtrl.getInstance().googlePlusInit(getActivity());
			MainUserCtrl.getInstance().googlePlusLogout();
			MainUserCtrl.getInstance().logout(getActivity(), new Runnable() {
				public void run() {
					// The callback may arrive after the fragment is detached, when getRealActivity
					// returns null, so the views and the GNB are refreshed only while it is
					// attached.
					if(getRealActivity() != null) {
						setUserInfoView();
						getRealActivity().refreshGnb();
					}
				}
			});
		} else if(viewId == R.id.butShowNotice) {
			getRealActivity().replaceMainFragment(Fm_Notice_List.class, true);
		} else if(viewId == R.id.butUpdate) {
			String url = "";
			CommonUtil.connectStore(getActivity(),url);
		} else if(viewId == R.id.butFaq) {
			getRealActivity().replaceMainFragment(Fm_Faq.class, true);
		} else if(viewId == R.id.butLogin) {
			targetAction = "fandom.intent.action.fxFandom.LoginActivity";
		} else if(viewId == R.id.ivUser) {
			// Asks for a 1:1 profile image. When the upload completes, the saved path is written
			// to the user info, shown as a large circular image, and the GNB is refreshed so it
			// shows the new picture.
			FileUploader.get().upload(getActivity(), getRealActivity().getArtistID(), FileUploader.UploadImgType.UserProfile, true, new int[]{1,1}, new FileUploaderListener() {

				@Override
				public void OnCompleted(int imageIndex, String savedPath,boolean hasFrame) {
					MainUserCtrl.getInstance().updateUserInfo(USER_INFO_FILED.imgUrl, savedPath);

					if(ivUser != null) {
						String fullPath = LocalUtil.getFullProfileImgPath(savedPath,LocalUtil.Size.Large);
						ImageLoader.getInstance().displayImage(fullPath, ivUser,AUIL_Options.getUserProfileCircleOptions());

						getRealActivity().refreshGnb();
					}
				}

			});

		}

		if(targetAction != null) {
			Intent intent = new Intent(targetAction);
			// SINGLE_TOP with CLEAR_TOP reuses an existing login activity in the task and removes
			// the activities above it instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
		}
	}
	public void goToAlarmSetting() {
		getRealActivity().replaceMainFragment(Fm_Setting_Alarm.class, true);
	}

	/**
	 * Switches the screen between its logged-in and logged-out layouts; onResume and the logout
	 * callback call it so it matches MainUserCtrl.
	 */
	public void setUserInfoView() {
		if(MainUserCtrl.getInstance().isLogon()) {
			hasAddiectCheck();
			this.butLogin.setVisibility(View.GONE);
			this.butLogout.setVisibility(View.VISIBLE);
			this.rlUserInfo.setVisibility(View.VISIBLE);
			this.ivUser.setVisibility(View.VISIBLE);
			this.tvUserEmail.setVisibility(View.VISIBLE);

			String url = MainUserCtrl.getInstance().userInfo.imgUrl;
			// A stored image URL of the literal text "null" is treated the same as no URL and
			// shows the empty-profile drawable.
			if(url != null && ! url.equals("null")) {
				url = LocalUtil.getFullProfileImgPath(url,LocalUtil.Size.Large);
				ImageLoader.getInstance().displayImage(url, ivUser,AUIL_Options.getUserProfileCircleOptions());
			} else {
				this.ivUser.setImageResource(R.drawable.icon_profile_img_empty);
			}
			String name= MainUserCtrl.getInstance().userInfo.name;
			if(name != null) {
				this.etUserName.setText(name);
				// Puts the cursor after the last character so editing starts at the end of the
				// name.
				this.etUserName.setSelection(name.length());
			}
			String email = MainUserCtrl.getInstance().userInfo.email;
			// The null check runs first so isKakaoID, which calls contains on the email, only ever
			// sees a non-null value. Accounts in either case get no email line and a disabled
			// password change.
			if(email==null || isKakaoID()){
				this.tvUserEmail.setVisibility(View.INVISIBLE);
				this.butChangePW.setEnabled(false);
				this.tvChangePasswordMsg.setVisibility(View.VISIBLE);

			}else{
				this.tvUserEmail.setText(email);
				this.butChangePW.setEnabled(true);
				this.tvChangePasswordMsg.setVisibility(View.GONE);
			}
		}else {
			setAddictedButtonVisible(View.GONE);
			this.butLogin.setVisibility(View.VISIBLE);
			this.butLogout.setVisibility(View.GONE);
			this.rlUserInfo.setVisibility(View.GONE);
			this.ivUser.setVisibility(View.GONE);
			this.tvUserEmail.setVisibility(View.GONE);
		}
	}
	/**
	 * Returns true when the stored email has no '@', for example a plain numeric id, and false for
	 * any address containing '@'.
	 */
	public boolean isKakaoID(){

		if(MainUserCtrl.getInstance().userInfo.email.contains("@")){
			return false;
		}else{
		    return true;
		}
		
	}
	
	/**
	 * Adds a listener only when a paid change is allowed. On Yes the stored nickname is sent with
	 * the item flag, and on success it is stored, written back to the field, the count drops by
	 * one and the button label is redrawn.
	 */
	private void setChangNicknameNowClickListener(final Fm_Dlg_Default dlg,boolean isChangeAble){
		if(dlg != null &&  isChangeAble){
			dlg.setOnClickListener(new Fm_Dlg_Default.DlgYesNoListener() {
				@Override
				public void OnClick_Yes(Fm_Dlg_Default dlg) {
					changeName(mNewNickname,true,new Runnable() {
						
						@Override
						public void run() {
							changeNicknameSuccessed(mNewNickname);
							etUserName.setText(mNewNickname);
							MainUserCtrl.getInstance().addChangeNicknameCount(getActivity(),-1);
							updateChangeNicknameButton();
						}
					});
				}
				@Override
				public void OnClick_No(Fm_Dlg_Default dlg) {}

			});
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Responds to the IME Done action or a hardware Enter key; returning false still lets the
		// default editor handling run.
		if(actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			userNameChange();
		}
		return false;
	}

	/**
	 * Sends nothing when the new name is empty or equal to the current one. Otherwise
	 * userIDValidCheck decides, and on success a Yes/No dialog sends a plain, non-item request; No
	 * puts the stored name back in the field.
	 */
	public void userNameChange() {
		String newName = null;
		if(mNewNickname == null) newName = etUserName.getText().toString().trim();
			else newName = mNewNickname;
		boolean isSame = newName.equals(MainUserCtrl.getInstance().userInfo.name);

		hideInvaildInfo();

		if(!isSame && newName.length() > 0) {
			boolean isNameVaild = MainUserCtrl.getInstance().userIDValidCheck(getActivity(), newName, this.tvInvalidInfo);
			if(isNameVaild) {
				String msg = getActivity().getString(R.string.nickNameChangeConfirm,newName);
				final String nickName = newName;
				DialogUtil.getInstance().showYesNoDialog(getActivity(), 0, msg, false, new Fm_Dlg_Default.DlgYesNoListener() {
					@Override
					public void OnClick_Yes(Fm_Dlg_Default dlg) {
						changeName(nickName,false,new Runnable() {
							@Override
							public void run() {
								changeNicknameSuccessed(nickName);
							}
						});
					}
					@Override
					public void OnClick_No(Fm_Dlg_Default dlg) {
						etUserName.setText(MainUserCtrl.getInstance().userInfo.name);
					}
				});

			}
		}
	}

	/**
	 * Updates the in-memory name and also persists it through updateUserInfo, so both copies stay
	 * the same.
	 */
	private void changeNicknameSuccessed(String newName) {
		MainUserCtrl.getInstance().userInfo.name = newName;
		MainUserCtrl.getInstance().updateUserInfo(USER_INFO_FILED.name, newName);
		DialogUtil.getInstance().showToast(getActivity(), R.string.changeNickNameSuccess);
		hideInvaildInfo();
	}

	/**
	 * Created with the looper of the thread that builds the fragment; request callbacks post
	 * through it so their view updates run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler();
	/**
	 * Sends the nickname update, with useItem selecting the paid path. On success afterwork is
	 * posted ahead of other queued work. Each reply also posts a runnable that closes the paid
	 * dialog and shows any error.
	 */
	private void changeName(final String nickName,boolean useItem,final Runnable afterwork) {


		DialogUtil.getInstance().showProgressDialog(getActivity(), R.string.loading);

		RequestData.get().request(InitUrlHelper.updateUserNickName(nickName,useItem), new RequestDataListener() {

			@Override
			public void OnThreadStart() {}

			@Override
			public void OnThreadEnd() {
				DialogUtil.getInstance().dismissProgressDialog();
			}

			@Override
			public void OnFail() {}

			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				int invalidStrID =0;
				boolean isDoNotModify = false;
				String invalidStr = "";

				// An empty raw response counts as an unknown error before the result keyword is
				// examined.
				if(StringUtil.isEmpty(rawJson)) {
					invalidStrID = R.string.unKnownErr;
				}else {

					if(RequestDataHelper.isSuccess(result)) {
						// Posting at the front of the queue makes afterwork run before the error
						// runnable posted below in the same reply.
						handler.postAtFrontOfQueue(afterwork);
					}else if (RequestDataHelper.isDuplicatedNickName(result)) {
						invalidStrID = R.string.duplicatedID;
					}else if (RequestDataHelper.isNotEnoughItem(result)) {
						invalidStrID = R.string.notEnoughItem;
					}else if(result.startsWith("doNotModify_")) {
						isDoNotModify = true;
						String[] arrResult = result.split("_");
						String time = arrResult[1];
						time = DateUtil.convertTimeForLocalTimeZone("yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd HH:mm", time);
						if(time == null) {
							time = "";
						}
						String limitDay = arrResult[2];
						invalidStr = getActivity().getString(R.string.canNotModNickName,limitDay,time);
					}else {
						invalidStrID = R.string.inputFail;
					}
				}

				final int invalidStrIDInternal = invalidStrID;
				final boolean isDoNotModifyInternal = isDoNotModify;
				final String invalidStrInternal = invalidStr;

				handler.post(new Runnable() {
					@Override
					public void run() {
						if(dlg != null && dlg.isVisible()){
							dlg.dismiss();
						}
						// A resource-id error is shown with a null nickname, which keeps the
						// paid-change panel hidden.
						if(invalidStrIDInternal != 0) {
							showInvaildInfo(invalidStrIDInternal,null);
						}
						// Only the doNotModify reply sets invalidStr. The field loses focus, the
						// confirm button is hidden and the stored name is restored; the pending
						// nickname is cleared only when the reply was not doNotModify, and a
						// non-null one shows the paid panel.
						if(invalidStrInternal != null && invalidStrInternal.length() > 0) {
							  etUserName.clearFocus();
							  butUserNameChangeConfirm.setVisibility(View.GONE);
							  if(!isDoNotModifyInternal) mNewNickname = null;
							  showInvaildInfo(invalidStrInternal, mNewNickname);
							  etUserName.setText(MainUserCtrl.getInstance().userInfo.name);
						}
					}
				});
			}
		});
	}

	/**
	 * Sends the last stored check day, or a fixed default when none is saved, and expects
	 * result.isSuccess, newNC and currVersion. Only isSuccess equal to 1 fills the views and saves
	 * today in the Greenwich time zone; anything else, including a parse error, shows the
	 * connection-failed text.
	 */
	private void getSettingInfo() {
		isRun = true;

		String lastSettingCheck = (String) CommonUtil.getSharedPreferences(getActivity(), "lastSettingCheck", "2000-01-01");


		DialogUtil.getInstance().showProgressDialog(getActivity(), R.string.loading);
		RequestData.get().request(InitUrlHelper.getSettingInfo(lastSettingCheck),new RequestDataListener() {

			@Override
			public void OnThreadStart() {}

			@Override
			public void OnThreadEnd() {
				DialogUtil.getInstance().dismissProgressDialog();
			}

			@Override
			public void OnFail() {
				setSettingInfoForFail();;
			}


			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				final Map<String,Integer> mpResult = new HashMap<String,Integer>();
				try {
					JSONObject obj = new JSONObject(rawJson).getJSONObject("result");
					int isSuccess = obj.getInt("isSuccess");
					int newNoticeCount = obj.getInt("newNC");
					int currVersion = obj.getInt("currVersion");

					mpResult.put("isSuccess", isSuccess);
					mpResult.put("newNoticeCount", newNoticeCount);
					mpResult.put("currVersion", currVersion);

					if(mpResult.get("isSuccess") != null && mpResult.get("isSuccess") == 1) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								setSettingInfoForSuccess(mpResult);
								CommonUtil.setSharedPreferences(getActivity(), "lastSettingCheck", DateUtil.getToday(TimeZone.getTimeZone("Greenwich")));

							}
						});
					}else {
						setSettingInfoForFail();
					}
				}catch(Exception e) {
					System.out.println("parsingJson_getSettingInfo 에러 : "+e);
					setSettingInfoForFail();
				}
			}
		});
	}

	/**
	 * Shows the new-notice count (a missing value counts as 0 and shows the empty text) and
	 * compares versions as strings. For example, server 130 against local "1.2.5", which becomes
	 * "125" once dots are removed, compares greater, so the new-version text is shown.
	 */
	private void setSettingInfoForSuccess(Map<String,Integer> result) {

		int newNC = 0;
		if(result.get("newNoticeCount") == null) newNC =0;
		else newNC = result.get("newNoticeCount");
		if(newNC ==0)
			tvShowNoticeInfo.setText(R.string.noticeEmpty);
		else{
			String msg =getActivity().getString(R.string.newNoticeCount,newNC);
			tvShowNoticeInfo.setText(Html.fromHtml(msg));
		}

		boolean isNeedUpdate = false;

		int version = 0;
		if(result.get("currVersion") == null) version = 0;
		else version = result.get("currVersion");
		String currVersion = CommonUtil.getVersion(getActivity());
		// When no local version is available, isNeedUpdate stays false and the up-to-date text is
		// shown.
		if(currVersion != null) {
			currVersion = currVersion.replace(".", "");

			if(String.valueOf(version).compareTo(currVersion) >0) isNeedUpdate = true;
			else isNeedUpdate = false;
		}

		if(isNeedUpdate) tvUpdateInfo.setText(R.string.findNewVersion);
		else tvUpdateInfo.setText(R.string.newVersion);
	}

	/**
	 * Posts through handler because it is called from inside the request callbacks, not only from
	 * the UI thread.
	 */
	private void setSettingInfoForFail() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				tvShowNoticeInfo.setText(R.string.connectFail);
				tvUpdateInfo.setText(R.string.connectFail);
			}
		});
	}


	/**
	 * A non-null newNickname also shows the paid-change panel. If either view is null, the message
	 * falls back to a toast.
	 */
	private void showInvaildInfo(String message,String newNickname) {
		if(llChangeNicknameNow != null && tvInvalidInfo != null) {
			if(newNickname == null) llChangeNicknameNow.setVisibility(View.GONE);
			else llChangeNicknameNow.setVisibility(View.VISIBLE);
			tvInvalidInfo.setVisibility(View.VISIBLE);
			tvInvalidInfo.setText(message);
		} else {
			DialogUtil.getInstance().showToast(getActivity(), message);
		}

	}

	/**
	 * Reads the count fresh from MainUserCtrl rather than cnc, so the label shows the count left
	 * after the last spend.
	 */
	private void updateChangeNicknameButton() {
		String strButton = getActivity().getString(R.string.changeNicknameUse)+" "+getActivity().getString(R.string.has_html,MainUserCtrl.getInstance().getChangeNicknameCount(getActivity()));
		butChangeNicknameNow.setText(Html.fromHtml(strButton));
	}

	/**
	 * Formats the confirmation preview with the current stored name and the proposed one.
	 */
	private String getChangeNicknamePreView(String newNickname) {
		return getActivity().getString(R.string.nicknameChangePreView_html,MainUserCtrl.getInstance().userInfo.name,newNickname);
	}

	/**
	 * Skips the message when the fragment has no activity, since resolving the string needs one.
	 */
	private void showInvaildInfo(int stringID,String newNickname) {
		if(getActivity() != null) {
			showInvaildInfo(getActivity().getString(stringID),newNickname);
		}
	}
	/**
	 * Hides the error text and the paid panel only when each is actually on screen.
	 */
	private void hideInvaildInfo() {
		if(tvInvalidInfo.isShown()) tvInvalidInfo.setVisibility(View.GONE);
		if(llChangeNicknameNow.isShown()) llChangeNicknameNow.setVisibility(View.GONE);
	}
}
