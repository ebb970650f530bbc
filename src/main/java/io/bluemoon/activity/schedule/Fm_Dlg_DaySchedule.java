/*
 * Shows a dialog listing the schedules of one day, with a footer button that opens schedule input
 * for that date. newInstance stores the date and a NeedParse mode both as fields and as arguments,
 * and onCreateView reads them back from the arguments so they survive the fragment being
 * recreated. The mode decides whether the list is fetched through the host activity, filled from
 * the static arrayList kept from an earlier fetch, or emptied. The host activity must be a
 * ScheduleListBaseActivity, because getRealActivity casts to it.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.SchedulePageDTO;
import io.bluemoon.helper.IMNativeAdHelper;
import io.bluemoon.utils.DimUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint({ "SimpleDateFormat", "InflateParams" })
public class Fm_Dlg_DaySchedule extends DialogFragment
{
	// Shared by all instances: set true in onResume and false in onDestroy, so other code can tell
	// whether one of these dialogs is currently alive.
	public static boolean isLive = false;
	private ListView lvDaySchedule;
	private FrameLayout pbLoadDaySchedule;

	private TextView tvDate;

	private Calendar currDate;
	private DayScheduleAdapter lvDayScheduleAdapter;

	private NeedParse needParse;

	// Reload always fetches; Reuse shows the cached list and fetches only when the cache is empty;
	// Clear empties the cache and shows nothing.
	enum NeedParse
	{
		Reload, Reuse, Clear
	}

	// Static cache of the last fetched day's schedules, shared by all instances. startParse clears
	// it and hands it to the activity to fill, and Reuse reads from it directly.
	public static ArrayList<ScheduleDTO> arrayList = new ArrayList<ScheduleDTO>();

	// The direct field assignments serve the fresh instance, and the Serializable arguments
	// restore the same values after recreation.
	public static Fm_Dlg_DaySchedule newInstance(Calendar currCal, NeedParse needParse)
	{
		Fm_Dlg_DaySchedule fm = new Fm_Dlg_DaySchedule();
		fm.currDate = currCal;
		fm.needParse = needParse;
		Bundle args = new Bundle();
		args.putSerializable("currDate", currCal);
		args.putSerializable("needParse", needParse);
		fm.setArguments(args);
		return fm;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Window styling and requestFeature must happen before the dialog gets its content, which
		// is why they run first here.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		Bundle args = getArguments();
		if (args != null)
		{
			currDate = (Calendar) args.getSerializable("currDate");
			needParse = (NeedParse) args.getSerializable("needParse");
		}

		// Inflated with a null parent, so the root's own layout params from the XML are not
		// applied.
		View view = inflater.inflate(R.layout.fm_dlg_day_schedule, null);
		initViews(inflater, view);
		switch (needParse)
		{
		case Reload:
		{
			startParse();
			break;
		}
		case Reuse:
		{
			// For example, if an earlier fetch left 3 items, reopening with Reuse shows those 3
			// with no new request and hides the loading frame at once.
			if (arrayList.size() > 0)
			{
				lvDayScheduleAdapter.addAll(arrayList);
				lvDayScheduleAdapter.notifyDataSetChanged();
				pbLoadDaySchedule.setVisibility(View.GONE);
			}
			else
				startParse();
			break;
		}
		case Clear:
		{
			// Hides the loading frame without filling the adapter, so only the date and the add
			// button are shown.
			arrayList.clear();
			pbLoadDaySchedule.setVisibility(View.GONE);
			break;
		}
		}
		return view;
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

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	// The footer is added before setAdapter, because on older Android versions a ListView rejects
	// addFooterView once an adapter is set.
	public void initViews(LayoutInflater inflater, View v)
	{
		tvDate = (TextView) v.findViewById(R.id.tvDate);
		if (currDate != null)
		{
			// The pattern gives year, month, day and the abbreviated weekday in the default
			// locale. A null date leaves tvDate with its layout text.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy. MM. dd. (E)");
			tvDate.setText(sf.format(currDate.getTime()));
		}
		lvDaySchedule = (ListView) v.findViewById(R.id.lvDaySchedule);
		pbLoadDaySchedule = (FrameLayout) v.findViewById(R.id.pbLoadDaySchedule);
		addFooterView(inflater);
		lvDayScheduleAdapter = new DayScheduleAdapter(getRealActivity(), this, true);
		lvDaySchedule.setAdapter(lvDayScheduleAdapter);
	}

	/**
	 * 다이얼로그 닫아질때 광고 로드
	 */
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		IMNativeAdHelper.get().loadAd(getActivity());
		super.onDismiss(dialog);
	}

	private void addFooterView(LayoutInflater inflater)
	{
		// The button is inflated without a parent, so list-item layout params are set on it by
		// hand below.
		Button butAddSchedule = (Button) inflater.inflate(R.layout.listitem_day_schedule_add, null, false);
		butAddSchedule.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The input screen opens for the same date, then this dialog closes so that it
				// does not stay on top of it.
				getRealActivity().showScheduleInputFrag(currDate);
				dismiss();
			}
		});
		// 44 dp converted to pixels; at density 2.0 the footer is 88 px tall.
		float density = DimUtil.getDensity(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (44 * density));
		butAddSchedule.setLayoutParams(params);
		lvDaySchedule.addFooterView(butAddSchedule);
	}

	public ScheduleListBaseActivity getRealActivity()
	{
		return (ScheduleListBaseActivity) getActivity();
	}

	private void startParse()
	{
		SchedulePageDTO pageDTO = new SchedulePageDTO();
		pageDTO.languageCode = ScheduleListBaseActivity.languageCode;
		pageDTO.datetime = currDate;
		// The cache is cleared before the fetch so that new results are not appended to another
		// day's items. The same list object is filled by the activity and read back in the
		// callback.
		arrayList.clear();

		getRealActivity().startDayScheduleListParse(pageDTO, arrayList, new Runnable()
		{
			@Override
			public void run()
			{
				// Runs when the activity reports that the fetch is done: it copies the filled
				// cache into the adapter and hides the loading frame.
				lvDayScheduleAdapter.addAll(arrayList);
				lvDayScheduleAdapter.notifyDataSetChanged();
				pbLoadDaySchedule.setVisibility(View.GONE);
			}
		});
	}
}
