/*
 * List adapter for schedule change history entries that asks its fragment for the next page once
 * rendering comes within ten rows of the end. A view holder binds each entry: the reporter's
 * avatar, which opens their user page, the reporter's name, the time since insertion, the category
 * with the title, a status badge, and the manager's name when one is assigned.
 */
package io.bluemoon.activity.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.base.FandomArrayAdapter;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.ScheduleHistoryDTO;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.StringUtil;

public class AdapterScheduleHistory extends FandomArrayAdapter<ScheduleHistoryDTO>{
	private FandomBaseActivity activity;
	private Fm_ScheduleHistory fm;
	public AdapterScheduleHistory(FandomBaseActivity activity, Fm_ScheduleHistory fm) {
		super(activity,0);
		this.activity = activity;
		this.fm = fm;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Example: with 30 rows loaded, binding positions 21 to 29 calls getScheduleHistoryList
		// while isEndOfList is false. Every such bind calls it again, so the fragment decides
		// whether to ignore requests already in flight.
		if(position>getCount()-10 && !fm.requestBundle.isEndOfList)
			fm.getScheduleHistoryList();
		
		VH_ScheduleHistory vh;
		if(convertView==null){
			vh = new VH_ScheduleHistory();
			LayoutInflater inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(R.layout.listitem_schedule_history, parent, false);
			vh.init(convertView);

			convertView.setTag(vh);
		}else{
			vh = (VH_ScheduleHistory) convertView.getTag();
		}
		
		ScheduleHistoryDTO dto = getItem(position);
		
		// A null item leaves the recycled row showing its previous entry.
		if(vh!=null && dto!=null){
			vh.setDTO(activity, dto);
		}
		
		return convertView;
	}
	
	class VH_ScheduleHistory{
		View view;
		ImageView ivUser;
		TextView tvUserID;
		TextView tvRegistTime;
		TextView tvText;
		TextView tvStatus;
		TextView tvManager;
		
		public void init(View v){
			view = v;
			ivUser = (ImageView)v.findViewById(R.id.ivUser);
			tvUserID = (TextView)v.findViewById(R.id.tvUserID);
			tvRegistTime = (TextView)v.findViewById(R.id.tvRegistTime);
			tvText = (TextView)v.findViewById(R.id.tvText);
			tvStatus = (TextView)v.findViewById(R.id.tvStatus);
			tvManager = (TextView)v.findViewById(R.id.tvManager);
		}
		
		/**
		 * Binds nothing when the activity is null, and the row keeps its previous content.
		 */
		public void setDTO(final FandomBaseActivity activity, final ScheduleHistoryDTO dto){
			if(activity!=null){
				// An empty image URL gets the placeholder profile drawable instead of a Glide
				// load.
				if(!StringUtil.isEmpty(dto.imgUrl)){

					GlideHelper.displayProfile_M(activity, dto.imgUrl, ivUser);
				}else{
					ivUser.setImageResource(R.drawable.icon_profile_img_empty);
				}
				
				ivUser.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the reporter's page using the entry's index, image and name,
						// together with the current artist id.
						UserPageActivity.startUserPage(activity,
								dto.reportUserIndex, dto.imgUrl,
								dto.reportUserName, true, activity.getArtistID());

					}
				});
				
				tvUserID.setText(dto.reportUserName);
				
				tvRegistTime.setText(DateUtil.calculateRegTimeToNowAtGmt(dto.insertTime, activity));
				
				// The category text is set first and " : title" is appended, so a missing category
				// shows " : title", and a null title shows as "null".
				if (dto.category != null) {
					tvText.setText(dto.category.getStringId());
				} else {
					tvText.setText("");
				}
				tvText.append(" : " + dto.title);

				// The status badge takes both its background and its text from the status value
				// and is hidden when there is no status.
				if (dto.historyStatus != null) {
					tvStatus.setVisibility(View.VISIBLE);
					tvStatus.setBackgroundResource(dto.historyStatus.getBGID());
					tvStatus.setText(dto.historyStatus.getStringID());
				} else {
					tvStatus.setVisibility(View.GONE);
				}

				// A manager index of 0 means no manager is assigned, so the line is hidden.
				if (dto.managerUserIndex != 0) {
					tvManager.setVisibility(View.VISIBLE);
					String text = activity.getString(R.string.manager) + " : " + dto.managerUserName;
					tvManager.setText(text);
				} else {
					tvManager.setVisibility(View.GONE);
				}
				
				
				// Setting a listener makes the row itself clickable, so a tap on the row is
				// handled here and does nothing.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
					}
				});
			}
		}
	}
}
