/*
 * Holds a web link preview (address, title, description and image addresses) as post content that
 * can be parcelled and converted to or from JSON. The load flag travels in the parcel but not
 * through copyFrom or fromJson.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

import io.bluemoon.utils.JSonMessageUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentLink implements Parcelable, Content {
	
	public String 			url;
	public String 			title;
	public String 			desc;
	public String 			imgUrl;
	public ArrayList<String>imgUrls;
	public boolean 			load 	;
	
	/**
	 * Strings start empty and imgUrls starts as an empty list rather than null, so copyFrom can
	 * clear and refill it.
	 */
	public ContentLink() {
		url 	= "";
		title 	= "";
		desc 	= "";
		imgUrl 	= "";
		imgUrls = new ArrayList<String>();
	}
	
	/**
	 * Copies field values from l but keeps this object's own list, replacing its contents; load is
	 * left unchanged and a null l does nothing.
	 */
	public void copyFrom(ContentLink l){
		if(l!=null){
			url 	= l.url;
			title 	= l.title;
			desc 	= l.desc;
			imgUrl 	= l.imgUrl;
			imgUrls.clear();
			imgUrls.addAll(l.imgUrls);
		}
	}
	
    /**
     * Reads fields in the same order writeToParcel writes them; load travels as one byte, 1 for
     * true.
     */
    protected ContentLink(Parcel in) {
    	url 	= in.readString();
    	title 	= in.readString();
    	desc 	= in.readString();
    	imgUrl 	= in.readString();
    	imgUrls = in.createStringArrayList();
    	load 	= in.readByte() != 0;
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeString(imgUrl);
		dest.writeStringList(imgUrls);
		dest.writeByte((byte) (load ? 1 : 0));
	}

	public static final Creator<ContentLink> CREATOR = new Creator<ContentLink>() {
        @Override
        public ContentLink createFromParcel(Parcel in) {
            return new ContentLink(in);
        }

        @Override
        public ContentLink[] newArray(int size) {
            return new ContentLink[size];
        }
    };
	
	@Override
	public JSONObject toJSONObject() {
		return JSonMessageUtil.toLinkJson(this);
	}
	
	/**
	 * Reads only the four strings, taking the image address from the key imageUrl; missing keys
	 * give empty strings and imgUrls stays empty.
	 */
	public static Content fromJson(JSONObject content) throws JSONException{
		ContentLink c = new ContentLink();
		
		c.url 	= content.optString("url");
		c.title = content.optString("title");
		c.desc 	= content.optString("desc");
		c.imgUrl 	= content.optString("imageUrl");
		return c;
	}

	@Override
	public int getViewType() {
		return 208;
	}
	
	public void setLoad(boolean val){
		load = val;
	}
	
	public boolean getLoad(){
		return load;
	}
}
