/*
 * Shows a registration dialog with email, nickname and password fields. It checks each field as
 * the user types and enables the complete button only when all three pass. Each field's
 * TextWatcher stores its result in arrIsInvalid and swaps the field's right-hand icon. It then
 * calls either isRegisterAbleTest, which may enable the button, or setDisable, which turns the
 * button off and hides the error text. Tapping the button hides the keyboard and checks the
 * nickname through MainUserCtrl. If the check passes, the fields are packed into a UserInfoDTO and
 * handed to the hosting LoginBaseActivity's insertUser, which reports server errors into
 * tvInvaildInfo.
 */
package com.daltator.activity.login;

import android.annotation.SuppressLint;
import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.utils.ViewUtil;

import java.util.Arrays;

public class Fm_dlg_RegisterToFandom extends DialogFragment implements View.OnClickListener {
    /**
     * Indexes into arrIsInvalid. PASSWORD is also the highest index, so the array is sized
     * PASSWORD + 1 = 3.
     */
    private int EMAIL = 0;
    private int NICKNAME = 1;
    private int PASSWORD = 2;
    /**
     * Per-field flags where true means the field currently passes its check, and all three must be
     * true before the button is enabled. The boxed Boolean elements start as null until
     * onCreateView fills them.
     */
    private Boolean[] arrIsInvalid = new Boolean[PASSWORD + 1];

    private TextView tvInvaildInfo;
    private EditText etEmail, etName, etPassword;
    private View butRegisterComplete;

    /**
     * Icons are cached lazily by getCheckedIcon and getMinusIcon, so each drawable is loaded from
     * resources once and shared by the three fields.
     */
    private Drawable icon_check;
    private Drawable icon_minus;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The transparent background and missing title leave only the inflated layout visible, and
        // requestFeature has to run before the view is inflated and added.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fm_dlg_register_to_fandom, null);

        // This must run before initViews, because prefilling the email field fires its watcher,
        // which unboxes arrIsInvalid[EMAIL], and a null element would throw.
        Arrays.fill(arrIsInvalid, false);

        initViews(view);

        return view;
    }

    public void initViews(View v) {
        ViewUtil.setHtmlText(getActivity(), v.findViewById(R.id.tvTitle), R.string.signupEmail_html);
        tvInvaildInfo = (TextView) v.findViewById(R.id.tvInvalidInfo);

        butRegisterComplete = v.findViewById(R.id.butRegisterComplete);
        butRegisterComplete.setOnClickListener(this);

        etEmail = (EditText) v.findViewById(R.id.etEmail);
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String email = s.toString().trim();
                boolean isVaild = StringUtil.isValidEmail(email);

                // The icon and flag change only when the state flips. For example, typing more
                // characters into an address that is already valid leaves the check icon alone and
                // skips isRegisterAbleTest.
                if (isVaild) {
                    if (!arrIsInvalid[EMAIL]) {
                        etEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, getCheckedIcon(), null);
                        arrIsInvalid[EMAIL] = true;
                        isRegisterAbleTest();
                    }
                } else if (arrIsInvalid[EMAIL]) {
                    etEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, getMinusIcon(), null);
                    arrIsInvalid[EMAIL] = false;
                    setDisable();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Prefills the device's email when it is valid. Because append goes through the
        // TextWatcher above, the email flag and icon are already set when the dialog appears.
        String email = CommonUtil.getEmail(getActivity());
        if (StringUtil.isValidEmail(email)) {
            etEmail.append(email);
        }

        etName = (EditText) v.findViewById(R.id.etName);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString().trim();
                // Any non-blank nickname passes here, and unlike the other fields the icon and
                // state are reapplied on every keystroke. The stricter nickname check runs only on
                // submit, in validateUserInfo.
                if (name.length() > 0) {
                    etName.setCompoundDrawablesWithIntrinsicBounds(null, null, getCheckedIcon(), null);
                    arrIsInvalid[NICKNAME] = true;
                    isRegisterAbleTest();
                } else {
                    etName.setCompoundDrawablesWithIntrinsicBounds(null, null, getMinusIcon(), null);
                    arrIsInvalid[NICKNAME] = false;
                    setDisable();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etPassword = (EditText) v.findViewById(R.id.etPassword);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length is counted on the raw text, spaces included. With five characters the
                // minus icon stays, and the sixth character switches it to the check icon.
                if (s.length() >= 6) {
                    if (!arrIsInvalid[PASSWORD]) {
                        etPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, getCheckedIcon(), null);
                        arrIsInvalid[PASSWORD] = true;
                        isRegisterAbleTest();
                    }
                } else if (arrIsInvalid[PASSWORD]) {
                    etPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, getMinusIcon(), null);
                    arrIsInvalid[PASSWORD] = false;
                    setDisable();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.butRegisterComplete) {
            CommonUtil.hideKeyboard(getActivity(), etName);
            CommonUtil.hideKeyboard(getActivity(), etPassword);
            CommonUtil.hideKeyboard(getActivity(), etEmail);

            // Disables the button for 500 ms to absorb repeated taps, then restores whatever
            // enabled state it had before this click.
            final boolean isEnableFandom = butRegisterComplete.isEnabled();
            butRegisterComplete.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    butRegisterComplete.setEnabled(isEnableFandom);
                }
            }, 500);

            validateUserInfo();
        }
    }

    /**
     * Checks the trimmed nickname through MainUserCtrl, which also gets tvInvaildInfo so it can
     * show its own message. A UserInfoDTO is built and sent for registration only when that check
     * succeeds.
     */
    private void validateUserInfo() {
        String name = etName.getText().toString().trim();
        boolean isNameVaild = MainUserCtrl.getInstance().userIDValidCheck(getActivity(), name, tvInvaildInfo);

        if (isNameVaild) {
            final UserInfoDTO userInfoDTO = new UserInfoDTO();
            userInfoDTO.name = name;
            userInfoDTO.email = etEmail.getText().toString();

            String passwd = etPassword.getText().toString();
            if (passwd == null) {
                tvInvaildInfo.setText(R.string.invalidPasswd);
                tvInvaildInfo.setVisibility(LinearLayout.VISIBLE);
                butRegisterComplete.setEnabled(false);
            } else {
                userInfoDTO.password = passwd;
                // Passing tvInvaildInfo lets insertUser show the duplicate-email,
                // duplicate-nickname and withdrawn messages inside this dialog instead of as
                // toasts.
                getRealActivity().insertUser(userInfoDTO, tvInvaildInfo);
            }
        }
    }

    /**
     * Enables the button only when every flag is true. The first false flag ends the loop and
     * leads to setDisable.
     */
    private void isRegisterAbleTest() {
        boolean isAble = true;
        for (boolean b : arrIsInvalid) {
            if (!b) {
                isAble = false;
                break;
            }
        }

        if (isAble) {
            butRegisterComplete.setEnabled(true);
        } else {
            setDisable();
        }
    }

    /**
     * Also hides any error message left over from an earlier submit, since the input it referred
     * to has changed.
     */
    private void setDisable() {
        butRegisterComplete.setEnabled(false);

        if (tvInvaildInfo.isShown()) {
            tvInvaildInfo.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * Casts the host activity, so the dialog must be shown from a LoginBaseActivity or the cast
     * throws ClassCastException.
     */
    public LoginBaseActivity getRealActivity() {
        return (LoginBaseActivity) getActivity();
    }

    public Drawable getCheckedIcon() {
        if (icon_check == null) {
            icon_check = getResources().getDrawable(R.drawable.i_valid_ok);
        }

        return icon_check;
    }

    public Drawable getMinusIcon() {
        if (icon_minus == null) {
            icon_minus = getResources().getDrawable(R.drawable.i_valid_default);
        }

        return icon_minus;
    }

}
