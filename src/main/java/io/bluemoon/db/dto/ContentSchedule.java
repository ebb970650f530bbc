/*
 * Refers to a schedule by page index as post content, keeping an optional ScheduleDTO; isParsed
 * reports whether that DTO exists and has a title. Only the page index goes to and comes from
 * JSON, while the parcel carries the whole ScheduleDTO.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

import io.bluemoon.utils.JSonMessageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentSchedule implements Parcelable, Content {
	public ScheduleDTO scheduleDTO;
	
	public ContentSchedule() {}
    protected ContentSchedule(Parcel in) {
    	scheduleDTO = (ScheduleDTO) in.readValue(ScheduleDTO.class.getClassLoader());
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(scheduleDTO);
	}

	public static final Creator<ContentSchedule> CREATOR = new Creator<ContentSchedule>() {
        @Override
        public ContentSchedule createFromParcel(Parcel in) {
            return new ContentSchedule(in);
        }

        @Override
        public ContentSchedule[] newArray(int size) {
            return new ContentSchedule[size];
        }
    };
    
    public boolean isParsed(){
    	return  scheduleDTO!=null && scheduleDTO.title!=null;
	}
	
	public int getPageID(){
		// With no DTO yet, the page index reads as 0.
		return  scheduleDTO==null ? 0 : scheduleDTO.pageIndex;
	}
	
	public void setPageID(int pageID){
		// A different index replaces the DTO with a fresh one holding only that index, dropping
		// any loaded details; the same index keeps the existing DTO.
		boolean isSameValue = scheduleDTO!=null && (scheduleDTO.pageIndex == pageID);
		
		if(!isSameValue){
			scheduleDTO = new ScheduleDTO();
			scheduleDTO.pageIndex = pageID;
		}
	}
	
	@Override
	public JSONObject toJSONObject() {
		return JSonMessageUtil.toScheduleJson(getPageID());
	}
	
	public static Content fromJson(JSONObject content) throws JSONException{
		ContentSchedule c = new ContentSchedule();
		c.setPageID(JSonMessageUtil.fromScheduleJson(content));
		return c;
	}

	@Override
	public int getViewType() {
		return 203;
	}
}
