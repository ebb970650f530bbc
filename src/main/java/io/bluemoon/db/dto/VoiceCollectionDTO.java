/*
 * Data holder for one voice collection entry that can cross an Android Parcel and print itself.
 * Only eight fields travel through the parcel: id, artist name, audio, image, content, user name,
 * people count and tag preset. toString prints every field.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class VoiceCollectionDTO implements Parcelable
{
	public static final String CLASS_NAME = VoiceCollectionDTO.class.getName();
	
	public int voiceCollectionID;
	public String artistID;
	public int artistPersonalID;
	public String artistName;
	public int userID;
	public String userName;
	public String imageLink;
	public String content;
	public String audioLink;
	public String searchString;
	public int ePending;
	public int startPoint;
	public int displaycount;
	public int countryCode;
	public String hashCode;
	public int peopleCount;
	public int tagPresetID;
	
	
	/**
	 * Values are read in the same order writeToParcel writes them. Fields that are not written,
	 * such as artistID or userID, stay null or 0 on the rebuilt object.
	 */
	public VoiceCollectionDTO(Parcel in)
	{
		voiceCollectionID = in.readInt();
		artistName = in.readString();
		audioLink = in.readString();
		imageLink = in.readString();
		content = in.readString();
		userName = in.readString();
		peopleCount = in.readInt();
		tagPresetID = in.readInt();
	}

	public VoiceCollectionDTO()
	{
	}
	
	/**
	 * Android uses this to build single instances and arrays when unparceling.
	 */
	public static final Parcelable.Creator<VoiceCollectionDTO> CREATOR = new Parcelable.Creator<VoiceCollectionDTO>() {
        public VoiceCollectionDTO createFromParcel(Parcel in) {
            return new VoiceCollectionDTO(in);
        }

        public VoiceCollectionDTO[] newArray(int size) {
            return new VoiceCollectionDTO[size];
        }
    };
	
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * A field added here needs a matching read at the same position in the Parcel constructor, or
	 * every later value lands in the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(voiceCollectionID);
		dest.writeString(artistName);
		dest.writeString(audioLink);
		dest.writeString(imageLink);
		dest.writeString(content);
		dest.writeString(userName);
		dest.writeInt(peopleCount);
		dest.writeInt(tagPresetID);
	}

	@Override
	public String toString()
	{
		return "VoiceCollectionDTO [voiceCollectionID=" + voiceCollectionID
				+ ", artistID=" + artistID + ", artistPersonalID="
				+ artistPersonalID + ", artistName=" + artistName + ", userID="
				+ userID + ", userName=" + userName + ", imageLink="
				+ imageLink + ", content=" + content + ", audioLink="
				+ audioLink + ", searchString=" + searchString + ", ePending="
				+ ePending + ", startPoint=" + startPoint + ", displaycount="
				+ displaycount + ", countryCode=" + countryCode
				+ ", hashCode=" + hashCode + ", peopleCount=" + peopleCount
				+ ", tagPresetID=" + tagPresetID + "]";
	}
	
}
