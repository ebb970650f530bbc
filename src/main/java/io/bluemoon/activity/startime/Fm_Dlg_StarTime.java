/*
 * Shows a star time entry as a dialog in one of two modes. Built from a StarTimeDTO, it shows the
 * time with a birthday or month-day line; built from a MessageDTO, it shows the record's date,
 * time and rank. Each factory sets starTimeDTO and mode before the dialog is shown. onCreateView
 * then styles the window, inflates the layout and hands it to initViews, which reads mode to pick
 * the visible views and their text.
 */
package io.bluemoon.activity.startime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.DialogFragmentBase;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.StarTimeDTO;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.ImageUtil;
import io.bluemoon.utils.StringUtil;

public class Fm_Dlg_StarTime extends DialogFragmentBase implements View.OnClickListener {

	StarTimeDTO starTimeDTO;
	int rank;

	public static Fm_Dlg_StarTime newInstance(Context context, StarTimeDTO dto) {

		Fm_Dlg_StarTime fm = new Fm_Dlg_StarTime();
		fm.starTimeDTO = dto;
		fm.mode = fm.MODE_SHOW_TIME;
		// Fields set here are not kept in arguments, so retaining the instance is what carries
		// them across activity recreation.
		fm.setRetainInstance(true);
		return fm;
	}

	public static Fm_Dlg_StarTime newInstance(Context context, MessageDTO dto) {

		Fm_Dlg_StarTime fm = new Fm_Dlg_StarTime();

		int tagPresetID = 0;
		// Only the first preset ID is used; a null or empty array leaves the ID at 0.
		if (dto.starTimeArtistTagPresetIDs != null && dto.starTimeArtistTagPresetIDs.length > 0) {
			tagPresetID = dto.starTimeArtistTagPresetIDs[0];
		}

		fm.starTimeDTO = new StarTimeDTO(tagPresetID, dto.starTimeText, dto.starTimeYyyyMmddHHmm);
		fm.mode = fm.MODE_SHOW_RANK;
		// rank is read only by the rank branch of initViews.
		fm.rank = dto.starTimeRank;
		fm.setRetainInstance(true);
		return fm;
	}

	final int MODE_SHOW_TIME = 0;
	final int MODE_SHOW_RANK = 1;

	/**
	 * Instance initializers run before the factories assign mode, so this default only stands when
	 * no factory sets it.
	 */
	int mode = MODE_SHOW_TIME;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// requestFeature has to run before the dialog's content is set, which is why it sits
		// before the view is returned.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		View v = inflater.inflate(R.layout.fm_dlg_startime, null);

		initViews(v);

		return v;
	}

	public void initViews(View v) {

		// With no activity or DTO, every view keeps its layout defaults and no click listeners are
		// attached.
		if (CommonUtil.hasNull(getActivity(), starTimeDTO))
			return;

		ImageView ivStar = (ImageView) v.findViewById(R.id.ivStar);
		TextView tvStarTime = (TextView) v.findViewById(R.id.tvStarTime);
		TextView tvBirthDayInfo = (TextView) v.findViewById(R.id.tvBirthDayInfo);

		TextView tvStarTimeText = (TextView) v.findViewById(R.id.tvStarTimeText);

		TextView tvRank = (TextView) v.findViewById(R.id.tvRank);

		GlideHelper.displayStar(getActivity(), starTimeDTO.tagPresetID, ImageUtil.IMAGE_SIZE._800x500, ivStar);

		v.findViewById(R.id.butShowAlarmSetting).setOnClickListener(this);
		v.findViewById(R.id.butClose).setOnClickListener(this);

		// Despite the name this holds the hour; an hour of 0 becomes 12 for this variable only.
		int birthDay_MM = starTimeDTO.getHour();
		String birthDay_dd = StringUtil.markToZeroForTime(starTimeDTO.getMin());
		if (birthDay_MM == 0) {
			birthDay_MM = 12;
		}

		if (mode == MODE_SHOW_RANK) { // 랭킹공개

			tvBirthDayInfo.setVisibility(View.GONE);
			tvRank.setVisibility(View.VISIBLE);

			// For a value in yyyyMMddHHmm form, dividing by 10^6 drops day, hour and minute, and %
			// 100 keeps the month; dividing by 10^4 and taking % 100 keeps the day.
			int record_MM = (int) (starTimeDTO.getYyyyMMddHHmm() / 1000000L % 100);
			int record_dd = (int) (starTimeDTO.getYyyyMMddHHmm() / 10000L % 100);
			String AM_PM = starTimeDTO.isAM() ? "AM" : "PM";

			// This branch passes the raw getHour value, not the 0-to-12 adjusted one.
			tvStarTime.setText(Html.fromHtml(getString(R.string.starTimeRankWhen_html, record_MM, record_dd, AM_PM, starTimeDTO.getHour(), birthDay_dd)));
			tvStarTimeText.setText(starTimeDTO.starTimeText);
			tvRank.setText(getString(R.string.rank, rank));

		} else { // 나의 아티스트별 별시간을 표시한다

			tvBirthDayInfo.setVisibility(View.VISIBLE);
			tvRank.setVisibility(View.GONE);

			tvStarTime.setText(starTimeDTO.getHourToPrint() + ":" + birthDay_dd);

			String nowStarTime_Html = getString(R.string.nowStarTime_Html, starTimeDTO.starTimeText);
			tvStarTimeText.setText(Html.fromHtml(nowStarTime_Html));

			// Equal IDs select the plain month-day string instead of the born format.
			boolean isSameArtistID = starTimeDTO.artistID == starTimeDTO.artistPersonalID;
			String birthDay_html;

			if (isSameArtistID) { // 그룹일 경우 생일이 아닌 데뷔일자 표시
				birthDay_html = getString(R.string.monthDay, birthDay_MM, birthDay_dd);
			} else {
				birthDay_html = getString(R.string.birthDay_MM_DD_born, birthDay_MM, birthDay_dd);
			}
			tvBirthDayInfo.setText(Html.fromHtml(birthDay_html));
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.butShowAlarmSetting) {
			// The host activity must be a FandomBaseActivity, or this cast throws.
			StarTimeAlarmSettingActivity.startActivity((FandomBaseActivity) getActivity());
		}

		// Every click, including the close button, ends here.
		dismiss();
	}
}
