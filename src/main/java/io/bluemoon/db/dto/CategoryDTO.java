/*
 * Pairs a categoryID string with one of eight CategoryType values; toString prints both.
 */
package io.bluemoon.db.dto;

public class CategoryDTO {
	public String categoryID;
	public CategoryType categoryType;

	@Override
	public String toString() {
		return "CategoryDTO [categoryID=" + categoryID + ", categoryType="
				+ categoryType + "]";
	}

	public enum CategoryType{
		ARTIST,
		ALBUM,
		SONG,
		SCHEDULE,
		FANDOM_LIST,
		LAST_VISIT,
		RECOMMEND_APP,
		LockScreen
	}


}
