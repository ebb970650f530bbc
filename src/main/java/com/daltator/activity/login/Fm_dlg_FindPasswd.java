/*
 * Runs a two-step password-recovery dialog. In step one the user types an email, and a text
 * watcher validates it, swaps the field's right-hand icon and toggles the submit button.
 * Submitting sends the address through RequestData, with a progress dialog shown until the request
 * thread ends. On a successful result, a Runnable posted to the handler hides step one and shows
 * step two with a message built from the typed email; that step's button closes the dialog. Any
 * other result shows a connection-failure message.
 */
package com.daltator.activity.login;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.utils.ViewUtil;

public class Fm_dlg_FindPasswd extends DialogFragment implements View.OnClickListener {

	// View Members
	private LinearLayout llFindPwStep1, llFindPwStep2;
	private EditText etEmail;
	private TextView tvSendedEmail, tvInvaildInfo;
	private View butForgotPassSubmit, butEmailSendedSubmit;

	// obj Members
	private Drawable icon_check, icon_minus;

	/**
	 * Created along with the fragment, so it posts to the looper of the thread that constructed
	 * it; findPasswd posts the step switch through it rather than changing views directly in the
	 * callback.
	 */
	Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A ColorDrawable with color 0 is fully transparent, so only the inflated layout's own
		// background shows; the no-title feature is requested before the view is returned.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.fm_dlg_findpassword, null);
		initViews(view);
		return view;
	}

	public void initViews(View v) {
		llFindPwStep1 = (LinearLayout) v.findViewById(R.id.llFindPwStep1);
		llFindPwStep2 = (LinearLayout) v.findViewById(R.id.llFindPwStep2);
		tvSendedEmail = (TextView) v.findViewById(R.id.tvSendedEmail);
		tvInvaildInfo = (TextView) v.findViewById(R.id.tvInvalidInfo);
		ViewUtil.setHtmlText(getActivity(), v.findViewById(R.id.tvDescForgotPass), R.string.descForgotPass_html);

		butForgotPassSubmit = v.findViewById(R.id.butForgotPassSubmit);
		butForgotPassSubmit.setOnClickListener(this);

		butEmailSendedSubmit = v.findViewById(R.id.butEmailSendedSubmit);
		butEmailSendedSubmit.setOnClickListener(this);

		// Email EditText
		etEmail = (EditText) v.findViewById(R.id.etEmail);
		etEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Acts only when validity flips: the button's enabled state stands in for the last
				// known validity, so the icon is reset on a transition rather than on every
				// keystroke.
				boolean isVaild = StringUtil.isValidEmail(s.toString());
				if (isVaild) {
					if (!butForgotPassSubmit.isEnabled()) {
						etEmail.setCompoundDrawablesWithIntrinsicBounds(null,
								null, getCheckedIcon(), null);
						butForgotPassSubmit.setEnabled(true);
					}
				} else {
					if (butForgotPassSubmit.isEnabled()) {
						etEmail.setCompoundDrawablesWithIntrinsicBounds(null,
								null, getMinusIcon(), null);
						butForgotPassSubmit.setEnabled(false);
					}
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
		if (id == R.id.butForgotPassSubmit) {
			String email = etEmail.getText().toString();
			// An empty or whitespace-only address such as "  " shows the generic error and sends
			// nothing; otherwise the raw, untrimmed text goes to findPasswd.
			if (email == null || email.trim().length() <= 0) {
				tvInvaildInfo.setVisibility(View.VISIBLE);
				tvInvaildInfo.setText(R.string.unKnownErr);
			} else {
				findPasswd(email);
			}
		} else if (id == R.id.butEmailSendedSubmit) {
			getDialog().dismiss();
		}
	}

	/**
	 * Loads the drawable on first use and reuses it for later icon swaps; getMinusIcon does the
	 * same for the default icon.
	 */
	public Drawable getCheckedIcon() {
		if (icon_check == null) {
			icon_check = getResources().getDrawable(R.drawable.i_valid_ok);
		}
		return icon_check;
	}

	public Drawable getMinusIcon() {
		if (icon_minus == null) {
			icon_minus = getResources()
					.getDrawable(R.drawable.i_valid_default);
		}
		return icon_minus;
	}

	private void findPasswd(String email) {
		DialogUtil.getInstance().showProgressDialog(getActivity(),
				R.string.loading);
		// The progress dialog shown above is closed only in OnThreadEnd.
		RequestData.get().request(InitUrlHelper.findPasswd(email),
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
						if (RequestDataHelper.isSuccess(result)) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									llFindPwStep1.setVisibility(View.GONE);
									llFindPwStep2.setVisibility(View.VISIBLE);
									// Formats sendedEmail_html with the field's current text and
									// renders it as HTML, so the address shown is whatever the
									// field holds when the Runnable runs.
									String text = getString(
											R.string.sendedEmail_html,
											etEmail.getText());
									tvSendedEmail.setText(Html.fromHtml(text));
									// Submit button enable
									butEmailSendedSubmit.setEnabled(true);
								}
							});
						} else {
							showInvaildInfo(R.string.connectFail);
						}
					}
				});
	}

	/**
	 * Shows the message in the inline error view, making it visible if needed; if that view has
	 * not been bound, falls back to a toast.
	 */
	private void showInvaildInfo(int stringID) {
		if (tvInvaildInfo != null) {
			if(!tvInvaildInfo.isShown()){
				tvInvaildInfo.setVisibility(View.VISIBLE);
			}
			tvInvaildInfo.setText(stringID);
		} else {
			DialogUtil.getInstance().showToast(getActivity(), stringID);
		}
	}

}
