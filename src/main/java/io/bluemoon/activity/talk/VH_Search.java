/*
 * A collapsible search panel for the talk list. It has two toggles, period and reply, whose state
 * is exposed through public flags. Turning on the period toggle makes the start and end date
 * fields clickable. Tapping a date field opens a date picker through DateInputHelper. getDatetime
 * turns a field's day into a GMT bound string for searching. Build it with init, which sets the
 * animations used by toggleVisibility and the date helper used by the date clicks. The panel
 * starts GONE.
 */
package io.bluemoon.activity.talk;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import io.bluemoon.base.FandomHandler;
import io.bluemoon.externalsource.AnimationListener_DisAppear;
import io.bluemoon.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class VH_Search extends RecyclerView.ViewHolder 
{
	private FrameLayout flSearch;
	private View butPeriod;

	private ImageView ivCheckPeriod;
	public boolean isCheckPeriod = false;
	private View butReply;
	private ImageView ivCheckReply;
	public boolean isCheckReply = false;
	
	private TextView butStartDate;
	private TextView butEndDate;
	private TextView tvTilde;

	public View butSearch;
	
	public VH_Search( View v )
	{
		super( v );
		
		flSearch = (FrameLayout)v.findViewById( R.id.flSearch );
		flSearch.setVisibility( View.GONE );
		
		butPeriod = v.findViewById( R.id.butPeriod );
		ivCheckPeriod = (ImageView)v.findViewById( R.id.ivCheckPeriod );
		butReply = v.findViewById( R.id.butReply );
		ivCheckReply = (ImageView)v.findViewById( R.id.ivCheckReply );
		
		butStartDate = (TextView)v.findViewById( R.id.butStartDate );
		butEndDate = (TextView)v.findViewById( R.id.butEndDate );
		tvTilde = (TextView)v.findViewById(R.id.tvTilde);
		
		butSearch = v.findViewById( R.id.butSearch );

		

		// Both fields start at today in the "yyyy. MM. dd" pattern, the same pattern that
		// getDatetime and DateInputHelper parse back.
		butStartDate.setText( DateUtil.getToday( "yyyy. MM. dd") );
		butEndDate.setText( DateUtil.getToday( "yyyy. MM. dd") );
		

		flSearch.setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				// consumes clicks so they don't reach the views below
				
			}
		});



		butPeriod.setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				// Each tap flips the flag, mirrors it on the check icon, and for the period toggle
				// re-applies the date fields' clickability and colour.
				isCheckPeriod = !isCheckPeriod;
				ivCheckPeriod.setSelected( isCheckPeriod );
				setDateClickable();
			}
		});
		
		butReply.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				isCheckReply = !isCheckReply;
				ivCheckReply.setSelected( isCheckReply );

			}
		});
		
		
		butStartDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dateInputHelper.showDatePickerDialog(butStartDate);
				
			}
		});
		
		butEndDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dateInputHelper.showDatePickerDialog(butEndDate);
			}
		});
		
		
		// Syncs the icons and date fields to the initial unchecked state: date fields not
		// clickable and grey.
		ivCheckPeriod.setSelected( isCheckPeriod );
		setDateClickable();
		ivCheckReply.setSelected( isCheckReply );
		

	}
	
	private DateInputHelper dateInputHelper;

	public static VH_Search init( FragmentActivity activity, ViewGroup parent)  
	{

		
		// With attachToRoot true, inflate returns parent itself, so the holder's itemView is
		// parent and the lookups in the constructor search the whole parent.
		View layout1 = activity.getLayoutInflater().inflate( R.layout.layout_search, parent, true );
		VH_Search vhSearch = new VH_Search(layout1);
		
		vhSearch.aniAppearDown = AnimationUtils.loadAnimation( activity, R.anim.anim_appear_down_fast );
		vhSearch.aniDisappearUp = AnimationUtils.loadAnimation( activity, R.anim.anim_disappear_up_fast );
		// The disappear animation gets a listener bound to the panel. toggleVisibility itself
		// never sets the panel GONE on the way out.
		vhSearch.aniDisappearUp.setAnimationListener( new AnimationListener_DisAppear( vhSearch.flSearch ) );
		
		vhSearch.dateInputHelper = new DateInputHelper(activity);
		
		return vhSearch;
	}
	
	public Animation aniAppearDown;
	public Animation aniDisappearUp;
	
	public void toggleVisibility( FandomHandler.SafeHandler handler )
	{
		// Posted through the handler, so the visibility check runs when the handler executes it,
		// not at call time.
		handler.post( new Runnable()
		{
			@Override
			public void run()
			{
				// A GONE panel is made visible before the drop-down animation, because an
				// animation on a GONE view is not shown. Any other state only starts the disappear
				// animation.
				if( flSearch.getVisibility() == View.GONE )
				{
					flSearch.setVisibility( View.VISIBLE );
					flSearch.startAnimation( aniAppearDown );		
				}
				else
				{
					flSearch.startAnimation( aniDisappearUp );
				}
			}
		} );
	}
	
	
	public void setDateClickable()
	{
		// Dates can be picked only while the period toggle is on. Colours show the same state:
		// white when on, grey when off.
		butStartDate.setClickable(isCheckPeriod);
		butEndDate.setClickable(isCheckPeriod);
		
		if(isCheckPeriod){
			butStartDate.setTextColor(0xFFFFFFFF);
			butEndDate.setTextColor(0xFFFFFFFF);
			tvTilde.setTextColor(0xFFFFFFFF);
		} else {
			butStartDate.setTextColor(0xFF666666);
			butEndDate.setTextColor(0xFF666666);
			tvTilde.setTextColor(0xFF666666);
		}
	}
	
	
	
	
	public String getDatetime(boolean isStartDate) {
		
		TextView targetView;
		
		if(isStartDate){
			targetView = butStartDate;
		} else {
			targetView = butEndDate;
		}
		
		
		String datetime = (String) targetView.getText();
		// A field in "yyyy. MM. dd" is rewritten as "yyyy-MM-dd". The start bound then gets
		// "-00-00-00" and the end bound "-23-59-59", so the range covers both whole days before
		// conversion to GMT.
		datetime = DateUtil.convertTimeFormat("yyyy. MM. dd", "yyyy-MM-dd", datetime);

		if(isStartDate){
			datetime = datetime + "-00-00-00";
		} else {
			datetime = datetime + "-23-59-59";
		}
		
		
		return DateUtil.convertDateTimeToGMT("yyyy-MM-dd-HH-mm-ss", "yyyy-MM-dd-HH-mm-ss", datetime );
	}


	
	/**
	 * One helper serves both date fields. targetView remembers which field opened the picker, and
	 * onDateSet writes to that field.
	 */
	public static class DateInputHelper implements DatePickerDialog.OnDateSetListener {

		private FragmentActivity activity;
		private Calendar calendar;
		private TextView targetView;
		private SimpleDateFormat simpleDateFormat;

		public DateInputHelper(FragmentActivity activity) {
			this.activity = activity;
			this.calendar = Calendar.getInstance();
			this.simpleDateFormat = new SimpleDateFormat("yyyy. MM. dd");
		}
		
		
		public void showDatePickerDialog(TextView targetView) {

			try {
				this.targetView = targetView;
				// The picker opens on the date already shown in the field. If the text does not
				// parse, no dialog appears and only a stack trace is printed.
				calendar.setTime(simpleDateFormat.parse((String)targetView.getText()));
				
				// Calendar.MONTH is zero-based, and the picker returns the month in the same form,
				// which calendar.set takes unchanged.
				DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.setVibrate(true);
				datePickerDialog.setYearRange(2015, 2029);
				datePickerDialog.show(activity.getSupportFragmentManager(), "datepicker");
			}  catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		
		
		@Override
		public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
			calendar.set(year, month, day);
			targetView.setText(DateUtil.calendarToStr(calendar, "yyyy. MM. dd"));
		}
	}
	
}
