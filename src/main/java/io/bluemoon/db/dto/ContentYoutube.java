/*
 * Stores a YouTube link as post content with a thumbnail address derived from it, plus a display
 * size that defaults to 640 by 480. JSON holds only the link; the parcel holds the link and
 * thumbnail but not the size.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

import io.bluemoon.utils.JSonMessageUtil;
import io.bluemoon.utils.YoutubeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentYoutube implements Parcelable, Content {
	
	private String youtubeLink;
	public String thumLink;
	
	public int width = 640;
	public int height = 480;
	
	/**
	 * The thumbnail is read back as stored rather than derived again, and width and height keep
	 * their defaults.
	 */
	protected ContentYoutube(Parcel in) {
    	this.youtubeLink = in.readString();
    	this.thumLink = in.readString();
    }

	public ContentYoutube() {}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(youtubeLink);
		dest.writeString(thumLink);
	}

	public static final Creator<ContentYoutube> CREATOR = new Creator<ContentYoutube>() {
        @Override
        public ContentYoutube createFromParcel(Parcel in) {
            return new ContentYoutube(in);
        }

        @Override
        public ContentYoutube[] newArray(int size) {
            return new ContentYoutube[size];
        }
    };
	
	/**
	 * Setting the link always recomputes thumLink at sddefault quality, keeping the two matched;
	 * fromJson relies on this.
	 */
	public void setYoutubeLink(String youtubeLink) {
		this.youtubeLink = youtubeLink;
		this.thumLink = YoutubeUtil.getYoutubeThumLink(this.youtubeLink,YoutubeUtil.YoutubeQuality.sddefault);
	}
	
	public String getYoutubeLink() {
		return youtubeLink;
	}

	@Override
	public JSONObject toJSONObject() {
		return JSonMessageUtil.toYoutubeJson(youtubeLink);
	}
	
	public static Content fromJson(JSONObject content) throws JSONException{
		ContentYoutube c = new ContentYoutube();
		c.setYoutubeLink(JSonMessageUtil.fromYoutubeJson(content));
		return c;
	}
	@Override
	public int getViewType() {
		return 206;
	}
	
}
