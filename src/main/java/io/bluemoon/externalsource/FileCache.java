/*
 * Keeps one shared map from cache folder kinds to directories and turns URLs into cache file
 * paths. On first use it checks external storage once. If storage is mounted, each CacheFolder
 * gets its own directory at the storage root, named after the constant; otherwise only the app's
 * internal cache directory is recorded, and getDir returns it for every folder. getFile joins
 * getDir's directory with a name taken from the URL's hash code.
 */
package io.bluemoon.externalsource;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileCache {
	private static FileCache _instance;
	Map<CacheFolder, File> mpCacheDir = new HashMap<CacheFolder, File>();
	private boolean isDefaultCacheDir = false;
	
	public static enum CacheFolder {
		Default,
		LockScreenBG,
		LockScreenBG_Thum,
		LockScreenPivot,
		Fonts,
		Presist,
		Temp,
		Voice,
		 
	}
		
	private FileCache(Context context){
		final String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)){ //we can read and write the media
			for(CacheFolder cf : CacheFolder.values()){
				File f = new File(Environment.getExternalStorageDirectory(), cf.name());
				mpCacheDir.put(cf, f);
				if(!f.exists()) f.mkdirs();
			}
		} else { // a state (like, say the un-mounted state) in which the media storage can't be accessed
			isDefaultCacheDir = true;
			File defaultDir = context.getCacheDir();
			mpCacheDir.put(CacheFolder.Default, defaultDir);
			if(!defaultDir.exists()) defaultDir.mkdirs();
		}
	}
	
	/**
	 * Only the first call's context is used; later callers get the same instance even if storage
	 * has since been mounted or removed.
	 */
	synchronized public static FileCache getInstance(Context context){
		if(_instance==null) _instance = new FileCache(context);
		return _instance;
	}
	
	/**
	 * The name is the decimal hash code, e.g. the URL "a" hashes to 97 and maps to the file "97";
	 * negative hashes keep their minus sign, and the folder argument does not change the name.
	 */
	public String getFilename(CacheFolder cacheFolder, String url){ String filename = String.valueOf(url.hashCode());return filename;}
	public File getFile(CacheFolder cacheFolder, String url){
		File f = new File(getDir(cacheFolder), getFilename(cacheFolder, url));
		return f;
	}
	public File getDir(CacheFolder cacheFolder){
		return isDefaultCacheDir? mpCacheDir.get(CacheFolder.Default) : mpCacheDir.get(cacheFolder);
	}
}
