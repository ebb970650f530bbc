/*
 * Holds a hashtag's id, text and content count as a list item that can be parcelled.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.recyclerview.IViewType;

import org.json.JSONObject;

public class HashTagDTO implements Parcelable, IViewType {
	public static final String NAME = HashTagDTO.class.getName();
	
	public long hashTagID;
	public String hashTag;
	
	public int contentsCount;
	
	@Override
	public int getViewType() {
		return 25;
	}
	
	/**
	 * Fills an existing dto in place rather than creating one; absent keys set empty text and zero
	 * values.
	 */
	public static void parse(JSONObject jsonObj, HashTagDTO dto) {
		dto.hashTag = jsonObj.optString("hashTag");
		dto.hashTagID = jsonObj.optLong("hashTagID");
		dto.contentsCount = jsonObj.optInt("contentsCount");
	}
	
	public HashTagDTO() {
	}

	/**
	 * Reads the long id, the text and the count in the order writeToParcel writes them.
	 */
	protected HashTagDTO(Parcel in) {
    	hashTagID = in.readLong();
    	hashTag = in.readString();
    	contentsCount = in.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(hashTagID);
		dest.writeString(hashTag);
		dest.writeInt(contentsCount);
	}

	public static final Creator<HashTagDTO> CREATOR = new Creator<HashTagDTO>() {
        @Override
        public HashTagDTO createFromParcel(Parcel in) {
            return new HashTagDTO(in);
        }

        @Override
        public HashTagDTO[] newArray(int size) {
            return new HashTagDTO[size];
        }
    };
}
