/*
 * Hosts a lock-screen building screen as an abstract base activity. onCreate shows the main
 * fragment, and the two show methods swap in the background and pivot selection fragments, keeping
 * references so picked images can be handed to them. onActivityResult routes request codes in
 * three families: 10x for background, 11x for pivot and 12x for profile. A pick code from a file
 * picker or an artist list starts a crop that returns with the family's crop code. If cropping
 * isn't possible, the picked image is delivered directly. Artist-list images come from the image
 * loader's disk cache, or are downloaded to a temp file when the cache copy is missing or too
 * small.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.daltator.fandomMainLibrary.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomGnbActivityForShare;
import io.bluemoon.common.network.DownloadTask;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.externalsource.FileCache;
import io.bluemoon.fileuploader.FileCroper;
import io.bluemoon.fileuploader.FilePicker;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.values.Values;

import java.io.File;

/**
 * 잠금화면 팩토리
 **/
public abstract class LockScreenFactoryBaseActivity extends FandomGnbActivityForShare
{
	public static enum Mode
	{
		Select,
		Delete
	};
	
	/**
	 * Converted through dpToPixel and used for both sides of a square crop, so a density of 2.0
	 * gives a 180x180 px target for codes 111 and 113.
	 */
	public static int PivotSize = 90;			//	피벗 이미지 사이즈 (dp)
	public static int StarProfileSize = 50;	//	통합정보 프로필 이미지 사이즈 (dp)
	
	private Context context;
	/**
	 * Set from the incoming bundle by setThrowArgument; onCreate forwards whatever value it holds
	 * at that moment to the main fragment.
	 */
	private boolean isStartWithActive = false;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Shared by every pick path and by the asynchronous download callback, so it always holds the
	 * most recently picked image.
	 */
	private Uri imageUri = null;
	private Uri croppedImageUri = null;
	Handler handler = new Handler();
	
	/**
	 * These stay null until their fragment has been shown, which is why every result branch
	 * null-checks them before delivering an image.
	 */
	private Fm_Main fm_Main;
	private Fm_SelectBG fm_SelectBG;
	private Fm_SelectPivot fm_SelectPivot;
	
	public Animation aniSlideIn;
	
	public LockScreenFactoryBaseActivity()
	{
		super(R.layout.activity_lockscreen_factory, R.id.flLockScreenFactoryMain);
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		
		aniSlideIn = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_from_bottom);
		
		Bundle args = new Bundle();
		args.putBoolean("IS_START_WITH_ACTIVE", isStartWithActive);
		// When the DTO is omitted, the main fragment receives only the start flag.
		if(!"100".equals(getArtistID())) // 통합 아이디(100)가 아닐 때만 DTO 전달
		{
			args.putParcelable(FandomInfoBaseDTO.CLASS_NAME, getFandomInfoBaseDTO());
		}
		fm_Main = (Fm_Main) replaceMainFragment(Fm_Main.class, args, false);
	}
	
	@Override
	public void setThrowArgument(Bundle args)
	{
		super.setThrowArgument(args);
		// Bundle.getBoolean yields false when the key is absent, as with the DTO-only
		// startActivity overload.
		isStartWithActive = args.getBoolean("IS_START_WITH_ACTIVE");
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		if (Values.USE_GA)
		{
			EasyTracker.getInstance(this).activityStart(this);
			GAHelper.sendEvent("BASIC_", "LockScreenFactory", "LockScreenFactory", "", 1l);
		}
	}

	@Override
	public void onStop()
	{
		if (Values.USE_GA)
		{
			EasyTracker.getInstance(this).activityStop(this);
		}
		// Tracking is stopped before super.onStop, mirroring onStart, where it begins after
		// super.onStart.
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and cancelled crops are ignored entirely, so nothing is added or saved.
		if(resultCode == RESULT_OK)
		{
			switch(requestCode)
			{
				case 101:	//	배경 사진 선택
				{
					imageUri = FilePicker.getInstance().onActivityResultFromFile(resultCode, data);
					if(imageUri != null)
					{
						// The crop target is the full screen, e.g. {1080, 1920} on such a display.
						// The cropped result arrives later under code 102.
						boolean isAbleCrop = FileCroper.doCrop(this, imageUri, 102, new int[]{getScreenWidth(), getScreenHeight()});
						if(!isAbleCrop)	//	크롭이 가능하지 않을때 바로 리스트에 추가, 가능하면 크롭되었을때 추가 - fm_SelectBG가 없을수도 있음.
						{
							if(fm_SelectBG != null)
								fm_SelectBG.addImgToList(context, imageUri);
						}
					}
					break;
				}
				case 102:	//	배경 사진 크롭
				{
					croppedImageUri = FileCroper.onActivityResult(resultCode);
					if(croppedImageUri != null && fm_SelectBG != null)	fm_SelectBG.addImgToList(context, croppedImageUri);
					break;
				}
				case 103:	//	아티스트 사진 목록에서 배경 선택
				{
					selectImgFromArtistlist(fm_SelectBG, data, 102, new int[]{getScreenWidth(), getScreenHeight()});
					break;
				}
				case 111:	//	피벗 사진 선택
				{
					imageUri = FilePicker.getInstance().onActivityResultFromFile(resultCode, data);
					if(imageUri != null)
					{
						int size = dpToPixel(PivotSize);
						
						boolean isAbleCrop = FileCroper.doCrop(this, imageUri, 112, new int[]{size, size});
						if(!isAbleCrop)	//	크롭이 가능하지 않을때 바로 리스트에 추가, 가능하면 크롭되었을때 추가
						{
							if(fm_SelectPivot != null)
								fm_SelectPivot.addImgToList(context, imageUri);
						}
					}
					break;
				}
				case 112:	//	피벗 사진 크롭
				{
					croppedImageUri = FileCroper.onActivityResult(resultCode);
					if(croppedImageUri != null && fm_SelectPivot != null)	fm_SelectPivot.addImgToList(context, croppedImageUri);
					break;
				}
				case 113:	//	아티스트 사진 목록에서 피벗 선택
				{
					int size = dpToPixel(PivotSize);
					selectImgFromArtistlist(fm_SelectPivot, data, 112, new int[]{size, size});
					break;
				}
				case 121:	//	프로필 사진 선택
				{
					imageUri = FilePicker.getInstance().onActivityResultFromFile(resultCode, data);
					if(imageUri != null)
					{
						int size = dpToPixel(StarProfileSize);
						
						boolean isAbleCrop = FileCroper.doCrop(this, imageUri, 122, new int[]{size, size});
						if(!isAbleCrop)
						{
							if(fm_Main != null)
								fm_Main.saveStarProfile(imageUri);
						}
					}

					break;
				}
				case 122:	//	프로필 사진 크롭
				{
					croppedImageUri = FileCroper.onActivityResult(resultCode);
					if(croppedImageUri != null && fm_Main != null)	fm_Main.saveStarProfile(croppedImageUri);
					break;
				}
				case 123:	//	아티스트 사진 목록에서 프로필 선택
				{
					int size = dpToPixel(StarProfileSize);
					// With no fragment passed, the profile is saved only through the crop path
					// (122), never directly.
					selectImgFromArtistlist(null, data, 122, new int[]{size, size});
					break;
				}
			}
		}
	}
	
	private void selectImgFromArtistlist(final Fm_SelectBase fm_SelectBase, Intent data, final int requestCode, final int[] cropSize)
	{
		// The "result" extra is used both as the disk-cache key and as the download URL.
		final String url = data.getStringExtra("result");
		File cacheFile = ImageLoader.getInstance().getDiscCache().get(url);
		// Cached files of 500 bytes or less are not used; they are downloaded again instead.
		if(cacheFile.exists() && cacheFile.length() > 500)
		{
			imageUri = Uri.fromFile(cacheFile);
			boolean isAbleCrop = FileCroper.doCrop(LockScreenFactoryBaseActivity.this, imageUri, requestCode, cropSize);
			if(!isAbleCrop && fm_SelectBase != null)
				fm_SelectBase.addImgToList(context, imageUri);
		}
		else
		{
			// The current time in milliseconds serves as the temp file name, giving each download
			// its own file.
			File tempFile = FileCache.getInstance(context).getFile(FileCache.CacheFolder.Temp, "" + System.currentTimeMillis());

			DownloadTask downloadTask = new DownloadTask(context, tempFile, R.string.downloading, true);
			downloadTask.setDownloadListener(new DownloadTask.DownloadListener()
			{
				
				@Override
				public void onSuccess(File file)
				{
					// This runs after the download completes, using the fragment and crop size
					// captured when the request was made.
					imageUri = Uri.fromFile(file);
					boolean isAbleCrop = FileCroper.doCrop(LockScreenFactoryBaseActivity.this, imageUri, requestCode, cropSize);
					if(!isAbleCrop)	//	크롭이 가능하지 않을때 바로 리스트에 추가, 가능하면 크롭되었을때 추가 - fm_SelectBase가 없을수도 있음.
					{
						if(fm_SelectBase != null)
							fm_SelectBase.addImgToList(context, imageUri);
					}
				}
				
				@Override
				public void onError(String result)
				{
					// On failure only a toast is shown; imageUri keeps its previous value.
					DialogUtil.getInstance().showToast(context, R.string.loadFail);
				}
			});
			downloadTask.execute(url);
		}
	}
	
	public int dpToPixel(int dp)
	{
		// The cast truncates, e.g. 90 dp at density 1.5 gives 135 px.
		return (int) DimUtil.getPxByDp(context, dp);
	}
	
	public int getScreenWidth()
	{
		// Zero means "not yet measured", so the value is fetched once and then reused.
		if(screenWidth == 0)
		{
			screenWidth = DimUtil.getScreenWidth(getApplicationContext());
		}
		return screenWidth;
	}
	
	private int getScreenHeight()
	{
		if(screenHeight == 0)
		{
			screenHeight = DimUtil.getScreenHeight(getApplicationContext());
		}
		return screenHeight;
	}
	
	/**	배경 화면 선택 화면 표시 */
	public void showFM_SelectBG()
	{
		fm_SelectBG = (Fm_SelectBG) replaceMainFragment(Fm_SelectBG.class, true);
	}
	
	/**	피벗 이미지 선택 화면 표시 */
	public void showFM_SelectPivot()
	{
		fm_SelectPivot = (Fm_SelectPivot) replaceMainFragment(Fm_SelectPivot.class, true);
	}
	
	public static void startActivity(FragmentActivity activity, FandomInfoBaseDTO fandomInfoBaseDTO)
	{
		Bundle args = new Bundle();
		args.putParcelable(FandomInfoBaseDTO.CLASS_NAME, fandomInfoBaseDTO);
		CommonUtil.startActivity(activity, "fandom.intent.action.fxFandom.LockScreenFactoryActivity", args);
	}

	/** isStartWithActive: turn the lock screen on when the factory opens */
	public static void startActivity(FandomBaseActivity activity, boolean isStartWithActive)
	{
		Bundle args = new Bundle();
		args.putParcelable(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
		args.putBoolean("IS_START_WITH_ACTIVE", isStartWithActive);
		CommonUtil.startActivity(activity, "fandom.intent.action.fxFandom.LockScreenFactoryActivity", args);
	}
}
