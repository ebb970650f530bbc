/*
 * Stores and reads single typed values in Android SharedPreferences through a static Context that
 * init must set before any set or get call. Both the setter and the getter pick the matching typed
 * method by checking the runtime type of a value, supporting Boolean, String, Integer, Float and
 * Long. With no file name given, both use one fixed preferences file. Exceptions are caught and
 * logged, never thrown to the caller.
 */
package io.bluemoon.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	/**
	 * Shared by every call; it stays null until init runs, and calls made before then throw inside
	 * the try and are only logged.
	 */
	private static Context context;

	public static void init(Context context){
		SharedPreferencesUtil.context = context;
	}

	public static void set(String key, Object value) {
		set("Fandom_PREFERENCES", key, value);
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE; a value of any type other than the five handled writes
	 * nothing, though commit still runs.
	 */
	public static void set(String SHARED_PREFERENCES, String key, Object value) {
		try{
			SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES, 0);
			SharedPreferences.Editor editor = pref.edit();
			if(value instanceof Boolean)  {
				boolean bool = (Boolean) value;
				editor.putBoolean(key, bool);
			}else if(value instanceof String) {
				String str = (String) value;
				editor.putString(key, str);
			}else if(value instanceof Integer) {
				int i = (Integer) value;
				editor.putInt(key, i);
			}else if(value instanceof Float) {
				float f = (Float) value;
				editor.putFloat(key, f); // value to store
			}else if(value instanceof Long) {
				long l = (Long) value;
				editor.putLong(key, l);
			}
			// commit writes synchronously and returns a success flag that is not checked here.
			editor.commit();
		}catch(Exception e){
			L.p("setSharedPreferences 에러  : " + e);
		}
	}

	/**
	 * The default value fixes both the type read and the fallback, e.g. get("count", 0) reads an
	 * int.
	 */
	@SuppressWarnings("unchecked")
	public static<T> T get(String key, T defaultValue) {
		return get("Fandom_PREFERENCES", key, defaultValue);
	}

	/**
	 * A key stored under another type makes the typed getter throw ClassCastException, which is
	 * logged and answered with the default; a null default matches no branch and null is returned.
	 */
	@SuppressWarnings("unchecked")
	public static<T> T get(String SHARED_PREFERENCES, String key, T defaultValue) {
		T result = null;
		try{
			SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES, 0);
			if (defaultValue instanceof Boolean) {
				result = (T)(Boolean)prefs.getBoolean(key, (Boolean)defaultValue);
			}else if(defaultValue instanceof String) {
				result = (T)prefs.getString(key, (String)defaultValue);
			}else if(defaultValue instanceof Integer) {
				result = (T)(Integer)prefs.getInt(key, (Integer)defaultValue);
			}else if(defaultValue instanceof Float) {
				result = (T)(Float)prefs.getFloat(key, (Float)defaultValue);
			}else if(defaultValue instanceof Long) {
				result = (T)(Long)prefs.getLong(key, (Long)defaultValue);
			}
		}catch(Exception e){
			L.p("getSharedPreferences 에러  : " + e);
		}
		if(result == null) {
			result = defaultValue;
		}
		return result;
	}
}
