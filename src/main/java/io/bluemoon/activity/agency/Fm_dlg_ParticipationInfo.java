/*
 * Collects a user's name, cell phone and birthday to join an event and sends them to the server.
 * Each field has a text watcher that swaps a check or minus icon, records a pass/fail flag in a
 * shared array and then enables or disables the done button. The fields are prefilled from shared
 * preferences after the watchers are attached, so saved values are checked like typed ones.
 * Pressing done saves the values, sends a join request and, on success or "alreadyJoined", marks
 * the notice list as joined and closes the dialog.
 */
package io.bluemoon.activity.agency;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.notice.Fm_NoticeList_Base;
import io.bluemoon.base.DialogFragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.EventUserDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.StringUtil;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class Fm_dlg_ParticipationInfo extends DialogFragmentBase implements View.OnClickListener {

	private EditText etName;
	private EditText etCellPhone;
	private EditText etBirthDay;
	private View tvDone;
	private int NAME = 0;
	private int CELLPHONE = 1;
	private int BIRTHDAY = 2;
	/**
	 * One flag per field, indexed by NAME, CELLPHONE and BIRTHDAY; true means that field passed
	 * its check.
	 */
	private Boolean[] arrIsInvalid = new Boolean[BIRTHDAY+1];
	private int noticeCode;
	Fm_NoticeList_Base fm;
	private Drawable icon_check;
	private Drawable icon_minus;
	
	/**
	 * The framework recreates fragments through this no-argument constructor, so fm is null on a
	 * recreated dialog and only noticeCode comes back, from the arguments.
	 */
	public Fm_dlg_ParticipationInfo(){}
	
	public static Fm_dlg_ParticipationInfo newInstance(int noticeCode,Fm_NoticeList_Base fm){
		Fm_dlg_ParticipationInfo dlg = new Fm_dlg_ParticipationInfo();
		dlg.noticeCode = noticeCode;
		Bundle args = new Bundle();
		// noticeCode is also put in the arguments so that onCreateView can restore it after the
		// fragment is recreated.
		args.putInt("noticeCode", noticeCode);
		dlg.setArguments(args);
		dlg.fm = fm;
		return dlg;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A transparent window background lets the layout draw its own shape.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable( 0x00000000 ));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (getArguments() != null)
			noticeCode = getArguments().getInt("noticeCode", noticeCode);
		
		// The array holds boxed Booleans that start as null; filling them with false first keeps
		// the unboxing loop in isSubmitAbleTest from failing before every field has been edited.
		Arrays.fill(arrIsInvalid, false);
		
		View view = inflater.inflate( R.layout.fm_dlg_participation_info, null);
		initViews(view);
		
		
		
		return view;
	}
	
	public void initViews(View v){
		etName = (EditText) v.findViewById(R.id.etName);
		etCellPhone = (EditText) v.findViewById(R.id.etCellPhone);
		etBirthDay = (EditText) v.findViewById(R.id.etBirthDay);
		
		tvDone = v.findViewById(R.id.tvDone);
		tvDone.setOnClickListener(this);
		
		
		etName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean isVaild = StringUtil.isValidId(s.toString(),getActivity());
				
				if(isVaild){
					etName.setCompoundDrawablesWithIntrinsicBounds(null, null, getCheckedIcon(), null);
					// Setting a flag to true only enables done if isSubmitAbleTest finds the other
					// two flags true as well; a failing field disables done directly.
					arrIsInvalid[NAME] = true;
					isSubmitAbleTest();
				}else{
					etName.setCompoundDrawablesWithIntrinsicBounds(null, null, getMinusIcon(), null);
					arrIsInvalid[NAME]= false;
					tvDone.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		etCellPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean isValidCellPhone = isValidCellPhone(s.toString());
				
				if(isValidCellPhone){
					etCellPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, getCheckedIcon(), null);
					arrIsInvalid[CELLPHONE] = true;
					isSubmitAbleTest();
				}else{
					etCellPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, getMinusIcon(), null);
					arrIsInvalid[CELLPHONE]= false;
					tvDone.setEnabled(false);
				}
			}
			
			private boolean isValidCellPhone(String s) {
				boolean result;
				
				if( StringUtil.isEmpty(s) ){
					result = false;
				}else{
					// Three digits, an optional separator, three or four digits, an optional
					// separator and four digits, all of which must match the whole text;
					// "010-1234-5678" and "01012345678" both pass.
					Pattern pattern = Pattern.compile("([\\d]{3}[ -\\/]?[\\d]{3,4}[ -\\/]?[\\d]{4})");
					Matcher matcher = pattern.matcher(s);
					result = matcher.matches();
				}
				
				return result;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		etBirthDay.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean isValidBirthDay = isValidBirthDay(s.toString());
				
				if(isValidBirthDay){
					etBirthDay.setCompoundDrawablesWithIntrinsicBounds(null, null, getCheckedIcon(), null);
					arrIsInvalid[BIRTHDAY] = true;
					isSubmitAbleTest();
				}else{
					etBirthDay.setCompoundDrawablesWithIntrinsicBounds(null, null, getMinusIcon(), null);
					arrIsInvalid[BIRTHDAY]= false;
					tvDone.setEnabled(false);
				}
			}
			
			private boolean isValidBirthDay(String s) {
				boolean result;
				
				if( StringUtil.isEmpty(s) ){
					result = false;
				}else{
					// Two to four digits, then one or two, then one or two, with optional
					// separators; "1990-01-15" and "900115" both match the whole text.
					Pattern pattern = Pattern.compile("([\\d]{2,4}[ -\\/]?[\\d]{1,2}[ -\\/]?[\\d]{1,2})"); 
					Matcher matcher = pattern.matcher(s);
					result = matcher.matches();
				}
				
				return result;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// This runs after all three watchers are attached, so each append below fires a watcher
		// and the restored values set their icons, flags and the done button.
		inputLastInputedUserInfo();
		
	}
	
	private final String PREF_EVENT_JOIN_INFO_NAME = "eventJoinInfo_Name";
	private final String PREF_EVENT_JOIN_INFO_CELLPHONE = "eventJoinInfo_CellPhone";
	private final String PREF_EVENT_JOIN_INFO_BIRTHDAY = "eventJoinInfo_BirthDay";
	
	private void inputLastInputedUserInfo(){
		String lastName = CommonUtil.getSharedPreferences( getActivity(), PREF_EVENT_JOIN_INFO_NAME, "");
		String lastCellPhone = CommonUtil.getSharedPreferences( getActivity(), PREF_EVENT_JOIN_INFO_CELLPHONE, "");
		String lastBitrhDay = CommonUtil.getSharedPreferences( getActivity(), PREF_EVENT_JOIN_INFO_BIRTHDAY, "");
		
		if( !StringUtil.isEmpty(lastName) ){
			etName.append(lastName);
		}
		
		if( !StringUtil.isEmpty(lastCellPhone) ){
			etCellPhone.append(lastCellPhone);
		}
		
		if( !StringUtil.isEmpty(lastBitrhDay) ){
			etBirthDay.append(lastBitrhDay);
		}
	}

	// 더블클릭 방지
	Handler handler = new Handler();
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.tvDone) {

			// The enabled state is read before disabling, so after 500 ms the button goes back to
			// what it was and a second tap inside that window is ignored.
			final boolean isEnableFandom = tvDone.isEnabled();
			tvDone.setEnabled(false);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tvDone.setEnabled(isEnableFandom);
				}
			}, 500);
			// 더블클릭 방지 end

			submit();
		}
	}
	
	private void submit(){
		String name = etName.getText().toString();
		String cellPhone = etCellPhone.getText().toString();
		String birthDay = etBirthDay.getText().toString();
		// Space, slash and dash each become a dash, so "010/1234/5678" is sent and saved as
		// "010-1234-5678".
		cellPhone = cellPhone.replaceAll("[ \\/-]", "-"); //휴대전화 번호 형식을 통일
		
		//입력한 유저정보를 로컬에 저장한다.
		CommonUtil.setSharedPreferences( getActivity(), PREF_EVENT_JOIN_INFO_NAME, name);
		// The values are saved before the request is sent, so they are prefilled next time
		// whatever the server answers.
		CommonUtil.setSharedPreferences( getActivity(), PREF_EVENT_JOIN_INFO_CELLPHONE, cellPhone);
		CommonUtil.setSharedPreferences( getActivity(), PREF_EVENT_JOIN_INFO_BIRTHDAY, birthDay);
		
		// The progress dialog is closed in OnThreadEnd.
		DialogUtil.getInstance().showProgressDialog(getActivity(),R.string.loading);
		
		
		EventUserDTO dto = new EventUserDTO();
		dto.type = 1;
		dto.itemID = noticeCode;
		dto.realName = name;
		dto.cellPhone = cellPhone;
		dto.birthDay = birthDay;
		String url = InitUrlHelper.joinEvent(dto);
		RequestData.get().request(url, true, new RequestDataListener() {
			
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
				// Other results and OnFail leave the dialog open with no message, so the user can
				// press done again.
				if(result.equals("alreadyJoined")){
					DialogUtil.getInstance().showToast(getActivity(), R.string.alreadyJoinedEvent);
					complete();
				}else if( RequestDataHelper.isSuccess(result) ){
					DialogUtil.getInstance().showToast(getActivity(), R.string.participated);
					complete();
				}
			}
		});
		
	}
	
	public void complete(){
		if (fm != null)
			fm.setJoined(noticeCode);
		// The allowing-state-loss variant avoids an exception when the response arrives after the
		// activity has saved its state.
		super.dismissAllowingStateLoss();
	}
	
	/**
	 * Enables done only when every flag in arrIsInvalid is true; it stops at the first false flag.
	 */
	private void isSubmitAbleTest(){
		boolean isAble = true;
		
		for(boolean isValid : arrIsInvalid){
			if(!isValid){
				isAble = false;
				break;
			}
		}
		
		if(isAble){
			tvDone.setEnabled(true);
		}else{
			tvDone.setEnabled(false);
		}
	}
	
	/**
	 * The drawable is loaded on first use and then reused for every field.
	 */
	public Drawable getCheckedIcon() {
		if( icon_check == null ){
			icon_check = getResources().getDrawable( R.drawable.i_valid_ok );
		}
		
		return icon_check;
	}

	public Drawable getMinusIcon() {
		if( icon_minus == null ){
			icon_minus = getResources().getDrawable( R.drawable.i_valid_default );
		}
		
		return icon_minus;
	}
}
