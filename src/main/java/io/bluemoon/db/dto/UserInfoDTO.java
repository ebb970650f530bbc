/*
 * Serializable holder for a user's profile, account-link flags, login type and per-user counters,
 * with a toString that prints field values.
 */
package io.bluemoon.db.dto;

import java.io.Serializable;

public class UserInfoDTO implements Serializable
{
	/**
	 * Fully qualified class name, fixed when the class loads.
	 */
	public static final String NAME = UserInfoDTO.class.getName();

	public enum LoginType
	{
		Facebook
		, Fandom
		, GooglePlus
		, Kakao
		;
	}
	
	public String name;
	public String imgUrl;
	/**
	 * A plain int, so an unset index reads as 0 rather than null.
	 */
	public int userIndex;
	public String fbUsreID;
	public String password;
	public String email;
	public String sessionID;
	public String fbAccessToken;
	public boolean fbLinked, twLinked, gpLinked, kkLinked; //fb, tw, gp, kk 연동 여부
	/**
	 * A new instance reports the Fandom login type until a caller sets another.
	 */
	public LoginType loginType = LoginType.Fandom;
	public int scheduleRank; 
	public String removeBanner_Bar;
	public String removeBanner_Inter;
	/**
	 * Counters such as this one start at 0 on a new instance.
	 */
	public int changeNicknameCount;
	public int secretPostUsed;
	public int secretPostAble;
	public int friendShipWriteUsed;
	public int friendShipWriteAble;
	public String currAddictedArtistID;
	
	@Override
	public String toString()
	{
		return "UserInfoDTO [name=" + name + ", imgUrl=" + imgUrl
				+ ", userIndex=" + userIndex + ", fbUsreID=" + fbUsreID
				+ ", password=" + password + ", email=" + email
				+ ", sessionID=" + sessionID + ", fbAccessToken="
				+ fbAccessToken + ", fbLinked=" + fbLinked + ", twLinked="
				+ twLinked + ", gpLinked=" + gpLinked + ", kkLinked="
				+ kkLinked + ", loginType=" + loginType + ", scheduleRank="
				+ scheduleRank + ", removeBanner_Bar=" + removeBanner_Bar
				+ ", removeBanner_Inter=" + removeBanner_Inter
				+ ", changeNicknameCount=" + changeNicknameCount
				+ ", secretPostUsed=" + secretPostUsed + ", secretPostAble="
				+ secretPostAble + ", friendShipWriteUsed="
				+ friendShipWriteUsed + ", friendShipWriteAble="
				+ friendShipWriteAble + "]";
	}
	
	
}
