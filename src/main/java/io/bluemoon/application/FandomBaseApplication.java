/*
 * Runs one-time process setup. onCreate calls init, which gives the shared helpers the application
 * context, configures the two image libraries and starts analytics with the subclass's tracking
 * ID. The isInit flag turns later init calls into no-ops, so init can be called again without
 * repeating setup. onLowMemory empties both image memory caches. The class also holds a reference
 * to a FandomGnbActivity that callers set and read.
 */
package io.bluemoon.application;

import android.app.Application;

import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.bluemoon.base.FandomGnbActivity;
import io.bluemoon.activity.timelinebase.MoreDialogBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.utils.DialogUtil;

import net.frakbot.imageviewex.ImageViewNext;

public abstract class FandomBaseApplication extends Application {
	
	public boolean isInit = false;
		
	public abstract String getGA_trackID();
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		try {
			// Forces the AsyncTask class to load and initialize on the main thread during startup;
			// a lookup failure is ignored.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {}

		this.init();
	}
	
	public void init (){
		
		if (isInit == false){
					
			// Setup runs in this order: helpers, image view caches, image loader, then analytics.
			// isInit is set only after every step returns, so an exception leaves it false and a
			// later call retries.
			initFandomClass();
			initImageViewNext();
			initImageLoaderConfiguration();

			GAHelper.init(this, getGA_trackID());
		    
			isInit = true;
		}
		
	}
	
	// Frees the image memory caches when the system runs low on memory
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		
		try {
			// Each image library keeps its own memory cache, so both are cleared, and any
			// Throwable is swallowed here.
			ImageLoader.getInstance().clearMemoryCache();
			ImageViewNext.getMemCache().evictAll();
		} catch(Throwable e) { }
	}
	
	
	private void initFandomClass () {
		
		DialogUtil.init(this);
		InitUrlHelper.init(this);
		ParseHelper.init(this);
		RequestArrayData.get().init(this);
		RequestData.get().init(this);
		DBHandler.getInstance().init(this);
		MoreDialogBase.init(this);
		
	}
	
    @Override
    public void onTerminate() {
    	super.onTerminate();
    }
    

	private void initImageLoaderConfiguration() {

		// These defaults apply to display calls that pass no options of their own: a gray
		// placeholder while loading, a view reset, and caching in memory and on disk.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.gray1)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.build();
				
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
			.defaultDisplayImageOptions(defaultOptions)
			.build();

		ImageLoader.getInstance().init(config);
	}
	
	private void initImageViewNext () {
		
		// These are class-wide ImageViewNext settings: five loader threads, automatic network
		// retry, and the empty thumbnail as the error image.
		ImageViewNext.setMaximumNumberOfThreads(5);
		ImageViewNext.setClassAutoRetryFromNetwork(true);
		ImageViewNext.setClassErrorDrawable(R.drawable.empty_newsthumb);
		
		try {
			// Cache setup errors are ignored, so startup goes on even if the caches cannot be
			// created.
			ImageViewNext.initCaches(this);
		} catch (Exception e) { }
		
	}
	
	/**
	 * Only the setter changes this field; this class never clears it.
	 */
	private FandomGnbActivity currentGnbActivity = null;
	
	public FandomGnbActivity getCurrentGnbActivity() {
		return currentGnbActivity;
	}
	
	public void setCurrentGnbActivity(FandomGnbActivity currentGnbActivity) {
		this.currentGnbActivity = currentGnbActivity;
	}
	
}
