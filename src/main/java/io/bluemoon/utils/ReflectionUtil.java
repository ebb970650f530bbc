/*
 * Reads and writes fields by name through reflection. It also copies typed values into
 * SharedPreferences, or from a JSONObject into such fields. The typed helpers handle only String,
 * Integer and Boolean.
 */
package io.bluemoon.utils;

import android.content.SharedPreferences;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class ReflectionUtil {
	
	/**
	 * getField finds only public fields, including inherited ones. A missing or inaccessible field
	 * prints a stack trace and yields null.
	 */
	public static Object getValue(Object target, String filedName) {
		Object value = null;
		try {
			Field field = target.getClass().getField(filedName);
			value = field.get(target);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static void setValue(Object target, String filedName, Object value) {
		try {
			Field field = target.getClass().getField(filedName);
			field.set(target, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void removeSharedPreferences(SharedPreferences.Editor editor, Class<?> type,
			String filedName) {
		// Passes null through the typed writer. For a String key that writes null, which the
		// editor treats as removal, while Integer and Boolean keys get 0 or false.
		putSharedPreferences(editor, type, filedName, null);
	}
	
	public static void putSharedPreferences(SharedPreferences.Editor editor,
			String filedName, Object value) {
		// A null value has no class to dispatch on, so nothing is written.
		if(value != null)
			putSharedPreferences(editor, value.getClass(), filedName, value);
	}
	
	private static void putSharedPreferences(SharedPreferences.Editor editor,
			Class<?> type, String filedName, Object value) {
		if(type != null) {
			// Empty strings are stored as null, and a type other than the three handled ones
			// writes nothing.
			if(String.class.equals(type)) {
				String strValue = (String)value;
				if(StringUtil.isEmpty(strValue)) {
					strValue = null;
				}
				editor.putString(filedName, strValue);
			}else if(Integer.class.equals(type)) {
				editor.putInt(filedName, value != null ? (Integer)value : 0);
			}else if(Boolean.class.equals(type)) {
				editor.putBoolean(filedName, value != null ? (Boolean)value : false);
			}
		}
	}
	
	public static void setValueFromJSONObject(JSONObject obj, Object target,
			Class<?> type, String filedName) {
		if(obj != null) {
			Object o = null;
			// Missing JSON keys give null for String, 0 for Integer and false for Boolean. Any
			// other type sets the field to null.
			if(String.class.equals(type)) {
				o = JSONUtil.optString(obj, filedName);
			}else if(Integer.class.equals(type)) {
				o = obj.optInt(filedName);
			}else if(Boolean.class.equals(type)) {
				o = obj.optBoolean(filedName);
			}
			ReflectionUtil.setValue(target, filedName, o);
		}
	}
}
