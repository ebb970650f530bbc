/*
 * Feeds an expandable list in which each group row is one schedule edit-history entry and its
 * single child row shows the schedule that entry refers to. Group data is appended page by page
 * through addAll and emptied by clear. Binding a group row near the end asks the owning fragment
 * to fetch another page. Child rows look up their schedule in a cache keyed by revision index; on
 * a miss they show a progress bar and request it. The reply is stored and bound through a Handler,
 * and setContent chooses the background, edited label and action-menu type from the entry's
 * editability and status and the current user's rank.
 */
package io.bluemoon.activity.schedule;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.ScheduleHistoryDTO;
import io.bluemoon.db.dto.ScheduleHistoryDTO.HistoryStatus;
import io.bluemoon.helper.ShowDayScheduleHelper;
import io.bluemoon.helper.ShowDayScheduleHelper.MoreType;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.LocalUtil;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ScheduleHistoryAdapter extends BaseExpandableListAdapter {

	/**
	 * History entries in display order; a group position is an index into this list.
	 */
	private ArrayList<ScheduleHistoryDTO> arrayList = new ArrayList<ScheduleHistoryDTO>();
	/**
	 * Schedules already downloaded, stored by startParse under the entry's revisionIndex so later
	 * binds can skip the request.
	 */
	private SparseArray<ScheduleDTO> childList = new SparseArray<ScheduleDTO>();
	private ImageLoader imageLoader;
	private ScheduleListBaseActivity activity;
	private Fm_ScheduleActionHistory fm;
	
	public ScheduleHistoryAdapter(Fm_ScheduleActionHistory fm)
	{
		imageLoader = ImageLoader.getInstance();
		this.activity = fm.getRealActivity();
		this.fm = fm;
	}
	
	/**
	 * Groups are collapsed before the lists are emptied, because getGroupCount reads arrayList and
	 * would return zero afterwards; this also keeps stale expanded state off the rows that later
	 * fill the same positions. No change notification is sent here.
	 */
	public void clear()
	{
		for(int i = 0 ; i < getGroupCount() ; i++)
			fm.lvScheduleHistory.collapseGroup(i);
		
		arrayList.clear();
		childList.clear();
	}
	
	/**
	 * Appends one page after the existing entries; it sends no change notification itself.
	 */
	public void addAll(ArrayList<ScheduleHistoryDTO> alist)
	{
		arrayList.addAll(alist);
	}
	
	@Override
	public ScheduleHistoryDTO getGroup(int groupPosition) {
		return arrayList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return arrayList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// Load the next page when nearing the end of the list
		if(groupPosition > getGroupCount() - 10)
		{
			// Skipped while a fetch is running or after the last page, so repeated binds near the
			// end don't stack requests. With 30 groups the test is position > 20, so positions 21
			// to 29 can trigger a fetch.
			if (!fm.isAutoRefreshing && !fm.requestBundle.isEndOfList) {
				fm.startParse();
			}
		}
		
		final ViewHolder viewHolder;
		View v = convertView;
		
		// A null convertView means a fresh row whose child views are looked up once and kept in
		// the tag; recycled rows reuse that holder.
		if (v == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(activity);
			v = inflater.inflate(R.layout.listitem_schedule_input_history,
					parent, false);
			
			viewHolder.tvUserID = (TextView)v.findViewById(R.id.tvUserID);
			
			viewHolder.tvText = (TextView)v.findViewById(R.id.tvText);
			viewHolder.tvStatus = (TextView)v.findViewById(R.id.tvStatus);
			viewHolder.tvManager = (TextView)v.findViewById(R.id.tvManager);
			viewHolder.tvRegistTime = (TextView)v.findViewById(R.id.tvRegistTime);
			
			viewHolder.ivArrow  = (ImageView)v.findViewById(R.id.ivArrow);
			viewHolder.ivUser  = (ImageView)v.findViewById(R.id.ivUser);
			
			v.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder)v.getTag();
		}
		
		// Set on every bind because a recycled row keeps the arrow of whatever entry it showed
		// before.
		if(isExpanded)
		{
		    viewHolder.ivArrow.setBackgroundResource(R.drawable.icon_up_arrow);
		}else{
			viewHolder.ivArrow.setBackgroundResource(R.drawable.icon_down_arrow);
		}
		
		// Set View
		
		final ScheduleHistoryDTO dto = arrayList.get(groupPosition);
		if (dto != null) {
			
			// ImageView
			activity.setStartUserPageListener(viewHolder.ivUser, dto.reportUserIndex, dto.imgUrl, dto.reportUserName);
			String regTime = DateUtil.calculateRegTimeToNowAtGmt(dto.insertTime, activity);
			viewHolder.tvRegistTime.setText(regTime);
			
			viewHolder.tvUserID.setText( dto.reportUserName );			
			
			// setText with a resource id replaces any earlier text, and the title is then
			// appended, giving "category : title", or " : title" when the category is null.
			if (dto.category != null) {
				viewHolder.tvText.setText(dto.category.getStringId());
			} else {
				viewHolder.tvText.setText("");
			}
			
			viewHolder.tvText.append(" : "+dto.title);
			
			// A null or empty URL gets the placeholder, so a recycled row never keeps another
			// user's picture.
			if(dto.imgUrl != null && !"".equals(dto.imgUrl)){
				String upImgUrl = dto.imgUrl;
		    	String url = LocalUtil.getFullProfileImgPath(upImgUrl, LocalUtil.Size.Medium);
		    	imageLoader.displayImage(url, viewHolder.ivUser,AUIL_Options.getUserProfileCircleOptions());

			}else{
				viewHolder.ivUser.setImageResource(R.drawable.icon_profile_img_empty);
			}
			
			if(dto.historyStatus != null)
			{
				viewHolder.tvStatus.setVisibility(View.VISIBLE);
				viewHolder.tvStatus.setBackgroundResource(dto.historyStatus.getBGID());
				viewHolder.tvStatus.setText(dto.historyStatus.getStringID());
			}else{
				viewHolder.tvStatus.setVisibility(View.GONE);
			}
			// A manager index of 0 means no manager; INVISIBLE rather than GONE keeps the row
			// height steady.
			if(dto.managerUserIndex != 0 )
			{
				viewHolder.tvManager.setVisibility(View.VISIBLE);
				String text = activity.getString(R.string.manager) + " : " + dto.managerUserName;
				viewHolder.tvManager.setText(text);
			}else{
				viewHolder.tvManager.setVisibility(View.INVISIBLE);
			}
		}

		return v;
	}


	@Override
	public ScheduleDTO getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the schedule for that history entry.
		return 1;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View v, ViewGroup parent) {
		final ChildViewHolder vh;
		
		if(v == null)
		{
			vh = new ChildViewHolder();

			LayoutInflater inflater = LayoutInflater.from(activity);
			// Inflated without a parent, so layout parameters from the parent are not applied.
			v = inflater.inflate(R.layout.listitem_schedule_input_history_child, null);
		    vh.pbSchedule = (ProgressBar)v.findViewById(R.id.pbSchedule);
		    vh.vSchedule = v.findViewById(R.id.vSchedule);
		    vh.llMain = (LinearLayout)v.findViewById(R.id.llMain);
		    
			vh.tvTitle = (TextView)v.findViewById(R.id.tvTitle);
			vh.tvCategoryAndMems = (TextView)v.findViewById(R.id.tvCategoryAndMems);
			
		    vh.tvTime = (TextView)v.findViewById(R.id.tvTime);
			vh.tvPlace = (TextView)v.findViewById(R.id.tvPlace);
			vh.tvDescription = (TextView)v.findViewById(R.id.tvDescription);
			vh.flDescription = (FrameLayout)v.findViewById(R.id.flDescription);
			vh.flMore = (FrameLayout)v.findViewById(R.id.flMore);
			vh.tvEdited = (TextView)v.findViewById(R.id.tvEdited);
			
			v.setTag(vh);
		}else{
			
			vh = (ChildViewHolder)v.getTag();
		}
		
		// Records which entry this view now shows; the download callback compares against it
		// before binding.
		ScheduleHistoryDTO historyDTO = arrayList.get(groupPosition);
		vh.historyDTO = historyDTO;
		int revisionIndex = historyDTO.revisionIndex;
		// The cache is looked up by the entry's revisionIndex, the same key startParse stores
		// under.
		ScheduleDTO scheduleDTO = childList.get(revisionIndex);
		
		if(scheduleDTO != null)
		{
			setContent(scheduleDTO, historyDTO, vh);
			

		}else{
			// Not cached yet: show progress and fetch the schedule
			vh.pbSchedule.setVisibility(View.VISIBLE);
			vh.vSchedule.setVisibility(View.GONE);
			// The download result is stored in childList, so once it arrives later binds of this
			// entry take the cached path.
			startParse(historyDTO, vh);
		}

		return v;
	}
	
	void setContent(ScheduleDTO scheduleDTO, ScheduleHistoryDTO historyDTO, ChildViewHolder vh)
	{
		
		vh.pbSchedule.setVisibility(View.GONE);
		vh.vSchedule.setVisibility(View.VISIBLE);
		
		MoreType moreType = MoreType.Gone;
		if (historyDTO.isEditable) {

			// A rank of 100 or more gets management menus: Pending gives Manage_Pending,
			// SelfDelete gives no menu and the deleted look, the user's own entry gives
			// Manage_MyContent, and anything else gives Manager.
			if (MainUserCtrl.getInstance().userInfo.scheduleRank >= 100) {
				if (historyDTO.historyStatus == HistoryStatus.Pending) {
					moreType = MoreType.Manage_Pending;
					setTvEdited(TvEditedType.Default, vh);
				} else if (historyDTO.historyStatus == HistoryStatus.SelfDelete) {
					setTvEdited(TvEditedType.Deleted, vh);
				} else if (MainUserCtrl.getInstance().userInfo.userIndex == historyDTO.reportUserIndex) {
					moreType = MoreType.Manage_MyContent;
					setTvEdited(TvEditedType.Default, vh);
				} else {
					moreType = MoreType.Manager;
					setTvEdited(TvEditedType.Default, vh);
				}
			} else {

				if (historyDTO.historyStatus == HistoryStatus.SelfDelete) {
					setTvEdited(TvEditedType.Deleted, vh);
				} else {
					setTvEdited(TvEditedType.Default, vh);
				}
			}

		} else {
			// Entries that are not editable never get a menu; they show the deleted look or the
			// DisableEdit look.
			if (historyDTO.historyStatus == HistoryStatus.SelfDelete) {
				setTvEdited(TvEditedType.Deleted, vh);
			} else {
				setTvEdited(TvEditedType.DisableEdit, vh);
			}
			moreType = MoreType.Gone;
		}

		// The schedule is stamped with the history entry's reporter, page and revision before
		// display. artistID is only overridden when the entry carries a non-zero value.
		scheduleDTO.userIndex = historyDTO.reportUserIndex;
		scheduleDTO.pageIndex = historyDTO.pageIndex;
		scheduleDTO.revisionIndex = historyDTO.revisionIndex;
		
		if(historyDTO.artistID != 0)
			scheduleDTO.artistID = historyDTO.artistID;
		
		ShowDayScheduleHelper.setContent(fm.getActivity(), 
				scheduleDTO, vh.tvTitle,vh.tvCategoryAndMems,
				vh.tvTime,vh.tvPlace,vh.tvDescription,vh.flDescription,vh.flMore, moreType, true);
	
		
	}
	
	enum TvEditedType{
		Default,
		DisableEdit,
		Deleted,
	}
	
	/**
	 * DisableEdit shows the edited label on gray, Deleted hides it on gray, and Default hides it
	 * on the main color; every case sets both views so recycled rows are reset.
	 */
	private void setTvEdited(TvEditedType tvEditedType, ChildViewHolder vh)
	{
		switch (tvEditedType) {
		case DisableEdit :
			vh.tvEdited.setVisibility(View.VISIBLE);
			vh.llMain.setBackgroundResource(R.color.dark_gray1);
			break;
		case Deleted:
			vh.tvEdited.setVisibility(View.GONE);
			vh.llMain.setBackgroundResource(R.color.dark_gray1);
			break;
		case Default:
			vh.llMain.setBackgroundResource(R.color.mainColor);
			vh.tvEdited.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	
	
	  class ViewHolder{
			TextView tvUserID;

			TextView tvText;
			TextView tvStatus;
			TextView tvManager;
			TextView tvRegistTime;
			ImageView ivArrow;
			ImageView ivUser;
			
		}
	  
	  /**
	   * historyDTO is the entry this recycled child view was last bound to.
	   */
	  class ChildViewHolder{
			ProgressBar pbSchedule;
			View vSchedule;
			LinearLayout llMain;
			
			TextView tvTitle;
			TextView tvCategoryAndMems;
			
			TextView tvTime;
			TextView tvPlace;
			TextView tvDescription;
			FrameLayout flDescription;
			FrameLayout flMore;
			TextView tvEdited;
			ScheduleHistoryDTO historyDTO;
		}
	  
	  
	  /**
	   * Bound to the looper of the thread that constructs the adapter; used to run download
	   * results on that thread.
	   */
	  @SuppressLint("HandlerLeak")
	  Handler handler = new Handler();
	  
	  /**
	   * Fetches the schedule by the entry's textIndex. If parsing returns null nothing is posted
	   * and the progress bar stays visible.
	   */
	  public void startParse(final ScheduleHistoryDTO historyDTO, final ChildViewHolder vh)
    {
    	RequestData.get().request(InitUrlHelper.getSchedule(historyDTO.textIndex), new RequestDataListener() {

			@Override
			public void OnDownloadComplete(String receivedWho,
					String string) {
				
				final ScheduleDTO scheduleDTO = ParseHelper.getSchedule(string);

				if(scheduleDTO != null)
				{
					
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// Cached even if the view has moved on, so the next bind of this entry
							// finds it.
							childList.put(historyDTO.revisionIndex, scheduleDTO);
							
							// the view may show another entry by now
							if (vh.historyDTO == historyDTO)
								setContent(scheduleDTO, historyDTO ,vh);
							
						}
					});
					
				}
			}
		});
    }

}
