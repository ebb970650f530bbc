/*
 * Repeats the storage paths and USE_GA flag of Values. STORE_TYPE uses its own StoreType enum,
 * whose constants are spelled differently and are not interchangeable with Values.StoreType.
 */
package io.bluemoon.values;

import android.os.Environment;

import java.io.File;

public class Values_Common {
	public final static StoreType STORE_TYPE = StoreType.PlayStore;
	
	public final static String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public final static String SAVE_ROOT_PATH = SD_CARD_PATH + File.separator + "bluemoon" + File.separator + "Fandom";
	public final static String THUM_IMG_PATH = SD_CARD_PATH + File.separator + "bluemoon/Fandom_Images_Thum";
	public final static String SAVE_IMAGE_PATH = SD_CARD_PATH + File.separator + "bluemoon/Fandom_Images";
	public final static String SAVE_VOICE_PATH = SD_CARD_PATH + File.separator + "bluemoon/Fandom_Voice";
	
	public static boolean USE_GA = true;

	
	public enum StoreType{
		PlayStore, _360, Wandoujia, Baidu, QQ, TStore
	}
}
