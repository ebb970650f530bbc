/*
 * Describes each social network source by a hex colour string and two drawable icons, with ETC as
 * the catch-all. fromString parses a "name@Type" string into a constant and stores the name on it.
 */
package io.bluemoon.values;

import com.daltator.fandomMainLibrary.R;

public enum SnsType {
	Twitter {
		@Override
		public String getColor_String() {
			return "1bace1";
		}

		@Override
		public int getIcon_Gray() {
			return R.drawable.icon_twitter_gray;
		}
		
		@Override
		public int getIcon_Circle() {
			return R.drawable.icon_twitter_circle;
		}
	},
	Facebook {
		@Override
		public String getColor_String() {			
			return "4a6fc1";
		}

		@Override
		public int getIcon_Gray() {			
			return R.drawable.icon_facebook_gray;
		}
		
		@Override
		public int getIcon_Circle() {
			return R.drawable.icon_facebook_circle;
		}
	},
	Youtube {	
			@Override
			public String getColor_String() {			
				return "cc181e";
			}
			
			@Override
			public int getIcon_Gray() {			
				return R.drawable.icon_youtube_gray;
			}
			
			@Override
			public int getIcon_Circle() {
				return R.drawable.icon_youtube_circle;
			}
	},
	Instagram {
		@Override
		public String getColor_String() {			
			return "5f6465";
		}
		
		@Override
		public int getIcon_Gray() {			
			return R.drawable.icon_instagram_gray;
		}
		
		@Override
		public int getIcon_Circle() {
			return R.drawable.icon_instagram_circle;
		}
		
	},
	ETC {
		@Override
		public String getColor_String() {
			// ETC reuses Facebook's colour; colours are six hex digits with no leading '#'.
			return "4a6fc1";
		}
		
		@Override
		public int getIcon_Gray() {
			return R.drawable.icon_share;
		}

		@Override
		public int getIcon_Circle() {
			return R.drawable.icon_share_circle;
		}
	}
	;
	
	
	public abstract String getColor_String();
	public abstract int getIcon_Gray();
	public abstract int getIcon_Circle();
	
	/**
	 * Each constant is a single shared instance, so each fromString call overwrites this for every
	 * holder of that constant.
	 */
	public String starName;
	
	// Parses "starName@SnsType"; unknown types fall back to ETC
	public static SnsType fromString(String strSnsType){
		
		// "Alice@Twitter" gives ["Alice","Twitter"]. Input with no '@' gives one element, so
		// arr[1] throws and ETC is used. A null argument throws here, outside the try blocks.
		String [] arr = strSnsType.split("@");
		
		SnsType snsType;
		try {
			// valueOf matches exact constant names, so "twitter" or "TWITTER" falls back to ETC.
			snsType = SnsType.valueOf(arr[1]);
		} catch (Exception e) {
			snsType = SnsType.ETC;
		}
		
		try {
			// The input "@" splits to an empty array because trailing empty strings are dropped,
			// so this throws and the name becomes "star".
			snsType.starName = arr[0];
		} catch (Exception e) {
			snsType.starName = "star";
		} 
		
		return snsType;	
	}
	
		
}
