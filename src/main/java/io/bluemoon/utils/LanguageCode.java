/*
 * Enumerates the five supported languages, each with a numeric code, a flag drawable, a name
 * string resource and a Locale. It maps strings or string resource IDs back to a constant, falling
 * back to defaults supplied by LocaleUtil.
 */
package io.bluemoon.utils;

import com.daltator.fandomMainLibrary.R;

import java.util.Locale;

/**
 * 지원 국가 코드를 정의하는 enum
 */
public enum LanguageCode {
	ko(1) {
		@Override
		public int getFlagImgId() {
			return R.drawable.flag_kr;
		}

		@Override
		public int getStrId() {
			return R.string.korean;
		}

		@Override
		public Locale getLocale() {
			return Locale.KOREA;
		}
	},
	en(2) {
		@Override
		public int getFlagImgId() {
			return R.drawable.flag_us;
		}

		@Override
		public int getStrId() {
			return R.string.english;
		}

		@Override
		public Locale getLocale() {
			return Locale.US;
		}
	},
	ja(3) {
		@Override
		public int getFlagImgId() {
			return R.drawable.flag_jp;
		}

		@Override
		public int getStrId() {
			return R.string.japanese;
		}

		@Override
		public Locale getLocale() {
			return Locale.JAPAN;
		}
	},
	zh(4) {
		@Override
		public int getFlagImgId() {
			return R.drawable.flag_cn;
		}

		@Override
		public int getStrId() {
			return R.string.chinese;
		}

		@Override
		public Locale getLocale() {
			return Locale.CHINA;
		}
	},
	th(5) {
		@Override
		public int getFlagImgId() {
			return R.drawable.flag_th;
		}

		@Override
		public int getStrId() {
			return R.string.thai;
		}

		@Override
		public Locale getLocale() {
			return new Locale("th", "TH");
		}
	};

	/**
	 * Numeric code from 1 to 5, which strToEnum accepts as an alternative to the constant name.
	 */
	public int value;
	abstract public int getFlagImgId();

	abstract public int getStrId();

	abstract public Locale getLocale();

	LanguageCode(int value) {
		this.value = value;
	}

	/**
	 * 문자열의 국가코드를 CountryCode enum 으로 바꾼다
	 * @param strCountryCode 문자열 국가 코드
	 * @return 해당하는 CountryCode enum
	 */
	public static LanguageCode strToEnum(String strCountryCode) {
		// Lookup order: an empty string gives the device language; otherwise an exact constant
		// name such as "ja", then a numeric code such as "3" (also ja). Anything else, such as
		// "jp" or "JA", gives LocaleUtil.DEFAULT_LANGUAGE_CODE, so empty and unknown input can map
		// to different constants.
		LanguageCode ret = null;
		if (StringUtil.isEmpty(strCountryCode))
			ret = getDefaultCountryCode();
		else {
			LanguageCode[] lcs = LanguageCode.values();
			for (LanguageCode lc : lcs) {
				if (strCountryCode.equals("" + lc.name())) {
					ret = lc;
					break;
				}
			}

			if (ret != null)
				return ret;
			else {
				int iLanguageCode = 0;
				try {
					iLanguageCode = Integer.parseInt(strCountryCode);
					for (LanguageCode lc : lcs) {
						if (iLanguageCode == lc.value) {
							ret = lc;
							break;
						}
					}
				} catch (NumberFormatException e) {
				}

				ret = ret != null ? ret : LocaleUtil.DEFAULT_LANGUAGE_CODE;
			}
		}
		return ret;
	}

	/**
	 * 기기의 국가 코드 가져온다
	 * @return 기기 국가 코드
	 */
	public static LanguageCode getDefaultCountryCode() { return LocaleUtil.getLanguageCodeFromSystem(); }

	public String getDisplyLanguage() {
		// The name is rendered in the default display locale; for example, ja gives "Japanese" on
		// an English device.
		return getLocale().getDisplayLanguage();
	}

	public static LanguageCode strIdToEnum(int strId) {
		// The loop has no break, so if several constants shared a string ID the last one would
		// win; an unmatched ID gives LocaleUtil.DEFAULT_LANGUAGE_CODE.
		LanguageCode ret = null;
		LanguageCode[] ccs = LanguageCode.values();

		for (LanguageCode cc : ccs) {
			if (cc.getStrId() == strId)
				ret = cc;
		}

		if(null == ret){
			ret = LocaleUtil.DEFAULT_LANGUAGE_CODE;
		}

		return ret;
	}
}
