package io.bluemoon.db.dto;

/**
 * 유투브 동영상 정보
 */
public class YoutubeVideoDTO
{
	public String playTime;	//동영상 시간
	public String titleName;	//동영상 제목
	public String youtubeLink;	//동영상 링크
	public String published;
	
	
}
