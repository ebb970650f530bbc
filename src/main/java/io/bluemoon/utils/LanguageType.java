/*
 * Lists the app's selectable languages. Each constant supplies a display name, a language code and
 * a flag drawable resource through its own overrides of the abstract methods.
 */
package io.bluemoon.utils;

import com.daltator.fandomMainLibrary.R;

import java.util.Locale;

public enum LanguageType {
	ko {
		@Override
		public String getDisplyLanguage() {
			// Display names come out in the device's default locale, so the same constant reads
			// differently on devices set to different languages.
			return Locale.KOREA.getDisplayLanguage();
		}
		
		@Override
		public String getLanguageCode() {
			return Locale.KOREA.getLanguage();
		}

		@Override
		public int getFalgID() {
			return R.drawable.flag_kr;
		}
	},
	
	en {
		@Override
		public String getDisplyLanguage() {
			return Locale.US.getDisplayLanguage();
		}
		
		@Override
		public String getLanguageCode() {
			return Locale.US.getLanguage();
		}

		@Override
		public int getFalgID() {
			return R.drawable.flag_us;
		}
	},
	
	ja {
		@Override
		public String getDisplyLanguage() {
			return Locale.JAPAN.getDisplayLanguage();
		}
		
		@Override
		public String getLanguageCode() {
			return Locale.JAPAN.getLanguage();
		}

		@Override
		public int getFalgID() {
			return R.drawable.flag_jp;
		}
	},
	
	/**
	 * The Chinese constants use getDisplayName and toString, so their code includes the region
	 * ("zh_CN", "zh_TW") and their name includes the country. ko, en and ja return only the bare
	 * language, such as "ko".
	 */
	zh_CN {
		@Override
		public String getDisplyLanguage() {
			return Locale.SIMPLIFIED_CHINESE.getDisplayName();
		}
		
		@Override
		public String getLanguageCode() {
			return Locale.SIMPLIFIED_CHINESE.toString();
		}

		@Override
		public int getFalgID() {
			return R.drawable.flag_cn;
		}
	},
	
	zh_TW {
		@Override
		public String getDisplyLanguage() {
			return Locale.TRADITIONAL_CHINESE.getDisplayName();
		}
		
		@Override
		public String getLanguageCode() {
			return Locale.TRADITIONAL_CHINESE.toString();
		}

		@Override
		public int getFalgID() {
			return R.drawable.flag_tw;
		}
	};
	
	public abstract String getDisplyLanguage();
	
	public abstract String getLanguageCode();
	
	public abstract int getFalgID();
}
