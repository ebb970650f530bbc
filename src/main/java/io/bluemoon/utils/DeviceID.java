/*
 * Builds an ID for the device once and stores it in SharedPreferences so later calls return the
 * same string. The first time, it tries the hardware serial, then the Android ID, then a random
 * UUID. It prefixes the result with a letter for the source it used. init must set the Context
 * before the first get, because reading the Android ID needs a ContentResolver.
 */
package io.bluemoon.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * 앱 구분값.
 * 
 */
public class DeviceID {

    /**
     * Set by init and read only by getAndroidId. If it is still null, that call throws, the
     * Throwable catch swallows it, and the ID falls back to a random UUID.
     */
    private static Context context;
    /**
     * 단말 구분값. 기기를 초기화 하지 않는 이상, 고유 id 생성.
     */
    private static String sID = null;
    /**
     * Each constant's prefix becomes the part before "-" in the stored ID. getSourceId writes the
     * raw value it found into sourceString on the chosen constant.
     */
    enum UUID_Source{
    	SERIAL("s"),           //기기 Serial NO.
    	ANDROID_ID("a"),   //Android ID
    	RANDOM("r")            //Random UUID
    	;
    	public String sourceString;
    	String prefix;
    	UUID_Source(String prefix){
    		this.prefix = prefix;
    	}

    }
 
    public static void init(Context context){
       DeviceID.context = context;
    }

    /**
     * The lock makes concurrent first callers wait, so only one of them generates and saves a new
     * ID.
     */
    synchronized
	public static String get() {
        if (sID == null) {
            // The string "null" is the default used when no ID is stored, so it doubles as the
            // "nothing saved yet" marker.
            String deviceId = SharedPreferencesUtil.get("DEVICE_ID", "null");
            // uuid --> prefix + UUID
            // prefix 로 어떤 기기 값에서 생성되었는지 구분.
            if("null".equals(deviceId)){
            	deviceId = getValidDeviceId();
            	SharedPreferencesUtil.set("DEVICE_ID", deviceId);
            }
            sID = deviceId;
        }

        return sID;
    }
    
    private static String getValidDeviceId(){
    	UUID_Source source = getSourceId();
    	
    	String deviceId;
    	if( source != null ){
			// A name-based UUID is derived from the bytes of the source value, so the same serial
			// or Android ID always yields the same UUID, for example "s-" followed by that UUID.
			UUID uuid = UUID.nameUUIDFromBytes(source.sourceString.getBytes());
			deviceId = createId(source, uuid);
    	}else{
    		deviceId = createId(UUID_Source.RANDOM, UUID.randomUUID() );
    	}

    	return deviceId;
    }
    
    private static String createId( UUID_Source source , UUID uuid){
    	return source.prefix + "-" + uuid.toString();
    }
    
    
    //유효하지 않은 값을 가져오는 경우 예외상황이 발생할 가능성이 크다.
    private static UUID_Source getSourceId(){
    	// The sources are tried in order: serial first, then Android ID. An exception or an empty
    	// value from one moves on to the next, and null is returned when neither is usable.
    	UUID_Source source;
    	String sourceString;

    	try {
        	sourceString = getSerial();
        	L.p("sourceString : " + sourceString);
        	if (!StringUtil.isEmpty(sourceString)) {
        		source = UUID_Source.SERIAL;
        		source.sourceString = sourceString;
        		return source;
        	}
		} catch (Throwable e) {}
    	
    	try {
        	sourceString = getAndroidId();
        	L.p("sourceString : " + sourceString);
  			if (!StringUtil.isEmpty(sourceString)) {
  				source = UUID_Source.ANDROID_ID;
  				source.sourceString = sourceString;
  				return source;
  			}
  		} catch (Throwable e) {}
    	
    	return null;
    }
    
    private static String getSerial(){
    	//"unknown" 은 유효하지 않은 값으로 처리.
    	String serial = Build.SERIAL;
    	// A serial of "unknown" counts as absent, so getSourceId moves on to the Android ID.
    	if("unknown".equals(serial)) serial = null;
    	return serial;
    }
    
    private static String getAndroidId(){
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        
        //여러 기기가 공유하는 고정 값인 경우 null 반환.
        if("9774d56d682e549c".equals(androidId)){
        	androidId = null;
        }

        return androidId;
    }
}
