/*
 * Holds text fields, added image addresses and a score; addedImages starts as an empty list.
 */
package io.bluemoon.db.dto;

import java.util.ArrayList;

public class GameBioDTO {
	public String 				name;
	public String 				desc;
	public String 				kind;
	public String 				artistName;
	public String				profile;
	
	/** 추가된 이미지들 주소 **/
	public ArrayList<String> 	addedImages = new ArrayList<String>();
	
	public int 					score;
}
