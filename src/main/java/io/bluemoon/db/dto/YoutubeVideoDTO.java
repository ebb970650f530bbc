package io.bluemoon.db.dto;

import android.support.v7.recyclerview.IViewType;

/**
 * 유투브 동영상 정보
 */
public class YoutubeVideoDTO implements IViewType
{
	public String playTime;	//동영상 시간
	public String titleName;	//동영상 제목
	public String youtubeLink;	//동영상 링크
	public String published;
	
	
	/**
	 * Always 0, so every video shares one view type.
	 */
	@Override
	public int getViewType()
	{
		return 0;
	}
}
