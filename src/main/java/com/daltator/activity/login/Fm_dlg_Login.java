/*
 * Shows a login dialog that checks the email format and a six-character password minimum as the
 * user types, and posts the credentials to the login endpoint. Each text watcher writes its
 * field's flag into a shared two-slot array and then enables or disables the submit button. On
 * submit, a progress dialog covers the request. On success, the raw JSON and the DTO go to
 * MainUserCtrl and then to the hosting LoginBaseActivity. The two recovery links close this dialog
 * and open a separate one.
 */
package com.daltator.activity.login;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.utils.ViewUtil;

import java.util.Arrays;

public class Fm_dlg_Login extends DialogFragment implements View.OnClickListener {

	// View Members
	private EditText etEmail, etPassword;
	private TextView tvInvaildInfo, tvLostEmail, tvLostPassword;
	private Button butLoginSubmit;

	// obj Members
	private Drawable icon_check, icon_minus;

	/**
	 * EMAIL is 0 and PASSWORD is 1; they index arrIsInvalid, whose length PASSWORD + 1 is
	 * therefore 2.
	 */
	private int EMAIL = 0, PASSWORD = EMAIL + 1;
	/**
	 * Each slot is true while that field passes its check. The Boolean slots start null, so they
	 * must be filled before any watcher fires or isLoginAbleTest would fail unboxing them.
	 */
	private Boolean[] arrIsInvalid = new Boolean[PASSWORD + 1];

	Handler handler = new Handler();

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Gives a transparent window background and no title bar, done here before the content
		// view is returned.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// Init arrIsInvalid as false
		Arrays.fill(arrIsInvalid, false);

		View view = inflater.inflate(R.layout.fm_dlg_login, null);
		initViews(view);

		return view;
	}

	public void initViews(View v) {
		tvLostEmail = (TextView) v.findViewById(R.id.tvLostEmail);
		tvLostEmail.setOnClickListener(this);
		ViewUtil.setHtmlText(getActivity(), tvLostEmail, R.string.lostEmail_html);

		tvLostPassword = (TextView) v.findViewById(R.id.tvLostPassword);
		tvLostPassword.setOnClickListener(this);
		ViewUtil.setHtmlText(getActivity(), tvLostPassword, R.string.lostPassword_html);

		tvInvaildInfo = (TextView) v.findViewById(R.id.tvInvalidInfo);
		butLoginSubmit = (Button) v.findViewById(R.id.butLoginSubmit);
		butLoginSubmit.setOnClickListener(this);

		// Email EditText
		etEmail = (EditText) v.findViewById(R.id.etEmail);
		// Runs on every edit, so the icon and flag always reflect the current full text.
		etEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				boolean isVaild = StringUtil.isValidEmail(s.toString());
				if (isVaild) {
					etEmail.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getCheckedIcon(), null);
					arrIsInvalid[EMAIL] = true;
					isLoginAbleTest();
				} else {
					etEmail.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getMinusIcon(), null);
					arrIsInvalid[EMAIL] = false;
					// A failing field disables submit directly, without rechecking the other flag.
					butLoginSubmit.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// remember email
		String email = CommonUtil.getEmail(getActivity());
		// The stored email is added only after the watcher is attached, so append triggers
		// validation and a remembered address already shows the check icon and sets its flag.
		if (StringUtil.isValidEmail(email)) {
			etEmail.append(email);
		}

		// PasswordView
		etPassword = (EditText) v.findViewById(R.id.etPassword);
		etPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only length is checked: "abc12" has 5 characters and stays invalid, while
				// "abc123" passes.
				if (s.length() >= 6) {
					etPassword.setCompoundDrawablesWithIntrinsicBounds(null,
							null, getCheckedIcon(), null);
					arrIsInvalid[PASSWORD] = true;
					isLoginAbleTest();
				} else {
					etPassword.setCompoundDrawablesWithIntrinsicBounds(null,
							null, getMinusIcon(), null);
					arrIsInvalid[PASSWORD] = false;
					butLoginSubmit.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.butLoginSubmit) {
			// Prevent multiple login
			final boolean isEnableFandom = butLoginSubmit.isEnabled();
			butLoginSubmit.setEnabled(false);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					butLoginSubmit.setEnabled(isEnableFandom);
				}
			}, 500);

			fandomLogin();
		} else if (id == R.id.tvLostPassword) {
			dismiss();
			new Fm_dlg_FindPasswd().show(getFragmentManager(), "FindPasswd");
		} else if (id == R.id.tvLostEmail) {
			dismiss();
			new Fm_dlg_FindEmail().show(getFragmentManager(), "FindEmail");
		}
	}

	private void fandomLogin() {
		final UserInfoDTO userInfoDTO = new UserInfoDTO();
		userInfoDTO.email = etEmail.getText().toString();
		String passwd = etPassword.getText().toString();
		if (passwd == null) {
			tvInvaildInfo.setText(R.string.invalidPasswd);
			tvInvaildInfo.setVisibility(View.VISIBLE);
		} else {
			userInfoDTO.password = passwd;

			DialogUtil.getInstance().showProgressDialog(getActivity(),
					R.string.loading);
			// OnThreadEnd closes the progress dialog opened just above. OnFail leaves it to that
			// callback and shows no message.
			RequestData.get().requestPost(InitUrlHelper.login(userInfoDTO),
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
						}

						@Override
						public void OnDownloadComplete(String result,
								String rawJson) {
							// On success, the user data is stored from the raw JSON before the
							// activity is told. Any exception in either step is only printed, so
							// the dialog stays open.
							if (RequestDataHelper.isSuccess(result)) {
								UserInfoDTO dto = userInfoDTO;
								try {
									MainUserCtrl.getInstance().setAllUserData(
											rawJson, userInfoDTO);
									if (dto != null) {
										getRealActivity().loginSuccess(dto);
									}
								} catch (Exception e) {
									System.out.println("login success handler Error : " + e);
								}
							} else {
								// A rejected login shows loginFail in the inline error text.
								showInvaildInfo(tvInvaildInfo, R.string.loginFail);
							}
						}
					});
		}
	}

	/**
	 * Makes the inline error view visible and sets its text. If the view is null, it falls back to
	 * a toast.
	 */
	private void showInvaildInfo(TextView tvInvailInfo, int stringID) {
		if (tvInvailInfo != null) {
			if(!tvInvailInfo.isShown()){
				tvInvailInfo.setVisibility(View.VISIBLE);
			}
			tvInvailInfo.setText(stringID);
		} else {
			DialogUtil.getInstance().showToast(getActivity(), stringID);
		}
	}
	
	/**
	 * Submit is enabled only when no flag is false. For example, email true and password false
	 * leaves it disabled.
	 */
	private void isLoginAbleTest() {
		boolean isAble = true;
		for (boolean isValid : arrIsInvalid) {
			if (isValid == false) {
				isAble = false;
				break;
			}
		}
		if (isAble == true) {
			butLoginSubmit.setEnabled(true);
		} else {
			butLoginSubmit.setEnabled(false);
		}
	}

	public LoginBaseActivity getRealActivity() {
		return (LoginBaseActivity) getActivity();
	}

	/**
	 * Loads the drawable once and reuses it on every later keystroke.
	 */
	public Drawable getCheckedIcon() {
		if (icon_check == null) {
			icon_check = getResources().getDrawable(R.drawable.i_valid_ok);
		}
		return icon_check;
	}

	/**
	 * Cached the same way as the check icon.
	 */
	public Drawable getMinusIcon() {
		if (icon_minus == null) {
			icon_minus = getResources()
					.getDrawable(R.drawable.i_valid_default);
		}
		return icon_minus;
	}

}
