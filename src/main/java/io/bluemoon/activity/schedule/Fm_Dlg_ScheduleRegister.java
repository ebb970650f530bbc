/*
 * Shows one schedule's details in a transparent, title-less dialog, and lets the user either
 * submit that schedule to the pending list or switch to a list of other schedules on the same day.
 * newInstance stores the schedule and context directly on the instance and retains it, so these
 * fields are never put in an arguments Bundle. onCreateView fills the detail views. The radio
 * group toggles between the detail panel and a same-day panel, which is inflated from a stub the
 * first time it is chosen and filled by an asynchronous request through the host activity. Every
 * call to the host goes through a cast to ScheduleListBaseActivity, so the dialog must be shown
 * from that activity type.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.SchedulePageDTO;
import io.bluemoon.helper.ShowDayScheduleHelper;
import io.bluemoon.utils.DimUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint({"SimpleDateFormat", "InflateParams"})
public class Fm_Dlg_ScheduleRegister extends DialogFragment implements OnClickListener, OnCheckedChangeListener
{
	// Static, so one flag is shared by every instance and can be read without a reference to the
	// dialog; it is true from onResume until onDestroy.
	public static boolean isLive = false;

	ScheduleDTO scheduleDTO;
	Context context;
	LinearLayout llMain;
	FrameLayout flDescription;
	FrameLayout pbLoadDaySchedule;

	View vConfirm;
	View vSameDaySchedule;

	ViewStub vsSameDaySchedule;
	RadioGroup rgScheduleRegiste;
	RadioButton rbCurrSchedule;
	RadioButton rbSameDaySchedule;

	TextView tvTitle;
	TextView tvCategoryAndMems;
	TextView tvTime;
	TextView tvPlace;
	TextView tvDescription;

	Button butAddDayScheDule;
	Button butDismiss;
	TextView tvDate;

	ListView lvDaySchedule;
	DayScheduleAdapter lvDayScheduleAdapter;


	// Filled by the host's day-schedule request in initSameDaySchedule and then copied into the
	// adapter.
	ArrayList<ScheduleDTO> arrayList;


	public static Fm_Dlg_ScheduleRegister newInstance(Context context, ScheduleDTO scheduleDTO)
	{
		Fm_Dlg_ScheduleRegister instance = new Fm_Dlg_ScheduleRegister();
		instance.scheduleDTO = scheduleDTO;
		instance.context = context;
		instance.arrayList = new ArrayList<>();
		// Retaining the instance keeps scheduleDTO, context and arrayList across activity
		// recreation, since none of them is stored in a Bundle.
		instance.setRetainInstance(true);
		return instance;
	}


	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// requestFeature must run before the dialog's content is added, which is why the window is
		// set up here, before the inflated view is returned.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.fm_dlg_schedule_registe, null);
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
		getRealActivity().setTitle(R.string.scheduleInfoReport);
		getRealActivity().setBarItemVisible(0);
		getRealActivity().closeAndDisableDrawer();
		isLive = true;
	}


	@Override
	public void onDestroyView()
	{
		// For a retained dialog, the dismiss message would otherwise fire when the view is torn
		// down during recreation and dismiss the fragment; clearing it keeps the dialog open
		// across rotation.
		if( getDialog() != null && getRetainInstance() )
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		isLive = false;
		super.onDestroy();
	}



	public void initViews(View v)
	{
		vConfirm = v.findViewById(R.id.vConfirm);
		// Null marks the same-day panel as not inflated yet; onCheckedChanged tests it to inflate
		// the stub lazily.
		vSameDaySchedule = null;

		vsSameDaySchedule = (ViewStub) v.findViewById(R.id.vsSameDaySchedule);
		rgScheduleRegiste = (RadioGroup) v.findViewById(R.id.rgScheduleRegiste);
		rbCurrSchedule = (RadioButton) v.findViewById(R.id.rbCurrSchedule);
		rbSameDaySchedule = (RadioButton) v.findViewById(R.id.rbSameDaySchedule);
		rgScheduleRegiste.setOnCheckedChangeListener(this);

		llMain = (LinearLayout) v.findViewById(R.id.llMain);
		llMain.setBackgroundResource(R.drawable.common_cell_mid_blue);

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

		ShowDayScheduleHelper.setContent(getActivity(), scheduleDTO, tvTitle, tvCategoryAndMems, tvTime, tvPlace, tvDescription, flDescription, null, null, true);
	}


	// Throws ClassCastException if the dialog is hosted by any other activity type.
	public ScheduleListBaseActivity getRealActivity()
	{
		return (ScheduleListBaseActivity) getActivity();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if( id == R.id.butAddDayScheDule )
		{
			// The host performs the registration. On completion, the history fragment, if it is
			// present, reloads its list from the first page, and then the dialog closes.
			getRealActivity().startRegisteToPending(scheduleDTO, new Runnable()
			{
				@Override
				public void run()
				{
					if( getRealActivity().getFragment(Fm_ScheduleActionHistory.class) != null )
						((Fm_ScheduleActionHistory) getRealActivity().getFragment(Fm_ScheduleActionHistory.class)).resetListView();

					dismiss();
				}
			});
		} else if( id == R.id.butDismiss )
		{
			dismiss();
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// vConfirm is only hidden, not removed, so switching back shows the details unchanged.
		if( checkedId == R.id.rbCurrSchedule )
		{
			vConfirm.setVisibility(View.VISIBLE);
			if( vSameDaySchedule != null )
				vSameDaySchedule.setVisibility(View.GONE);

		} else if( checkedId == R.id.rbSameDaySchedule )
		{
			// A ViewStub can be inflated only once, so inflation happens on the first selection
			// only; later selections just toggle visibility.
			if( vSameDaySchedule == null )
				initSameDaySchedule();

			vConfirm.setVisibility(View.GONE);
			vSameDaySchedule.setVisibility(View.VISIBLE);
		}
	}

	private void initSameDaySchedule()
	{
		vSameDaySchedule = vsSameDaySchedule.inflate();

		tvDate = (TextView) vSameDaySchedule.findViewById(R.id.tvDate);
		tvDate.setBackgroundResource(R.drawable.common_cell_mid_blue);
		// The same Calendar is reused as the request date. If startTime is null, the date label
		// stays empty and the request goes out with a null datetime.
		Calendar currDate = scheduleDTO.startTime;
		if( currDate != null )
		{
			// Produces year, month and day separated by ". ", followed by the short weekday name
			// in parentheses, in the device's default locale.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy. MM. dd. (E)");
			tvDate.setText(sf.format(currDate.getTime()));
		}


		lvDaySchedule = (ListView) vSameDaySchedule.findViewById(R.id.lvDaySchedule);
		pbLoadDaySchedule = (FrameLayout) vSameDaySchedule.findViewById(R.id.pbLoadDaySchedule);
		lvDayScheduleAdapter = new DayScheduleAdapter(getRealActivity(), this, false);

		SchedulePageDTO pageDTO = new SchedulePageDTO();
		pageDTO.artistID = scheduleDTO.artistID;
		pageDTO.languageCode = scheduleDTO.languageCode;
		pageDTO.datetime = currDate;
		// The request fills this list; clearing it first keeps any earlier contents out of the
		// adapter.
		arrayList.clear();
		getRealActivity().startDayScheduleListParse(pageDTO, arrayList, new Runnable()
		{
			@Override
			public void run()
			{
				// Runs when the request completes. An empty result shows a single footer row
				// instead of items. The footer is added before setAdapter because ListView before
				// API 19 rejects a footer added after its adapter is set.
				if( arrayList.size() == 0 )
					addFooterView();
				else
					lvDayScheduleAdapter.addAll(arrayList);

				lvDaySchedule.setAdapter(lvDayScheduleAdapter);
				// The loading overlay stays visible until the adapter has been attached.
				pbLoadDaySchedule.setVisibility(View.GONE);
			}
		});
	}

	private void addFooterView()
	{
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		TextView tv = (TextView) inflater.inflate(R.layout.listitem_day_schedule_empty, null, false);

		float density = DimUtil.getDensity(getActivity());
		// Converts a 44 dp row height and 10 dp left padding to pixels; for example, a density of
		// 2.0 gives 88 px and 20 px.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density));

		tv.setPadding((int) (10*density),0,0,0);
		tv.setLayoutParams(params);
		lvDaySchedule.addFooterView(tv);
	}
}
