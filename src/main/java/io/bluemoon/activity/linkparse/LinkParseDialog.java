/*
 * Lets the user type a URL, parse that page, preview the result and then hand it to a caller.
 * Pressing OK shows a progress view and calls LinkParseHelper.parseHTML. On success the parsed
 * ContentLink is stored, shown through ViewHolderLink, and the register button is enabled. On
 * failure a toast is shown. Pressing register passes the stored ContentLink to the
 * OnRegisterListener and closes the dialog, so a successful parse must come before registering.
 */
package io.bluemoon.activity.linkparse;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.DialogFragmentBase;
import io.bluemoon.db.dto.ContentLink;
import io.bluemoon.db.dto.ViewHolderLink;
import io.bluemoon.helper.LinkParseHelper;
import io.bluemoon.utils.CommonUtil;

import java.util.ArrayList;

public class LinkParseDialog extends DialogFragmentBase implements View.OnClickListener {
    private Context ctx = null;
    private OnRegisterListener listener;
    private EditText etUrl;
    private Button btnOk, btnRegister, btnCancel;
    private View pbLoading;
    private View tvLinkDesc;

    private ViewHolderLink viewHolderLink;
    /**
     * Stays null until a parse succeeds; the register button checks it to decide between passing
     * the link on and asking for a URL.
     */
    private ContentLink contentLink = null;

    private String alreadyAddLink = "";

    public LinkParseDialog() {
    }

    public LinkParseDialog(Context context, OnRegisterListener listener) {
        this.ctx = context;
        this.listener = listener;
    }

    public
    @Override
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setWindow();
        View view = inflater.inflate(R.layout.dialog_link_parse, container);
        initView(view);
        return view;
    }

    private void setWindow() {
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getDialog().getWindow().setAttributes(lpWindow);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout visible over the dimmed
        // screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initView(View v) {
        etUrl = (EditText) v.findViewById(R.id.etUrl);
        btnOk = (Button) v.findViewById(R.id.btnOk);
        btnRegister = (Button) v.findViewById(R.id.btnRegister);
        btnCancel = (Button) v.findViewById(R.id.btnCancel);
        pbLoading = v.findViewById(R.id.pbLoading);
        tvLinkDesc = v.findViewById(R.id.tvLinkDesc);

        // With the no-argument constructor ctx is still null, so the host activity is used
        // instead; the casts below assume it is a FragmentActivity.
        if (ctx == null) {
            ctx = getActivity();
        }
        viewHolderLink = new ViewHolderLink((FragmentActivity) ctx, v);

        btnOk.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // library resource ids are not constant, so no switch here
        int id = v.getId();
        if (id == R.id.btnOk) {
            // The progress view is shown here and hidden again first thing in both callbacks.
            pbLoading.setVisibility(View.VISIBLE);
            LinkParseHelper.parseHTML((Activity) ctx, etUrl.getText().toString(), new LinkParseHelper.OnHtmlParseListener() {
                @Override
                public void parseSuccess(ContentLink c, ArrayList<String> imgUrls) {
                    pbLoading.setVisibility(View.GONE);

                    // The result can arrive after the dialog is gone, and getResources and
                    // getString need an attached fragment, so the UI is only updated while the
                    // fragment is added.
                    if (LinkParseDialog.this.isAdded()) {
                        contentLink = c;
                        viewHolderLink.show(contentLink);
                        tvLinkDesc.setVisibility(View.GONE);
                        CommonUtil.hideKeyboard((Activity) ctx, etUrl);
                        btnRegister.setEnabled(true);
                        // Once there is a link to register, the register button is enabled and its
                        // text turns white.
                        btnRegister.setTextColor(getResources().getColor(R.color.white));
                    }
                }

                @Override
                public void parseFail(String msg) {
                    pbLoading.setVisibility(View.GONE);
                    if (LinkParseDialog.this.isAdded()) {
                        Toast.makeText(ctx, getString(R.string.invalid_url), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (id == R.id.btnRegister) {
            if (contentLink != null) {
                // The listener is optional; the dialog closes whether or not anyone receives the
                // link.
                if (listener != null) {
                    listener.onRegister(contentLink);
                }
                dismiss();
            } else {
                Toast.makeText(ctx, getString(R.string.need_input_url), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btnCancel) {
            dismiss();
        }
    }


    public interface OnRegisterListener {
        void onRegister(ContentLink contentLink);
    }

}
