/*
 * One row of star-time results, filled from JSON and shown in a recycler list. Its view type
 * depends on the type marker.
 */
package io.bluemoon.db.dto;

import android.support.v7.recyclerview.IViewType;

import org.json.JSONObject;

public class StarTimeResultDTO implements IViewType {

	public static final int STAR_TIME_RESULT_TYPE_NORMAL = -1;
	public static final int STAR_TIME_RESULT_TYPE_MY = 0;
	public static final int STAR_TIME_RESULT_TYPE_FIRST = 1;
    public static final int STAR_TIME_RESULT_TYPE_LAST= 2;
	public int type = STAR_TIME_RESULT_TYPE_NORMAL;
	public int userID;
	public String userImgUrl;
	public String userName;
	public int rank;
	public long yyyyMMddHHmm;
	public int millis;
	
	/**
	 * Uses strict getters, so any missing or wrongly typed key makes the whole result null rather
	 * than partly filled; a null input also returns null.
	 */
	public static StarTimeResultDTO fromJson(JSONObject obj){
		StarTimeResultDTO dto = null;

		if( obj == null ){
			return dto;
		}
		try{
			dto = new StarTimeResultDTO();
			dto.userID = obj.getInt("userID");
			dto.userImgUrl = obj.getString("userImgUrl");
			dto.userName = obj.getString("userName");
			dto.rank = obj.getInt("rank");
			dto.yyyyMMddHHmm = obj.getLong("yyyyMMddHHmm");
			dto.millis = obj.getInt("millis");
		}catch(Exception e){
			dto = null;
		}
		return dto;
	}

    @Override
    public int getViewType() {
        // NORMAL rows use view type 210; MY, FIRST and LAST share 211.
        return type==STAR_TIME_RESULT_TYPE_NORMAL ?
                210 : 211;
    }

    @Override
    public String toString() {
        return "StarTimeResultDTO [type=" + type + ", userID=" + userID + ", userImgUrl=" + userImgUrl + ", userName=" + userName + ", rank=" + rank + ", yyyyMMddHHmm=" + yyyyMMddHHmm + ", millis=" + millis + "]";
    }

}
