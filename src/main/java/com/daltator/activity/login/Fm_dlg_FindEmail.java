/*
 * Dialog that looks up the e-mail accounts tied to a nickname. In step 1 a text watcher swaps the
 * field's check or minus icon and enables submit only for non-blank input. Submitting resets the
 * shared RequestBundle and calls findEmail, which shows a progress dialog and requests the list
 * through RequestArrayData, parsing the reply with ParseHelper into the bundle that also backs the
 * list adapter. On success the dialog switches to step 2, sizes the list to its rows and hides the
 * keyboard. The no-more callback shows a not-found message, and the progress dialog closes when
 * the request thread ends.
 */
package com.daltator.activity.login;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.ViewUtil;

import java.util.ArrayList;

public class Fm_dlg_FindEmail extends DialogFragment implements View.OnClickListener
{	
	private ScrollView svFindEmail;

	private LinearLayout llFindEmailStep1;
	private LinearLayout llFindEmailStep2;
	private TextView tvInvaildInfo;
	private TextView tvNotExistEmail;
	private EditText etNickName;
	private View butForgotEmailSubmit;
	private View butReturnEmailSubmit;
	private ListView lvEmailList;

	/**
	 * Shared by the list adapter, the ListView binding and each findEmail request; clear resets it
	 * before a new search.
	 */
	public RequestBundle<UserInfoDTO> requestBundle;
	/**
	 * Last submitted nickname, which findEmail reads instead of the text box.
	 */
	public String nickName;

	/**
	 * Cached on first use by getCheckedIcon and getMinusIcon.
	 */
	private Drawable icon_check, icon_minus;

	Handler handler = new Handler();
	
	/**
	 * Taken from the host activity in initViews and used to hide the keyboard after a successful
	 * search.
	 */
	private InputMethodManager inputMethodManage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Transparent window background, so only the inflated layout's own background shows.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		// requestFeature must come before the dialog's content is set, which DialogFragment does
		// after onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.fm_dlg_findemail, null);
		initViews(v);

		return v;
	}

	public void initViews(View v)
	{
		svFindEmail = (ScrollView) v.findViewById(R.id.svFindEmail);

		llFindEmailStep1 = (LinearLayout) v.findViewById(R.id.llFindEmailStep1);
		llFindEmailStep2 = (LinearLayout) v.findViewById(R.id.llFindEmailStep2);
		tvInvaildInfo = (TextView) v.findViewById(R.id.tvInvalidInfo);
		tvNotExistEmail = (TextView) v.findViewById(R.id.tvNotExistEmail);
		ViewUtil.setHtmlText(getActivity(), v.findViewById(R.id.tvDescForgotEmail), R.string.descForgotEmail_html);
		butForgotEmailSubmit = v.findViewById(R.id.butForgotEmailSubmit);
		butForgotEmailSubmit.setOnClickListener(this);
		butReturnEmailSubmit = v.findViewById(R.id.butReturnEmailSubmit);
		butReturnEmailSubmit.setOnClickListener(this);

		etNickName = (EditText) v.findViewById(R.id.etNickName);
		etNickName.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

				// Trimmed, so input of only spaces counts as empty and keeps submit disabled.
				String sValue = s.toString().trim();
				if (sValue.length() > 0)
				{
					etNickName.setCompoundDrawablesWithIntrinsicBounds(null, null, getCheckedIcon(), null);
					butForgotEmailSubmit.setEnabled(true);
				}
				else
				{
					etNickName.setCompoundDrawablesWithIntrinsicBounds(null, null, getMinusIcon(), null);
					butForgotEmailSubmit.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		// Created before the adapter, because both the adapter and setListViewAndAdapter take this
		// bundle.
		requestBundle = new RequestBundle<UserInfoDTO>();
		lvEmailList = (ListView) v.findViewById(R.id.lvEmailList);
		AdapFindEmail adapFindEmail = new AdapFindEmail(getRealActivity(), this, requestBundle);
		lvEmailList.setAdapter(adapFindEmail);
		requestBundle.setListViewAndAdapter(getActivity(), lvEmailList, adapFindEmail, true);

		lvEmailList.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// The list sits inside svFindEmail; asking the scroll view not to intercept lets
				// the list scroll itself, and returning false leaves the event to the ListView's
				// normal handling.
				svFindEmail.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		
		inputMethodManage = (InputMethodManager) getRealActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Sets the list's height from its rows so it fits inside the scroll view; each row is built
	 * with getView and measured unconstrained. For example, three 40 px rows with a 2 px divider
	 * give 120 + 2*2 = 124 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter the height is left unchanged.
		if (listAdapter == null)
		{
			// pre-condition
			return;
		}

		int totalHeight = 0;

		// measure at most the first five items
		for (int i = 0; i < listAdapter.getCount() && i <= 4; i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		
		if (id == R.id.butForgotEmailSubmit)
		{
			nickName = etNickName.getText().toString();
			if (nickName != null && nickName.trim().length() > 0)
			{
				// Reset first so rows from an earlier search are dropped before the new request
				// fills the bundle.
				clear();
				findEmail(requestBundle);
			}
			else
			{
				// Blank or whitespace-only input shows the generic error text instead of sending a
				// request.
				tvInvaildInfo.setVisibility(View.VISIBLE);
				tvInvaildInfo.setText(R.string.unKnownErr);
			}
		}
		else if (id == R.id.butReturnEmailSubmit)
		{
			// Closes the dialog from step 2.
			getDialog().dismiss();
		}
	}
	
	private void clear()
	{
		if (requestBundle != null)
		{
			requestBundle.reset();
		}
	}

	/**
	 * Loaded once and reused on every keystroke.
	 */
	public Drawable getCheckedIcon()
	{
		if (icon_check == null)
		{
			icon_check = getResources().getDrawable(R.drawable.i_valid_ok);
		}

		return icon_check;
	}

	public Drawable getMinusIcon()
	{
		if (icon_minus == null)
		{
			icon_minus = getResources().getDrawable(R.drawable.i_valid_default);
		}

		return icon_minus;
	}

	public void findEmail(RequestBundle<UserInfoDTO> requestBundle)
	{
		// Guards again, so a blank nickname never reaches the request or opens the progress
		// dialog.
		if (nickName != null && nickName.trim().length() > 0)
		{
			DialogUtil.getInstance().showProgressDialog(getActivity(), R.string.loading);

			// The URL is built from the stored nickname as typed.
			RequestArrayData.get().request(InitUrlHelper.findEmail(nickName), requestBundle, 
				new RequestArrayDataListener<UserInfoDTO>()
				{
					@Override
					public Object OnParseData(ArrayList<UserInfoDTO> arrTemp, String result)
					{
						// Parses the response text into arrTemp through ParseHelper.
						return ParseHelper.getUserEmailList(arrTemp, result);
					}

					@Override
					public void OnDownloadSuccess(RequestBundle<UserInfoDTO> bundleOfChildList, ArrayList<UserInfoDTO> arrTemp, Object addtionalDataFromParsing)
					{
						llFindEmailStep1.setVisibility(View.GONE);
						llFindEmailStep2.setVisibility(View.VISIBLE);

						// Sized here, after the download, so the height counts the rows just
						// added.
						setListViewHeightBasedOnChildren(lvEmailList);

						butReturnEmailSubmit.setEnabled(true);
						
						// HIDE_NOT_ALWAYS closes the keyboard unless it was opened explicitly.
						inputMethodManage.hideSoftInputFromWindow(etNickName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}

					@Override
					public void OnDownloadSuccessButNoMore(RequestBundle<UserInfoDTO> bundleOfChildList, ArrayList<UserInfoDTO> arrTemp, Object addtionalDataFromParsing)
					{
						tvNotExistEmail.setVisibility(View.VISIBLE);
					}

					@Override
					public void OnThreadEnd(RequestBundle<UserInfoDTO> requestBundle)
					{
						// Runs at thread end to close the progress dialog opened in findEmail.
						DialogUtil.getInstance().dismissProgressDialog();
					}
				});
		}
	}

	/**
	 * Casts the host, so a host other than LoginBaseActivity throws ClassCastException in
	 * initViews.
	 */
	private LoginBaseActivity getRealActivity()
	{
		return (LoginBaseActivity) getActivity();
	}
}
