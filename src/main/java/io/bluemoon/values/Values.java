/*
 * Holds build-wide settings: the target store, save folders under external storage, a mutable
 * USE_GA flag, album type labels, a store link naming a package, and sort keys.
 */
package io.bluemoon.values;

import android.os.Environment;

import io.bluemoon.db.dto.StoreLink;

import java.io.File;

public class Values {
	public final static StoreType STORE_TYPE = StoreType.BAIDU;
	
	/**
	 * Read once at class initialisation, so every path below is fixed for the process.
	 */
	public final static String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Only this path joins folders with File.separator; the three below embed '/' in their
	 * literals.
	 */
	public final static String SAVE_ROOT_PATH = SD_CARD_PATH + File.separator + "bluemoon" + File.separator + "Fandom";
	public final static String THUM_IMG_PATH = SD_CARD_PATH + File.separator + "bluemoon/Fandom_Images_Thum";
	public final static String SAVE_IMAGE_PATH = SD_CARD_PATH + File.separator + "bluemoon/Fandom_Images";
	public final static String SAVE_VOICE_PATH = SD_CARD_PATH + File.separator + "bluemoon/Fandom_Voice";
	
	public static boolean USE_GA = true;	
		
	public enum StoreType{
		PLAY_STORE, _360, WANDOUJIA, BAIDU, QQ, T_STORE
	}
	
	public static final String[] ALBUM_TYPE = new String[]{"0_REGULAR", "1_IRREGULAR", "2_SINGLE", "3_OWNBAND", "4_PARTCOMPIL"};
	
	public final static StoreLink storeLink_combineFandom = new StoreLink();
	static {
		storeLink_combineFandom.packageName =  "io.bluemoon.fandom";
	}
	
	public enum SortBy{
		popularityRating,
		registrationDate,
		name	
	}	
}
