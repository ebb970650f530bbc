/*
 * Shows one schedule's details in a dialog, with buttons to add it to the user's schedule or to
 * close. The schedule is passed in through newInstance and kept only in a field, so the instance
 * is retained across configuration changes to keep it. initViews binds the views, and
 * ShowDayScheduleHelper fills them from scheduleDTO. onClick routes the chosen action to the host
 * ScheduleListBaseActivity and then dismisses.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.helper.ShowDayScheduleHelper;

public class Fm_Dlg_DayScheduleConfirm extends DialogFragment implements View.OnClickListener
{
	/**
	 * Not stored in arguments; only setRetainInstance keeps it, so a fresh instance made by the
	 * system would have it null.
	 */
	public ScheduleDTO scheduleDTO;
	/**
	 * Shared by all instances; true from onResume until onDestroy.
	 */
	public static boolean isLive = false;
	private TextView tvTitle;
	private TextView tvCategoryAndMems;
	private TextView tvTime;
	private TextView tvPlace;
	private TextView tvDescription;
	private Button butDismiss;
	private Button butAddDayScheDule;
	private LinearLayout llMain;
	private FrameLayout flDescription;

	public static Fm_Dlg_DayScheduleConfirm newInstance(ScheduleDTO scheduleDTO)
	{
		Fm_Dlg_DayScheduleConfirm fm = new Fm_Dlg_DayScheduleConfirm();
		fm.scheduleDTO = scheduleDTO;
		fm.setRetainInstance(true);
		return fm;
	}

	@Override
	public void onDestroyView()
	{
		// A retained DialogFragment's dialog would otherwise send its dismiss message when the
		// view is torn down on rotation, closing the dialog that was meant to survive.
		if( getDialog() != null && getRetainInstance() )
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.fm_dlg_day_schedule_confirm, null);
		initViews(view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		isLive = true;
	}

	@Override
	public void onDestroy()
	{
		isLive = false;
		super.onDestroy();
	}

	public void initViews(View v)
	{
		llMain = (LinearLayout) v.findViewById(R.id.llMain);
		llMain.setBackgroundResource(R.drawable.common_cell_top_blue);
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvCategoryAndMems = (TextView) v.findViewById(R.id.tvCategoryAndMems);
		tvTime = (TextView) v.findViewById(R.id.tvTime);
		tvPlace = (TextView) v.findViewById(R.id.tvPlace);
		flDescription = (FrameLayout) v.findViewById(R.id.flDescription);
		flDescription.setBackgroundResource(R.drawable.common_cell_mid);
		tvDescription = (TextView) v.findViewById(R.id.tvDescription);
		butAddDayScheDule = (Button) v.findViewById(R.id.butAddDayScheDule);
		butDismiss = (Button) v.findViewById(R.id.butDismiss);
		butAddDayScheDule.setOnClickListener(this);
		butDismiss.setOnClickListener(this);
		// All text and the description frame are filled by the helper from scheduleDTO, so these
		// views must already be bound here.
		ShowDayScheduleHelper.setContent(getActivity(), scheduleDTO, tvTitle, tvCategoryAndMems, tvTime, tvPlace,
				tvDescription, flDescription, null, null, true);
	}

	public ScheduleListBaseActivity getRealActivity()
	{
		return (ScheduleListBaseActivity) getActivity();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.butAddDayScheDule)
		{
			// The input fragment's edited flag is reset before the add flow starts, so the new
			// entry begins unedited.
			Fm_DayScheduleInput.isEdited = false;
			getRealActivity().startAddDaySchedule(scheduleDTO);
		}
		else if (id == R.id.butEditSchedule)
		{
			getRealActivity().showEditSchedule(scheduleDTO, Fm_DayScheduleEdit.ScheduleEditFrom.Manage_Default);
		}
		else if (id == R.id.butDismiss)
		{
			// only closes the dialog
		}
		// Every branch, including an unmatched id, ends here, so any tap closes the dialog after
		// its action starts.
		dismiss();
	}
}
