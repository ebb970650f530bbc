/*
 * Form for adding (mode 0) or editing (mode 1) a lock message: its text with name placeholders,
 * the days it applies to and a time range. setThrowArguments reads the mode, and in edit mode also
 * the stored DTO. initViews connects the views, then either builds a default DTO (all days,
 * 00:00–24:00) or calls setData, which replays the stored values through clickDate and clickTime
 * so the highlights match. Taps and the time picker callback change the shared messageDTO in
 * place. The confirm menu item sorts the days, inserts or updates the message through DBHandler,
 * flags Fm_MessageList to reload and navigates back.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltator.fandomMainLibrary.R;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.LockMessageDTO;
import io.bluemoon.db.dto.LockThemeDTO;
import io.bluemoon.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Multi Lock Message 추가, 수정시. Timepicker를 가지고 있음.
 */
public class Fm_MessageAdd extends FragmentWithAllowBackPressed implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {

	private Button btnMyName;
	private EditText etMsg;
	private TextView tvTextLength;

	private TextView[] tvDay;
	private TextView tvWholeTime, tvTimeChoose;

	private LinearLayout llTime;
	private TextView tvStartTime, tvEndTime;
	/**
	 * Tells onTimeSet which end of the range the shared picker is editing; onClick sets it just
	 * before showing the dialog.
	 */
	private int timeType; //0 : start, 1:end
	/**
	 * The DTO that every control edits directly. In mode 0 initViews creates it; in mode 1 it
	 * comes from the arguments.
	 */
	private LockMessageDTO messageDTO;
	/**
	 * The current lock theme; its balloon style supplies the bitmap drawn over each "%s"
	 * placeholder.
	 */
	private LockThemeDTO themeDTO;

	private TimePickerDialog timePickerDialog;
	int mode = 0;

	public Fm_MessageAdd() {
		super(R.layout.fm_message_add);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isReset) {

		}
		setHasOptionsMenu(true);

	}

	@Override
	protected void setThrowArguments(Bundle args) {
		super.setThrowArguments(args);
		// getInt returns 0 when the key is missing, so a bundle without "mode" opens the add form.
		mode = args.getInt("mode"); //0 : add 1 : update
		if (mode == 1) {
			messageDTO = (LockMessageDTO) args.getParcelable("data");
		}
		
	}

	@Override
	public void initViews(LayoutInflater inflater, View v) {

		Calendar calendar = Calendar.getInstance();
		// The picker starts at the current hour and minute, and this one dialog is used for both
		// the start and the end time.
		timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);

		btnMyName = (Button) v.findViewById(R.id.btnMyName);
		etMsg = (EditText) v.findViewById(R.id.etMsg);
		tvTextLength = (TextView) v.findViewById(R.id.tvTextLength);

		// Index 0 is the "whole week" entry and 1 to 7 are Monday to Sunday; these indexes are the
		// values kept in messageDTO.day.
		tvDay = new TextView[8];
		tvDay[0] = (TextView) v.findViewById(R.id.tvWhole);
		tvDay[1] = (TextView) v.findViewById(R.id.tvMon);
		tvDay[2] = (TextView) v.findViewById(R.id.tvTue);
		tvDay[3] = (TextView) v.findViewById(R.id.tvWed);
		tvDay[4] = (TextView) v.findViewById(R.id.tvThu);
		tvDay[5] = (TextView) v.findViewById(R.id.tvFri);
		tvDay[6] = (TextView) v.findViewById(R.id.tvSat);
		tvDay[7] = (TextView) v.findViewById(R.id.tvSun);

		tvWholeTime = (TextView) v.findViewById(R.id.tvWholeTime);
		tvTimeChoose = (TextView) v.findViewById(R.id.tvTimeChoose);

		llTime = (LinearLayout) v.findViewById(R.id.llTime);
		tvStartTime = (TextView) v.findViewById(R.id.tvStartTime);
		tvEndTime = (TextView) v.findViewById(R.id.tvEndTime);

		for (TextView tv : tvDay)
			tv.setOnClickListener(this);

		tvWholeTime.setOnClickListener(this);
		tvTimeChoose.setOnClickListener(this);
		tvStartTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);

		// The 40-character limit matches the "/40" counter text and the check in addMention, which
		// allows at most 38 characters so the two characters of "%s" still fit.
		int maxLength = 40;
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(maxLength);
		etMsg.setFilters(filterArray);
		etMsg.setMaxLines(3);
		etMsg.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				tvTextLength.setText(etMsg.getText().length() + "/40");

			}
		});
		btnMyName.setOnClickListener(this);

		themeDTO = LockThemeHelper.getInstance().getCurrLockTheme(getActivity());

		switch (mode) {
			case 0:
				//message 새로 생성.
				getRealActivity().setTitle(getString(R.string.message_add)); 
				messageDTO = new LockMessageDTO();
				// By default day 0 (whole week) is selected, and the times are set to the
				// 00:00/24:00 pair that setData and clickTime(0) treat as the whole day.
				messageDTO.day.add(0);
				messageDTO.startTime = "00:00";
				messageDTO.endTime = "24:00";

				break;
			case 1:
				// 메세지 수정
				getRealActivity().setTitle(getString(R.string.message_update));
				setData(); 
				
				break;

			default:
				break;

		}

	}
	
	/**
	 * 받은 메세지 && theme && message로 정보를 셋팅함.
	 */
	public void setData(){
		
		// The stored days are copied and the list is emptied, then clickDate adds each one back.
		// This gives every view its highlight, and because clickDate toggles, calling it on the
		// already filled list would remove the days instead.
		ArrayList<Integer> list = (ArrayList<Integer>) messageDTO.day.clone();
		messageDTO.day.clear();
		for(Integer v : list)
		{
			clickDate(v);
		}
		
		// Only the exact pair 00:00/24:00 counts as the whole day. Any other pair shows the range
		// row, with each stored time formatted by timeDescStr.
		if (messageDTO.startTime.equals("00:00") && messageDTO.endTime.equals("24:00")) {
			clickTime(0);
		}
		else
		{
			tvWholeTime.setBackgroundResource(R.drawable.bg_official_list_p);
			tvWholeTime.setTextColor(getResources().getColor(R.color.lockMessageDayGray));
			
			tvTimeChoose.setBackgroundResource(R.drawable.bg_official_list);
			tvTimeChoose.setTextColor(getResources().getColor(R.color.red1));

			llTime.setVisibility(View.VISIBLE);
			
			
			String time = LockThemeHelper.getInstance().timeDescStr(messageDTO.startTime);
			tvStartTime.setText(time);
			
			time = LockThemeHelper.getInstance().timeDescStr(messageDTO.endTime);
			tvEndTime.setText(time);
		}

		// edittext에 bitmap setting
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(messageDTO.message);
		int lastPos = 0;
		Bitmap bd = ViewUtil.getLockMessageBitmap(getRealActivity(), themeDTO.balloonStyle.callMyName, 14);

		// Every "%s" placeholder in the stored text is covered with an ImageSpan of the name
		// bitmap, so the edit field shows the image while the text still holds "%s".
		while (true) {

			int pos = sb.toString().indexOf("%s", lastPos);
			if (pos == -1)
				break;
			sb.setSpan(new ImageSpan(bd), pos, pos + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			lastPos = pos + 2; // %s로 할경우 이리와야 댐 안그럼 "%ssss%s"경우
			// 처음%s 처리하고 "sssss"에서 %를 찾아버림
		}

		etMsg.setText(sb);

		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Day views do not match any id in the else-if chain below, so a tap on a day is handled
		// only by this loop.
		for (int i = 0; i < tvDay.length; i++) {
			if (tvDay[i].getId() == id) {
				clickDate(i);
				break;
			}
		}

		if (id == R.id.btnMyName) {
			addMention();
		} else if (id == R.id.tvWholeTime) {
			clickTime(0);

		} else if (id == R.id.tvTimeChoose) {
			clickTime(1);
		} else if (id == R.id.tvStartTime) {
			timeType = 0;
			timePickerDialog.show(getFragmentManager(), "startTime");
		} else if (id == R.id.tvEndTime) {
			timeType = 1;
			timePickerDialog.show(getFragmentManager(), "endTime");
		}

	}

	// 요일 선택시.
	private void clickDate(int num) {
		// v is an Integer, so remove(Object) drops that value rather than the element at index v.
		// The return right after the removal ends the loop before the iterator moves on.
		for (Integer v : messageDTO.day) {
			// 이미 있으면 remove
			if (v == num) {

				// remove 다시 index값으로 default처리
				messageDTO.day.remove(v);

				tvDay[num].setBackgroundResource(R.drawable.bg_official_list_p);
				tvDay[num].setTextColor(getResources().getColor(R.color.lockMessageDayGray));
				return;
			}
		}
		// 선택한 것이 전체인경우 전체만 남기고 다지우기
		if (num == 0) {
			// Choosing the whole week (0) clears every other day and greys all eight entries
			// before 0 is added below. Choosing a weekday removes 0 instead, so after any call 0
			// and a weekday are never selected together.
			messageDTO.day.clear();
			for (int i = 0; i < 8; i++) {
				tvDay[i].setBackgroundResource(R.drawable.bg_official_list_p);
				tvDay[i].setTextColor(getResources().getColor(R.color.lockMessageDayGray));
			}
		} else {
			// 선택한 것이 전체가 아닐경우 전체 항목 검은색으로 바꾸고 항목 빼기
			for (Integer v : messageDTO.day) {
				if (v == 0) {
					// The break ends iteration right after the list is changed.
					messageDTO.day.remove(v);
					break;
				}
			}
			tvDay[0].setBackgroundResource(R.drawable.bg_official_list_p);
			tvDay[0].setTextColor(getResources().getColor(R.color.lockMessageDayGray));
		}

		// Example: day = {0}, then tapping Tue (2) removes 0 and greys it, makes day {2} and turns
		// Tue red.
		messageDTO.day.add(num);
		tvDay[num].setBackgroundResource(R.drawable.bg_official_list);
		tvDay[num].setTextColor(getResources().getColor(R.color.red1));

	}

	// 시간대 선택시.
	private void clickTime(int num) {

		// Case 0 writes the whole-day marker 00:00/24:00. Case 1 resets the range to 00:00–23:59
		// with matching labels, so the range starts out covering the whole day.
		switch (num) {
			case 0: // 전체
				tvWholeTime.setBackgroundResource(R.drawable.bg_official_list);
				tvWholeTime.setTextColor(getResources().getColor(R.color.red1));

				tvTimeChoose.setBackgroundResource(R.drawable.bg_official_list_p);
				tvTimeChoose.setTextColor(getResources().getColor(R.color.lockMessageDayGray));

				llTime.setVisibility(View.GONE);
				messageDTO.startTime = "00:00";
				messageDTO.endTime = "24:00";
				break;
			case 1: // 구간
				tvWholeTime.setBackgroundResource(R.drawable.bg_official_list_p);
				tvWholeTime.setTextColor(getResources().getColor(R.color.lockMessageDayGray));

				tvTimeChoose.setBackgroundResource(R.drawable.bg_official_list);
				tvTimeChoose.setTextColor(getResources().getColor(R.color.red1));

				llTime.setVisibility(View.VISIBLE);

				tvStartTime.setText("00:00 AM");
				tvEndTime.setText("11:59 PM");

				messageDTO.startTime = "00:00";
				messageDTO.endTime = "23:59";
				break;
		}

	}

	private void addMention() {
		// At most 38 characters, so the total stays within the 40-character filter once the
		// two-character placeholder is inserted.
		if (etMsg.getText().length() <= 38) {
			// cursor position
			SpannableStringBuilder sb = new SpannableStringBuilder();
			// The text is split at the start of the selection and "%s" is inserted there. setText
			// replaces all the content, so every placeholder, old and new, gets its span again.
			String frontStr = etMsg.getText().toString().substring(0, etMsg.getSelectionStart());
			String endStr = etMsg.getText().toString().substring(etMsg.getSelectionStart(), etMsg.getText().toString().length());
			sb.append(frontStr);
			sb.append("%s");
			sb.append(endStr);

			int lastPos = 0;
			Bitmap bd = ViewUtil.getLockMessageBitmap(getRealActivity(), themeDTO.balloonStyle.callMyName, 14);

			while (true) {
				int pos = sb.toString().indexOf("%s", lastPos);
				if (pos == -1)
					break;
				sb.setSpan(new ImageSpan(bd), pos, pos + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				lastPos = pos + 2;
			}
			etMsg.setText(sb);

			// Example: text "Hi " with the cursor at 3 becomes "Hi %s", and the cursor moves to 5,
			// just after the image.
			etMsg.setSelection(frontStr.length() + 2);// +2 : "%s" 앞단 depth+2에 커서 위치.
		}

		else
			Toast.makeText(getActivity(), getString(R.string.overMessage), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

		switch (timeType) {
			case 0:
				// Times are compared as minutes since midnight, parsed from fixed "HH:MM"
				// positions, so stored times must have two-digit hours and minutes. Example: end
				// "23:59" gives 1439; a start equal to the end is accepted, but a later one is
				// rejected.
				int time = (Integer.parseInt(messageDTO.endTime.substring(0, 2)) * 60) + (Integer.parseInt(messageDTO.endTime.substring(3, 5)));
				if (((hourOfDay * 60) + minute) > time) {
					Toast.makeText(getActivity(), getString(R.string.startTimeOver), Toast.LENGTH_SHORT).show();
				} else {

					messageDTO.startTime = String.format("%02d:%02d", hourOfDay, minute);

					String ampm;

					// Hour 12 is shown as 12 PM, 13 as 01 PM, and 0 stays 00 AM, matching the
					// "00:00 AM" label that clickTime sets.
					if (isPM(hourOfDay)) {
						ampm = "PM";
						// 13 시 -> 1 pm
						if (hourOfDay > 12)
							hourOfDay -= 12;
					} else
						ampm = "AM";
					String format = String.format("%02d:%02d ", hourOfDay, minute) + ampm;
					tvStartTime.setText(format);
				}
				break;
			case 1:
				// The end must not be earlier than the start but may equal it. Example: with start
				// 09:00 (540), an end of 08:30 (510) shows a toast and endTime is left unchanged.
				time = (Integer.parseInt(messageDTO.startTime.substring(0, 2)) * 60) + (Integer.parseInt(messageDTO.startTime.substring(3, 5)));
				if (((hourOfDay * 60) + minute) < time) {
					Toast.makeText(getActivity(), getString(R.string.endTimeOver), Toast.LENGTH_SHORT).show();
				} else {
					messageDTO.endTime = String.format("%02d:%02d", hourOfDay, minute);
					String ampm;

					if (isPM(hourOfDay)) {
						ampm = "PM";
						// 13 시 -> 1 pm
						if (hourOfDay > 12)
							hourOfDay -= 12;
					} else
						ampm = "AM";
					String format = String.format("%02d:%02d ", hourOfDay, minute) + ampm;
					tvEndTime.setText(format);
				}
				break;
		}
	}

	private boolean isPM(int hourOfDay) {
		return hourOfDay >= 12;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_lock_message_add, menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.mConfirm) {

			// A blank or whitespace-only message shows a toast and nothing is saved.
			if (!etMsg.getText().toString().trim().equals("")) {
				messageDTO.message = etMsg.getText().toString().trim();

				// 정렬..
				Collections.sort(messageDTO.day, new Comparator<Integer>() {
					@Override
					public int compare(Integer obj1, Integer obj2) {
						return obj1 < obj2 ? -1 : obj1 > obj2 ? 1 : 0;

					}
				});

				switch (mode) {
					case 0:
						DBHandler.getInstance().insertLockMessage(messageDTO);
						Toast.makeText(getActivity(), getString(R.string.add_message_text), Toast.LENGTH_SHORT).show();
						break;

					case 1:
						DBHandler.getInstance().updateLockMessage(messageDTO);

						Toast.makeText(getActivity(), getString(R.string.udpate_message_text), Toast.LENGTH_SHORT).show();
						break;

				}

				// Static flag that Fm_MessageList checks in onActivityCreated to reload its list
				// from the first page.
				Fm_MessageList.dataChanged = true;

				// The screen navigates back only after a save; super.onOptionsItemSelected is
				// still called for every item.
				getRealActivity().onBackPressed();
			} else
				Toast.makeText(getActivity(), getString(R.string.no_message), Toast.LENGTH_SHORT).show();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public FandomBaseActivity getRealActivity() {
		return ((FandomBaseActivity) getActivity());
	}
}
