package io.bluemoon.values;

import com.daltator.fandomMainLibrary.R;

public class Constants {	
	public final static String VOICE_ETC_BACKGROUND = "drawable://" + R.drawable.icon_feel; 
}
