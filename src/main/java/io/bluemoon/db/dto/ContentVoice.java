/*
 * Carries a voice clip reference as post content: its address, artist name and image, text,
 * uploader, a tag preset id and an index. It is parcelled field by field, written to JSON through
 * JSonMessageUtil and read back through fromJson.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

import io.bluemoon.utils.JSonMessageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentVoice implements Parcelable, Content {
	public String 	url;
	public String 	artistName;
	public String 	artistImage;
	public String 	voiceContent;
	public String 	voiceUploader;
	public int 		voiceTagPresetID;
	public int voiceIndex;
	
	public ContentVoice() {}
    /**
     * Reads in exactly the order writeToParcel writes: five strings, then the preset id and the
     * index.
     */
    protected ContentVoice(Parcel in) {
    	url 			= in.readString();
    	artistName 		= in.readString();
    	artistImage 	= in.readString();
    	voiceContent 	= in.readString();
    	voiceUploader 	= in.readString();
    	voiceTagPresetID= in.readInt();
    	voiceIndex 		= in.readInt();
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(artistName);
		dest.writeString(artistImage);
		dest.writeString(voiceContent);
		dest.writeString(voiceUploader);
		dest.writeInt(voiceTagPresetID);
		dest.writeInt(voiceIndex);
	}

	public static final Creator<ContentVoice> CREATOR = new Creator<ContentVoice>() {
        @Override
        public ContentVoice createFromParcel(Parcel in) {
            return new ContentVoice(in);
        }

        @Override
        public ContentVoice[] newArray(int size) {
            return new ContentVoice[size];
        }
    };
	
	@Override
	public JSONObject toJSONObject() {
		return JSonMessageUtil.toVoiceJson(this);
	}
	
	public static Content fromJson(JSONObject content) throws JSONException{
		ContentVoice c = new ContentVoice();
		// When the key is absent voiceTagPresetID keeps its default 0; other missing keys give
		// empty strings or 0 from the opt getters.
		if(content.has("voiceTagPresetID")) c.voiceTagPresetID = content.optInt("voiceTagPresetID");
		c.url 			= content.optString("url");
		c.voiceIndex 	= content.optInt("voiceIndex");
		c.artistImage 	= content.optString("artistImage");
		c.artistName 	= content.optString("artistName");
		c.voiceContent 	= content.optString("voiceContent");
		c.voiceUploader = content.optString("voiceUploader");
		return c;
	}

	@Override
	public int getViewType() {
		return 205;
	}
}
