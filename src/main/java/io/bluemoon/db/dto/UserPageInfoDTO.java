/*
 * Parcelable snapshot of a user page: identity, profile and background images, follower, following
 * and post counts, and a follow flag. writeToParcel and the Parcel constructor handle the same
 * fields in the same order, and CREATOR lets Android rebuild the object from a parcel.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class UserPageInfoDTO implements Parcelable
{
	public static final String NAME = UserPageInfoDTO.class.getName(); 
	public String bgImgUrl;
	public String artistID;
	public int userIndex;
	public String name;
	public String imgUrl;
	
	public int followerCount;
	public int followingCount;
	public int postCount;
	public int interestPostCount;
	
	public boolean isFollow;
	
	
	public UserPageInfoDTO(){}
	
	/**
	 * Reads must follow writeToParcel's order exactly, because a Parcel holds values by position,
	 * not by name. Swapping two reads would shift every later value.
	 */
	protected UserPageInfoDTO(Parcel in)
	{
		artistID = in.readString();
		userIndex = in.readInt();
		
		name = in.readString();
		
		imgUrl = in.readString();
		bgImgUrl = in.readString();
		
		followerCount = in.readInt();
		followingCount = in.readInt();
		postCount = in.readInt();
		interestPostCount = in.readInt();
		
		// The flag travels as one byte: 1 for true, 0 for false.
		isFollow = in.readByte() != 0;
			
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(artistID);
		dest.writeInt(userIndex);
		
		dest.writeString(name);
		
		dest.writeString(imgUrl);
		dest.writeString(bgImgUrl);
		
		dest.writeInt(followerCount);
		dest.writeInt(followingCount);
		dest.writeInt(postCount);
		dest.writeInt(interestPostCount);
		
		dest.writeByte((byte) (isFollow ? 1 : 0));
		
	}
	
	public static final Parcelable.Creator<UserPageInfoDTO> CREATOR = new Parcelable.Creator<UserPageInfoDTO>() {
        @Override
        public UserPageInfoDTO createFromParcel(Parcel in) {
            return new UserPageInfoDTO(in);
        }

        @Override
        public UserPageInfoDTO[] newArray(int size) {
            return new UserPageInfoDTO[size];
        }
    };

	
}
