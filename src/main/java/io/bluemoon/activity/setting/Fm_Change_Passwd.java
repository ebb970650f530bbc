/*
 * Fragment screen that lets the signed-in user change their password by typing the current
 * password and the new one twice. initViews wires up the fields and the commit button, and each
 * onResume wipes the form and then decides whether the current-password field is needed. Text
 * watchers keep one flag per field in arrIsInvalid, and the button is enabled only when all three
 * flags are true. A click checks the inputs and posts the change to the server. On success the new
 * password is written into MainUserCtrl's user info and the screen closes.
 */
package io.bluemoon.activity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.USER_INFO_FILED;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DeepCopy;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.ViewUtil;

import java.util.Arrays;

public class Fm_Change_Passwd extends FragmentForReplace implements View.OnClickListener {

	private Button butCommitPasswd;
	private TextView tvInvaildInfo;
	/**
	 * Despite the name, a slot holds true when its field is acceptable (at least 6 characters).
	 * Slot 0 is the current password, slot 1 the new one and slot 2 the repeat.
	 */
	private Boolean[] arrIsInvalid = new Boolean[3]; //curpw newpw renewpw
	private EditText etCurrPasswd,etNewPasswd,etNewPasswdRe;
	private UserInfoDTO userInfo;
	/**
	 * Set on every resume from whether MainUserCtrl's user info has a password. It decides whether
	 * the current password is shown, checked and sent.
	 */
	boolean isExistPasswd = false;

	public Fm_Change_Passwd() {
		super(R.layout.fm_change_password);
	}

	@Override
	public void onResume() {
		getRealActivity().setTitle(R.string.changePassword);
		super.onResume();
		clear();
		checkExistCurrPasswd();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void checkExistCurrPasswd() {
		//프로필 입력할 때 이메일 사용으로 패스워드가 없는 유저가 있다. 패스워드가 없는 유저는 현재 비밀번호를 입력하지 않아도 된다.
		UserInfoDTO userInfo = MainUserCtrl.getInstance().userInfo;
		// Users without a stored password only need the two new-password fields.
		if(userInfo.password != null){
			isExistPasswd = true;
		}else{
			isExistPasswd = false;
		}
		if (!isExistPasswd) {
			etCurrPasswd.setVisibility(View.GONE);
			// The hidden field counts as satisfied, so the button can turn on from the two
			// new-password fields alone.
			arrIsInvalid[0] = true;
			// With the top field gone, the new-password field takes the top-cell background and
			// 18dp side padding so the group still looks joined.
			etNewPasswd.setBackgroundResource(R.drawable.common_cell_top);
			int dp = (int) DimUtil.getPxByDp(getActivity(), 18);
			etNewPasswd.setPadding(dp, 0, dp, 0);
		} else {
			etCurrPasswd.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int size = s.length();

					// A flag changes only when the length crosses 6. Typing "abcde" to "abcdef"
					// flips it to true and re-checks the button, while further typing changes
					// nothing.
					if (size >= 6 && !arrIsInvalid[0]) {
						// invaild-> valid
						arrIsInvalid[0] = true;
						etCurrPasswd.setCompoundDrawablesWithIntrinsicBounds(null, null,
								ViewUtil.getValidOkIcon(getActivity()), null);
						isResigterAbleTest();
					} else if (size < 6 && arrIsInvalid[0]) {
						// valid->invaild
						etCurrPasswd.setCompoundDrawablesWithIntrinsicBounds(null, null,
								ViewUtil.getValidDefault(getActivity()), null);
						arrIsInvalid[0] = false;
						// Any field dropping under 6 characters turns the button off at once,
						// without checking the other slots.
						setDisableCommit();
					}
				}

				@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override public void afterTextChanged(Editable s) {}
			});
		}
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		etCurrPasswd = (EditText) v.findViewById(R.id.etCurrPasswd);
		
		etNewPasswd = (EditText) v.findViewById(R.id.etNewPasswd);
		etNewPasswd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int size = s.length();

				if (size >= 6 && !arrIsInvalid[1]) {
					// invaild-> valid
					arrIsInvalid[1] = true;
					etNewPasswd.setCompoundDrawablesWithIntrinsicBounds(null, null,ViewUtil.getValidOkIcon(getActivity()), null);
					isResigterAbleTest();
				} else if (size < 6 && arrIsInvalid[1]) {
					// valid->invaild
					etNewPasswd.setCompoundDrawablesWithIntrinsicBounds(null, null,ViewUtil.getValidDefault(getActivity()), null);
					arrIsInvalid[1] = false;
					setDisableCommit();
				}
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
		});
		etNewPasswdRe = (EditText) v.findViewById(R.id.etNewPasswdRe);
		etNewPasswdRe.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int size = s.length();

				if (size >= 6 && !arrIsInvalid[2]) {
					// invaild-> valid
					arrIsInvalid[2] = true;
					etNewPasswdRe.setCompoundDrawablesWithIntrinsicBounds(null, null,ViewUtil.getValidOkIcon(getActivity()), null);
					isResigterAbleTest();
				} else if (size < 6 && arrIsInvalid[2]) {
					// valid->invaild
					etNewPasswdRe.setCompoundDrawablesWithIntrinsicBounds(null, null,ViewUtil.getValidDefault(getActivity()), null);
					arrIsInvalid[2] = false;
					setDisableCommit();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		butCommitPasswd = (Button) v.findViewById(R.id.butCommitPasswd);
		tvInvaildInfo = (TextView) v.findViewById(R.id.tvInvalidInfo);
		butCommitPasswd.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		// The button is turned off on each tap and turned back on 200 ms later. This blocks rapid
		// repeat submits but leaves the form usable after a rejected attempt.
		setDisableCommit();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				butCommitPasswd.setEnabled(true);
			}
		},200);
		
		String currPw = etCurrPasswd.getText().toString();
		String newPw = etNewPasswd.getText().toString();
		String newPwRe = etNewPasswdRe.getText().toString();

		if(newPw == null || newPwRe == null){
			showInvaildInfo(R.string.unKnownErr);
		}else if(isExistPasswd && currPw.equals(newPw)){
			showInvaildInfo(R.string.newPwSameToCurrPw);
		}else if(!newPw.equals(newPwRe)){
			//신규 비밀번호 불일치
			showInvaildInfo(R.string.newPasswordDiff);
		}else{
			//신규 비밀번호 일치
			userInfo = (UserInfoDTO) DeepCopy.copy(MainUserCtrl.getInstance().userInfo);
			String currPasswd = userInfo.password;
			
			//기존 비밀번호가 있는 사람은 입력한 현재 비밀번호를 사용
			if(isExistPasswd){
				currPasswd = etCurrPasswd.getText().toString();
			}
			
			// The repeat field is read here, which equals newPw because of the check above.
			String newPasswd = etNewPasswdRe.getText().toString();
			
			changePassword(currPasswd,newPasswd);
		}
	}
	
	/**
	 * Scans all three slots and enables the button only if every one is true. Otherwise it falls
	 * back to setDisableCommit, which also hides any shown error.
	 */
	private void isResigterAbleTest(){
		boolean isAble = true;
		for (boolean valid : arrIsInvalid) {
			if (!valid) {
				isAble = false;
				break;
			}
		}
		if (isAble) {
			butCommitPasswd.setEnabled(true);
		} else {
			setDisableCommit();
		}
	}
	/**
	 * Used to run UI work from the network callbacks and for the delayed re-enable in onClick.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler();

	/**
	 * Hides a visible error message whenever the form becomes incomplete, so stale errors don't
	 * stay on screen.
	 */
	private void setDisableCommit(){
		butCommitPasswd.setEnabled(false);
		if(tvInvaildInfo.isShown()){
			tvInvaildInfo.setVisibility(View.GONE);
		}
	}
	
	private void changePassword(String oldPassword, final String newPassword) {
		// The progress dialog opened here is closed in OnThreadEnd.
		DialogUtil.getInstance().showProgressDialog(getActivity(), R.string.loading);
		// The URL helper takes the new password first and the old one second.
		RequestData.get().requestPost(InitUrlHelper.changePassword(newPassword, oldPassword), new RequestDataListener() {

			@Override
			public void OnThreadStart() {}

			@Override
			public void OnFail() {}

			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				if (RequestDataHelper.isSuccess(result)) {
					// Put at the front of the queue so the stored password is updated before the
					// screen closes through onBackPressed.
					handler.postAtFrontOfQueue(new Runnable() {
						@Override
						public void run() {
							MainUserCtrl.getInstance().userInfo.password = newPassword;
							// Updates both the in-memory user info and the stored password field,
							// so a later resume sees that a password exists.
							MainUserCtrl.getInstance().updateUserInfo(USER_INFO_FILED.password, newPassword);
							DialogUtil.getInstance().showToast(getActivity(),R.string.changePwSuccess);
							CommonUtil.hideKeyboard(getActivity(), etNewPasswdRe);
							getActivity().onBackPressed();
						}
					});
				} else {
					// Any result that isn't a success is shown as an incorrect current password.
					handler.post(new Runnable() {
						@Override
						public void run() {
							showInvaildInfo(R.string.inCurrectPw);
						}
					});
				}
			}

			@Override
			public void OnThreadEnd() {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}
	
	private void showInvaildInfo(int stringID){
		// Falls back to a toast when the message view isn't available.
		if(tvInvaildInfo != null){
			if(!tvInvaildInfo.isShown()){
				tvInvaildInfo.setVisibility(View.VISIBLE);
			}
			tvInvaildInfo.setText(stringID);
		}else{
			DialogUtil.getInstance().showToast(getActivity(), stringID);
		}
	}

	private void clear(){
		// Resets every flag to FALSE before the fields are emptied. The setText calls below then
		// fire the watchers with short text and false flags, which matches neither branch.
		// onResume runs this before checkExistCurrPasswd so slot 0 can then be set to true for
		// users without a password.
		Arrays.fill(arrIsInvalid,Boolean.FALSE);
		etCurrPasswd.setText("");
		etCurrPasswd.setCompoundDrawablesWithIntrinsicBounds(null,null, ViewUtil.getValidDefault(getActivity()),null);
		etNewPasswd.setText("");
		etNewPasswd.setCompoundDrawablesWithIntrinsicBounds(null,null, ViewUtil.getValidDefault(getActivity()),null);
		etNewPasswdRe.setText("");
		etNewPasswdRe.setCompoundDrawablesWithIntrinsicBounds(null,null, ViewUtil.getValidDefault(getActivity()),null);
	}

	@Override
	public SettingBaseActivity getRealActivity() {
		return (SettingBaseActivity) getActivity();
	}
}
