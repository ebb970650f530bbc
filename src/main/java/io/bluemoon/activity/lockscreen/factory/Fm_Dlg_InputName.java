/*
 * Shows a dialog where the user types either their own name (My) or the star's name (Star), with a
 * live preview in a sample message bubble. newInstance sets the type and optionally a bubble, then
 * onCreateView inflates the layout and initViews sets the title, hint, bubble style and starting
 * preview. A text watcher redraws the preview on each keystroke. The Complete button and the
 * keyboard's Done or Enter key save the name through doneInputName, and dismissDialog then closes
 * the dialog. Names are read from and written to the bubble when one was given, and otherwise to
 * the values kept by LockScreenHelper.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.LockThemeDTO;
import io.bluemoon.utils.CommonUtil;

public class Fm_Dlg_InputName extends DialogFragment implements
		View.OnClickListener, TextView.OnEditorActionListener {

	/**
	 * Chooses which name is edited. My previews inside the lsDefaultMsg sentence in tvMessage and
	 * shows tvEx; Star previews in tvStarName and hides tvEx.
	 */
	public enum InputType {
		Star, My
	}

	private InputType inputType;

	/** the names of a lock theme's bubble; null: the lock screen's own names */
	private LockThemeDTO.BalloonStyle balloonStyle;

	private TextView tvTitle, tvEx;
	private EditText etInputName;
	private Button butComplete, butCancel;
	Handler handler = new Handler();

	private RelativeLayout rlMessage;
	private TextView tvStarName, tvMessage;
	private FrameLayout flStarPf;
	private ImageView ivStarPf;

	/**
	 * Sets the type as a plain field and leaves balloonStyle null, so names are read and saved
	 * through LockScreenHelper.
	 */
	public static Fm_Dlg_InputName newInstance(InputType inputType) {
		Fm_Dlg_InputName instance = new Fm_Dlg_InputName();
		instance.inputType = inputType;
		return instance;
	}

	/** asks for a name of this lock theme's bubble and keeps it there */
	public static Fm_Dlg_InputName newInstance(LockThemeDTO.BalloonStyle balloonStyle, InputType inputType) {
		// Builds through the one-argument factory and then attaches the bubble, so doneInputName
		// writes into this object rather than through LockScreenHelper.
		Fm_Dlg_InputName instance = newInstance(inputType);
		instance.balloonStyle = balloonStyle;
		return instance;
	}

	private String getMyName() {
		return balloonStyle != null ? balloonStyle.callMyName : LockScreenHelper.getMyName(getActivity());
	}

	private String getStarName() {
		return balloonStyle != null ? balloonStyle.callStarName : LockScreenHelper.getStarName(getActivity());
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 배경을 투명하게.
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// requestFeature has to run before the dialog's content is set, so it is called here,
		// before the view is returned.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.dialog_ls_input_name, null);
		initViews(view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Asks for the soft keyboard to be shown as soon as the dialog appears.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);	
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void initViews(View v) {
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvEx = (TextView) v.findViewById(R.id.tvEx);
		etInputName = (EditText) v.findViewById(R.id.etInputName);
		butComplete = (Button) v.findViewById(R.id.butComplete);
		butCancel = (Button) v.findViewById(R.id.butCancel);

		butComplete.setOnClickListener(this);
		butCancel.setOnClickListener(this);

		rlMessage = (RelativeLayout) v.findViewById(R.id.rlMessage);
		tvStarName = (TextView) v.findViewById(R.id.tvStarName);
		tvMessage = (TextView) v.findViewById(R.id.tvMessage);
		flStarPf = (FrameLayout) v.findViewById(R.id.flStarPf);
		ivStarPf = (ImageView) v.findViewById(R.id.ivStarPf);

		// The hint shows the current name, so an empty field still shows what is stored.
		if (inputType == InputType.My) {
			tvTitle.setText(R.string.myLsName);
			etInputName.setHint(getMyName());
			tvEx.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setText(R.string.starLsName);
			etInputName.setHint(getStarName());
			tvEx.setVisibility(View.GONE);
		}

		// Without a bubble, the lock screen's own bubble style is used; with one, its type picks
		// the style.
		if (balloonStyle == null) {
			LockScreenHelper.setMessageStyle(getActivity(), rlMessage, flStarPf,
					tvStarName, tvMessage, LockScreenHelper.BubbleType.InputName);
		} else {
			LockScreenHelper.setMessageStyle(getActivity(), balloonStyle.type, rlMessage, flStarPf,
					tvStarName, tvMessage, LockScreenHelper.BubbleType.InputName);
		}

		LockScreenHelper.refreshStarProfile(getActivity(), ivStarPf);
		// With a bubble, both names come from it, and the message is lsDefaultMsg formatted with
		// the bubble's own name.
		if (balloonStyle == null) {
			LockScreenHelper.refreshMessageBox(getActivity(), tvStarName, tvMessage, true);
		} else {
			tvStarName.setText(getStarName());
			tvMessage.setText(getString(R.string.lsDefaultMsg, getMyName()));
		}
		// Overwrites the part being edited with the current name in big, bold, underlined text, so
		// the preview marks what the field changes.
		printDefaultMsg();

		etInputName.setOnEditorActionListener(this);
		etInputName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the field brings back the highlighted current name; any other text
				// replaces it. For example, typing "Ann" in My mode shows lsDefaultMsg with a bold
				// "Ann".
				if (s.length() == 0)
					printDefaultMsg();
				else {
					if (inputType == InputType.My)
						tvMessage.setText(getHtmlDafaultMsg(s.toString()));
					else
						tvStarName.setText(getHtmlDafaultMsg(s.toString()));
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

	@SuppressWarnings("deprecation")
	public Spanned getHtmlDafaultMsg(String str) {
		// My puts the wrapped text into lsDefaultMsg as its format argument and parses the whole
		// string as HTML. Star parses only the wrapped name.
		if (inputType == InputType.My)
			return Html.fromHtml(getString(R.string.lsDefaultMsg,
					"<big><b><u>" + str + "</u></b></big>"));
		else
			return Html.fromHtml("<big><b><u>" + str + "</u></b></big>");
	}
	
	private void printDefaultMsg(){
		if (inputType == InputType.My)
			tvMessage.setText(getHtmlDafaultMsg(getMyName()));
		else
			tvStarName.setText(getHtmlDafaultMsg(getStarName()));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Saves before notifying, so a listener on Complete already sees the new name. Cancel only
		// notifies.
		if (id == R.id.butComplete) {
			doneInputName();

			if (listener != null)
				listener.OnClick_Complete(this);
		} else if (id == R.id.butCancel) {
			if (listener != null)
				listener.OnClick_Cancel(this);
		}
		// Runs for every click that reaches here, so both buttons close the dialog.
		dismissDialog();
	}

	/**
	 * Writes whatever the field holds, including an empty string, to the bubble when one is set,
	 * and otherwise through LockScreenHelper.
	 */
	private void doneInputName() {
		if (balloonStyle != null) {
			if (inputType == InputType.My)
				balloonStyle.callMyName = etInputName.getText().toString();
			else
				balloonStyle.callStarName = etInputName.getText().toString();
		} else if (inputType == InputType.My)
			LockScreenHelper.setMyName(getActivity(), etInputName.getText()
					.toString());
		else
			LockScreenHelper.setStarName(getActivity(), etInputName.getText()
					.toString());
	}

	private void dismissDialog() {
		// Clearing the field fires onTextChanged with length 0, which puts the default preview
		// back before the dialog closes.
		etInputName.setText("");
		CommonUtil.hideKeyboard(getActivity(), etInputName);
		dismiss();
	}

	/**
	 * Optional; while it is null, buttons still save and close but no one is told.
	 */
	private InputNameClickListener listener;

	public interface InputNameClickListener {
		void OnClick_Complete(Fm_Dlg_InputName dialog);

		void OnClick_Cancel(Fm_Dlg_InputName dialog);
	}

	public void setOnClickListener(InputNameClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME actions pass a null event, so the null check lets Enter from a hardware key also
		// commit. Saving here skips the listener. Returning false leaves the action unconsumed.
		if (actionId == EditorInfo.IME_ACTION_DONE || event != null
				&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			doneInputName();
			dismissDialog();
		}

		return false;
	}
}
