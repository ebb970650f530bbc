/*
 * Keeps the app's chosen language and the user's country in static fields shared by all callers.
 * The language code is loaded lazily from the "languageCode" shared preference, falling back to
 * the system language when none is stored. setLanguageCode(Activity, ...) saves a new choice and
 * applies it to the activity's resources at once. The country comes from the SIM country ISO when
 * one is present, otherwise from the language code, and is cached after the first lookup.
 */
package io.bluemoon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class LocaleUtil {
	
	public static enum Country {
		kr, us, cn, jp
	}
	
	/** the language used when the system's is not supported */
	public static final LanguageCode DEFAULT_LANGUAGE_CODE = LanguageCode.en;

	/**
	 * Both caches are filled once and then reused. countryCode is replaced only by setLanguageCode
	 * with isReset or by the Activity overload, and nothing here resets country.
	 */
	private static COUNTRY_CODE countryCode = null;
	public static Country country = null;
	
	public static Country getRealCountryCode(Context context) {
		if(country == null) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String strCountry = tm.getSimCountryIso();
			// An SIM country shorter than two characters, such as an empty one, falls back to the
			// language choice. Case is matched only as all lower or all upper, and any other
			// country maps to us.
			if(strCountry.length() > 1) {
				if(strCountry.equals("kr") || strCountry.equals("KR")) {
					country = Country.kr;
				}else if(strCountry.equals("jp") || strCountry.equals("JP")) {
					country = Country.jp;
				}else if(strCountry.equals("cn") || strCountry.equals("CN")) {	
					country = Country.cn;
				}else {
					country = Country.us;
				}
			}else {
				COUNTRY_CODE cc = getLanguageCode(context);
				switch (cc) {
				case ko:
					country = Country.kr;
					break;
				case ja:
					country = Country.jp;
					break;
				case zh:
					country = Country.cn;
					break;
				default:
					country = Country.us;
					break;
				}
			}
		}
		return country;
	}
	
	public static COUNTRY_CODE getCountryCode(Context context) {
		if(countryCode == null) {
			setLanguageCode(context);
		}
		return countryCode;
	}
	
	public static void setLanguageCode(Activity activity, COUNTRY_CODE cc) {
		countryCode = cc;
		// The choice is stored by enum name so setLanguageCode can restore it through strToEnum on
		// a later load.
		CommonUtil.setSharedPreferences(activity, "languageCode", cc.name());
		setAppicationLanguage(activity);
	}
	
	private static void setLanguageCode(Context context) {
		setLanguageCode(context, false);
	}
	
	public static void setLanguageCode(Context context, boolean isReset) {
		if(isReset || countryCode == null) {
			String strCc = (String)CommonUtil.getSharedPreferences(
					context, "languageCode", "invalidLanguageCode");
			// The sentinel default tells a missing preference apart from a stored one.
			if("invalidLanguageCode".equals(strCc)) {
				countryCode = getLanguageCodeFromSystem(context);
			}else {
				countryCode = COUNTRY_CODE.strToEnum(strCc);
			}
		}
	}
	
	/**
	 * Matches the system language against the enum names. A language not among them gives en, and
	 * the initial ko is kept only when the language is null.
	 */
	public static COUNTRY_CODE getLanguageCodeFromSystem(Context context) {
		String languageCode = Locale.getDefault().getLanguage();
		COUNTRY_CODE ret = COUNTRY_CODE.ko;
		if(languageCode != null) {
			boolean isIn = false;
			for(COUNTRY_CODE cc : COUNTRY_CODE.values()) {
				if(cc.name().equals(languageCode)) {
					isIn = true;
					ret = cc;
					break;
				}
			}
			if(!isIn) {
				ret = COUNTRY_CODE.en;
			}
		}
		return ret;
	}
	
	/** the system's language as a LanguageCode, or DEFAULT_LANGUAGE_CODE */
	public static LanguageCode getLanguageCodeFromSystem() {
		String language = Locale.getDefault().getLanguage();
		// Unlike the Context overload, this falls back to DEFAULT_LANGUAGE_CODE and never touches
		// countryCode.
		for (LanguageCode lc : LanguageCode.values()) {
			if (lc.name().equals(language))
				return lc;
		}
		return DEFAULT_LANGUAGE_CODE;
	}

	/** the app's language (chosen in the settings, else the system's) as a LanguageCode */
	public static LanguageCode getLanguageCode() {
		if (countryCode != null)
			return LanguageCode.strToEnum(countryCode.name());
		return getLanguageCodeFromSystem();
	}

	public static COUNTRY_CODE getLanguageCode(Context context) {
		if(context == null) {
			// Without a context the preference cannot be read, so null is returned instead of a
			// default.
			return null;
		}
		if(countryCode == null) {
			setLanguageCode(context);
		}
		return countryCode;
	}
	
	public static void setAppicationLanguage(Activity activity) {
    	COUNTRY_CODE cc = getLanguageCode(activity);
    	
		java.util.Locale locale;
		// zh maps to Locale.CHINA, and any constant not listed falls back to Korean.
		switch(cc) {
		case ko:
			locale = Locale.KOREA;
			break;
		case ja:
			locale = Locale.JAPAN;
			break;
		case zh:
			locale = Locale.CHINA;
			break;
		case en:
			locale = Locale.US;
			break;
		default:
			locale = Locale.KOREA;
			break;
		}
    	
    	// updateConfiguration rewrites the base context's resources so strings loaded afterwards
    	// use this locale. Any failure is ignored and leaves the previous language in place.
    	try{
            Configuration newConfig = new Configuration();
            newConfig.locale = locale;
            activity.getBaseContext().getResources().updateConfiguration(newConfig,
            		activity.getBaseContext().getResources().getDisplayMetrics());
        }catch(Throwable e) {
        }
    }
}
