/*
 * Lists UserInfoDTO's user fields under the same names. Each constant reports through getType the
 * class of its value: the boxed Integer or Boolean for the int and boolean fields, String, or
 * UserInfoDTO.LoginType.
 */
package io.bluemoon.db.dto;

public enum USER_INFO_FILED {
	userIndex
	{
		public Class<?> getType() { return Integer.class; }
	},
	fbUsreID
	{
		public Class<?> getType() { return String.class; }
	},
	name
	{
		public Class<?> getType() { return String.class; }
	},
	password
	{
		public Class<?> getType() { return String.class; }
	},
	email
	{
		public Class<?> getType() { return String.class; }
	},
	imgUrl
	{
		public Class<?> getType() { return String.class; }
	},
	sessionID
	{
		public Class<?> getType() { return String.class; }
	},
	fbAccessToken
	{
		public Class<?> getType() { return String.class; }
	},
	fbLinked
	{
		public Class<?> getType() { return Boolean.class; }
	},
	twLinked
	{
		public Class<?> getType() { return Boolean.class; }
	},
	gpLinked
	{
		public Class<?> getType() { return Boolean.class; }
	},
	kkLinked
	{
		public Class<?> getType() { return Boolean.class; }
	},
	loginType
	{
		public Class<?> getType() { return UserInfoDTO.LoginType.class; }
	},
	scheduleRank
	{
		public Class<?> getType() { return Integer.class; }
	},
	removeBanner_Bar
	{
		public Class<?> getType() { return String.class; }
	},
	removeBanner_Inter
	{
		public Class<?> getType() { return String.class; }
	},
	changeNicknameCount
	{
		public Class<?> getType() { return Integer.class; }
	},
	secretPostUsed
	{
		public Class<?> getType() { return Integer.class; }
	},
	secretPostAble
	{
		public Class<?> getType() { return Integer.class; }
	},
	friendShipWriteUsed
	{
		public Class<?> getType() { return Integer.class; }
	},
	friendShipWriteAble
	{
		public Class<?> getType() { return Integer.class; }
	},
	currAddictedArtistID
	{
		public Class<?> getType() { return String.class; }
	},
	/**
	 * The lone semicolon ends the constant list so the abstract method can follow.
	 */
	;
	
	/**
	 * Every constant overrides this in its own body, so a new constant without a getType body does
	 * not compile. Keep the returned class in step with the matching UserInfoDTO field.
	 */
	public abstract Class<?> getType();


}
