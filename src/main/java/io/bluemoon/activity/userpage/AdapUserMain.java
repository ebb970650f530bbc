/*
 * Holds the messages for the user page timeline and drops duplicates by message number, using a
 * HashSet kept in step with the adapter's list. MessageDTO rows are drawn by the activity's shared
 * show helper. Drawing any of the last ten rows asks Fm_UserPageMain to refresh the timeline. The
 * timeline type is only stored here and read back by callers.
 */
package io.bluemoon.activity.userpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.TimelineMessageShowHelper;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.NativeAdDTO;

import java.util.Collection;
import java.util.HashSet;

public class AdapUserMain extends ArrayAdapter<MessageBaseDTO>{

	private LayoutInflater inflater;

	/**
	 * Mirrors the num of every item in the list; the add, remove and clear overrides keep it in
	 * step, so changes made any other way leave it out of sync.
	 */
	private HashSet<Long> setMessageNum = new HashSet<Long>(); 
	private Fm_UserPageMain.TimeLineType timeLineType = Fm_UserPageMain.TimeLineType.Post;
	
	private UserPageBaseActivity activity;
	private Fm_UserPageMain fm;
	
	public AdapUserMain(UserPageBaseActivity activity, Fm_UserPageMain fm) {
		super(activity, 0);		
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.fm = fm;
	}
	
	public void setTimeLineType(Fm_UserPageMain.TimeLineType timeLineType){
		this.timeLineType = timeLineType;
	}
	
	public Fm_UserPageMain.TimeLineType getTimelineType(){
		return timeLineType;
	}
	
	@Override
	public void remove(MessageBaseDTO object){
		super.remove(object);
		setMessageNum.remove(object.num);		
	}
	
	@Override
	public void add(MessageBaseDTO object){
		// HashSet.add returns false for a num it already holds, so a duplicate message is dropped
		// without any notice.
		if(setMessageNum.add(object.num))
			super.add(object);
	}
	
	public void addAll_MessageList(Collection<? extends MessageBaseDTO> arrTemp){
		// Turning off auto-notify makes a batch trigger a single notifyDataSetChanged, which turns
		// auto-notify back on in ArrayAdapter.
		setNotifyOnChange(false);
		for(MessageBaseDTO baseDto : arrTemp)
			add(baseDto);
		notifyDataSetChanged();
	}
	
	@Override
	public void clear() {
		super.clear();
		setMessageNum.clear();
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the row position, so it changes when items are inserted or removed.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// With 50 items, positions 41 to 49 each call refreshTimeLine, once on every bind of those
		// rows.
		if(position > getCount() - 10){
			fm.refreshTimeLine();
		}
		
		TimelineMessageShowHelper.TimeLineViewHolder viewHolder;
		if(convertView == null){			
			convertView = inflater.inflate(R.layout.listitem_message, parent, false);
			viewHolder = activity.showHelper.initView(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (TimelineMessageShowHelper.TimeLineViewHolder) convertView.getTag();
		}
		
		if(viewHolder != null){
			final Object obj = getItem(position);
			
			if(obj instanceof MessageDTO){
				MessageDTO item = (MessageDTO) obj;
				activity.showHelper.showMessage(viewHolder, item, position);
				
				activity.setIvUserClickListener(viewHolder.ivUser, item);
			}else if(obj instanceof NativeAdDTO){
				
			}
		}
		return convertView;
	}
}
