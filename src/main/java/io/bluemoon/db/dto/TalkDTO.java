/*
 * A talk post with author, counters, category and parsed content pieces kept in the inherited
 * contents list. getInstance fills it from JSON, parsing the content string into those pieces. The
 * Parcel constructor and writeToParcel must keep the same field order. getThumbnail, getFirstText
 * and getShareString derive display values from the contents.
 */
package io.bluemoon.db.dto;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.utils.ImageUtil;
import io.bluemoon.utils.JSonMessageUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class TalkDTO extends ContentBaseDTO implements Parcelable{
	public static final String NAME = TalkDTO.class.getName();

	public long talkID;
	public int artistID;
	public int countryCode;
	public long userID;
	public String title;
	public String content;
	public boolean anonymous;
	public String registTime;
	public String userName;
	public String userImg;
	public int tagPresetID;
	public int replyCount;
	public int heat;
	public TalkCategory talkCategory;

	public TalkDTO(){
	}

	/**
	 * Reads fields in writeToParcel's order; the category and the contents list are read last.
	 */
	protected TalkDTO(Parcel in) {
		talkID = in.readLong();
		artistID = in.readInt();
		countryCode = in.readInt();
		userID = in.readLong();
		title = in.readString();
		content = in.readString();
		// anonymous travels as an int, 1 or 0.
		anonymous = in.readInt() > 0;
		registTime = in.readString();
		userName = in.readString();
		userImg = in.readString();
		tagPresetID = in.readInt();
		replyCount = in.readInt();
		heat = in.readInt();
		// writeValue and readValue move the enum as a Serializable, so the class loader must
		// resolve TalkCategory.
		talkCategory = (TalkCategory) in.readValue(TalkCategory.class.getClassLoader());
		contents = new ArrayList<Content>();
		in.readList(contents, Content.class.getClassLoader());
	}

	public static final Creator<TalkDTO> CREATOR = new Creator<TalkDTO>() {
		@Override
		public TalkDTO createFromParcel(Parcel in) {
			return new TalkDTO(in);
		}

		@Override
		public TalkDTO[] newArray(int size) {
			return new TalkDTO[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(talkID);
		dest.writeInt(artistID);
		dest.writeInt(countryCode);
		dest.writeLong(userID);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeInt(anonymous ? 1 : 0);
		dest.writeString(registTime);
		dest.writeString(userName);
		dest.writeString(userImg);
		dest.writeInt(tagPresetID);
		dest.writeInt(replyCount);
		dest.writeInt(heat);
		dest.writeValue(talkCategory);
		dest.writeList(getContents());
	}

	public static TalkDTO getInstance(JSONObject json){
		TalkDTO obj = null;
		try{
			obj = new TalkDTO();
			obj.talkID = json.optLong("talkID");
			obj.artistID = json.optInt("artistID");
			obj.countryCode = json.optInt("countryCode");
			// Read with optInt while the field is a long.
			obj.userID = json.optInt("userID");
			obj.title = json.optString("title");
			obj.anonymous = json.optBoolean("anonymous");
			obj.registTime = json.optString("registTime");
			obj.userName = json.optString("userName");
			obj.userImg = json.optString("userImg");
			obj.tagPresetID = json.optInt("tagPresetID");
			obj.replyCount = json.optInt("replyCount");
			obj.heat = json.optInt("heat");
			// A missing key yields ETC's code, which fromValue maps back to ETC.
			obj.talkCategory = TalkCategory.fromValue(json.optInt("talkCategory", TalkCategory.ETC.value));
			obj.content = json.optString("content");
			// Builds the contents list from the content string. Any exception is swallowed, and
			// the object filled so far is returned.
			JSonMessageUtil.parseContentsFromJson(obj, obj.content);
		}catch(Exception e){
		}
		return obj;
	}

	/**
	 * Uses the URL of the first image piece; with no image it falls back to the tag preset's
	 * 400x250 picture.
	 */
	public String getThumbnail() {
		for( Content c : contents ){
			if( c instanceof ContentImage ){
				return ((ContentImage)c).imageInfoDTO.url;
			}
		}
		return ImageUtil.getStarPfImageLink(tagPresetID, ImageUtil.IMAGE_SIZE._400x250);
	}

	@Override
	public String getFirstText() {
		String returnStr = "";
		for( Content c : contents ){
			if( c instanceof ContentMentionedText ){
				returnStr = ((ContentMentionedText)c).getText();
				break;
			}
		}
		return returnStr;
	}

	/**
	 * Gives "[app name] title" and a newline, followed by the first text when addFirstText is set.
	 */
	public String getShareString(Activity activity, boolean addFirstText) {
		String ret = "";

		ret += "[" + activity.getString(R.string.app_name) + "] " + title + "\n";

		if( addFirstText ){
			ret += getFirstText();
		}

		return ret;
	}
}
