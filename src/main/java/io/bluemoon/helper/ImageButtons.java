/*
 * Starts image actions from a viewer: setting the wallpaper, setting lock-screen images, saving to
 * the gallery and sharing. Wallpaper and lock-screen actions take two steps. A butSet method finds
 * the cached local file and launches a crop with request code 100 (wallpaper), 101 (lock-screen
 * background) or 102 (lock-screen pivot). The hosting screen must then pass its activity result to
 * resultToAssignBackground or resultToAssginLockScreen, which apply the cropped image. Saving runs
 * the download on a new thread and reports back on the UI thread, while sharing and the
 * more-button spinner are handed to other helpers.
 */
package io.bluemoon.helper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.widget.NDSpinner;

import io.bluemoon.activity.lockscreen.factory.LockScreenHelper;
import io.bluemoon.ad.AdManager;
import io.bluemoon.base.FandomBaseActivityForShare;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.fileuploader.FileCroper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.FileUtil;
import io.bluemoon.utils.UriUtil;

import java.io.File;
import java.io.InputStream;

public class ImageButtons {

	/**
	 * Second half of butSetBackground: only a successful result with request code 100 and a
	 * non-null cropped Uri is applied. Other codes, a cancelled crop or a null Uri do nothing, so
	 * it can be called for every activity result.
	 */
	public static void resultToAssignBackground(final Activity activity, int requestCode, int resultCode)
	{
		final Uri resultUri = FileCroper.onActivityResult(resultCode);
		if(resultUri != null) {
			if (resultCode == Activity.RESULT_OK && requestCode == 100) {
				try {

					WallpaperManager	mWpm = WallpaperManager.getInstance(activity);

					final InputStream input = UriUtil.toInputStream(activity, resultUri);
				    // Writes the cropped image as the system wallpaper; any exception from opening
				    // the stream or setting it shows the failure toast instead of the success one.
				    mWpm.setStream(input);

					DialogUtil.getInstance().showToast(activity, R.string.committed);
				}catch(Exception e)
				{
					DialogUtil.getInstance().showToast(activity, R.string.setBGFail);
				}
			}
		}
	}


	/**
	 * 잘라낸 이미지를 잠금화면 배경/피벗 이미지로 저장하고, 잠금화면 설정 화면을 열지 묻는다.
	 * @param resultCode
	 */
	public static void resultToAssginLockScreen(final FragmentActivity activity, final Handler myHandler, int requestCode, int resultCode)
	{
		// A null Uri or a result other than RESULT_OK does nothing, and codes other than 101 and
		// 102 skip both the save and the question dialog.
		final Uri resultUri = FileCroper.onActivityResult(resultCode);
		if(resultUri != null) {
			if (resultCode == Activity.RESULT_OK) {
				
				switch (requestCode) {
				case 101:
					LockScreenHelper.saveImg_BG(activity, resultUri, myHandler, null);
					break;
				case 102:
					LockScreenHelper.saveImg_Pivot(activity, resultUri, myHandler, null);
					break;
				default:
					break;
				}
				// The question is asked right after the save call returns, for both image kinds.
				if(requestCode == 101 || requestCode == 102)
				{
					// 바뀌고 나면 선택된 화면을 볼지 말지 결정 하게 한다.
					DialogUtil.getInstance().showYesNoDialog(activity, 0, R.string.checkLockScreenImg, false, new Fm_Dlg_Default.DlgYesNoListener() {

						@Override
						public void OnClick_Yes(Fm_Dlg_Default dlg) {
							// Yes opens the lock-screen screen through an action string with
							// IS_START_WITH_ACTIVE set; SINGLE_TOP with CLEAR_TOP reuses an
							// instance already on the stack instead of stacking another.
							Intent i = new Intent("fandom.intent.action.fxFandom.LockScreenFactoryActivity");
							i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.putExtra("IS_START_WITH_ACTIVE", true);
							activity.startActivity(i);
							
							dlg.dismiss();
						}

						@Override
						public void OnClick_No(Fm_Dlg_Default dlg) {

							dlg.dismiss();
						}
					});
				}
			}
		}
	}

	// fullImageUrl에서 로컬 파일을 가져온다. 
	public static void butSetLockScreen(FragmentActivity activity, Fragment fm, String fullImageUrl)
	{
        // The disc cache maps the URL to the file it would be stored in; that file may not exist
        // yet, which the File overload checks before cropping.
        ImageLoader il = ImageLoader.getInstance();
        File f = il.getDiscCache().get(fullImageUrl);
        butSetLockScreen(activity, fm, f);
	}

	public static void butSetLockScreen(FragmentActivity activity, Fragment fm, final File imgFile)
	{
		final Fm_Dlg_Listview fm_Dlg_Listview;
		
		// These string resource ids double as the list items; the click handler compares the item
		// id against them, so the array and the branch below must change together.
		final int[] arrLockScreenImgType = new int[] {
				R.string.lockScreenFactory_BG,
				R.string.lockScreenFactory_Pivot
		};
		fm_Dlg_Listview = Fm_Dlg_Listview.newInstance(R.string.lockScreen, arrLockScreenImgType);
		fm_Dlg_Listview.setOnItemClickListener(new Fm_Dlg_Listview.DlgListviewOnItemClickListener() {

			@Override
			public void onDlgLvItemClick(AdapterView<?> parent, View v,
					int rawPosition, long id,
					DialogFragment dialogFragment) {

				int requestCode, castId;
				int []  imgSize;
				castId = (int)id;

				// Pivot crops use request code 102 and a 1 by 1 size pair; every other item,
				// including any added later, falls to the background branch with code 101 and the
				// current screen width and height.
				if(castId == R.string.lockScreenFactory_Pivot)
				{
					requestCode = 102;
					imgSize = new int[]{1, 1};
				}
				else // 현재 BG이므로. 
				{
					requestCode = 101;
					int w = DimUtil.getScreenWidth(activity);
					int h = DimUtil.getScreenHeight(activity);
					imgSize = new int[]{w, h};// 현재의 화면 사이즈로 
				}

				//잠금화면 관련 처리 로직으로 넘긴다. 
				if(FileUtil.isExistImage(imgFile))
					FileCroper.doCrop(activity, fm, Uri.fromFile(imgFile), requestCode, imgSize);

				// The dialog is dismissed whether or not the crop started; a missing cached file
				// skips the crop above without any message.
				if(fm_Dlg_Listview != null)
					fm_Dlg_Listview.dismiss();

			}
		});
		// Nothing happens until an item is tapped; the crop result comes back later through
		// resultToAssginLockScreen.
		fm_Dlg_Listview.show(activity.getSupportFragmentManager(), "listview");
	}

	// fullImageUrl에서 로컬 파일을 가져온다.
	public static void butSetBackground(Activity activity, Fragment fm, String fullImageUrl)
	{
        ImageLoader il = ImageLoader.getInstance();
        File f = il.getDiscCache().get(fullImageUrl);
        butSetBackground(activity, fm, f);
	}
	public static void butSetBackground(Activity activity, Fragment fm, final File imgFile)
	{
		// Unlike the lock-screen path, a missing file is reported with a toast, and no ad or crop
		// follows.
		if( !FileUtil.isExistImage(imgFile) )
		{// 해당 이미지의 파일이 존재 하지 않는 경우는 넘어간다.
			DialogUtil.getInstance().showToast(activity, R.string.unKnownErr);
			return;
		}

		//show interstitial ad.
		AdManager.getInstance().checkWithShowInterstitialAd(activity);

		Uri imgUri = Uri.fromFile(imgFile);

		WallpaperManager	mWpm = WallpaperManager.getInstance( activity );
		int defaultDesiredHeight = mWpm.getDesiredMinimumHeight();
		int defaultDesiredWidth = mWpm.getDesiredMinimumWidth();
		// If either desired dimension is -1, both are replaced by the screen size, e.g. a -1 width
		// with a 1920 height still becomes the full screen width and height pair.
		if( defaultDesiredHeight == -1 || defaultDesiredWidth == -1 )
		{
			defaultDesiredWidth = DimUtil.getScreenWidth(activity);
			defaultDesiredHeight = DimUtil.getScreenHeight(activity);
		}

		//아래 라인 실행시 crop activity 가 실행되고, 결과는 다시 이 함수를 caller로 부터 받는다
		FileCroper.doCrop(activity, fm, imgUri, 100,
				new int[] {defaultDesiredWidth, defaultDesiredHeight} );
	}


	/**
	 * 해당 url의 이미지를 갤러리에 공용으로 저장한다.
	 * @param activity
	 * @param imageUrl
	 */
	public static void butSaveImage(final Activity activity, final String imageUrl)
	{
		// A null activity or URL returns before the ad or the progress dialog appear, so no dialog
		// is left open.
		if(activity == null) return;
		if(imageUrl == null) return;
		
		//show interstitial ad.
		AdManager.getInstance().checkWithShowInterstitialAd(activity);

		DialogUtil.getInstance().showProgressDialog(activity, R.string.committing);
		new Thread(){
			@Override
			public void run() {
				try {
					// Runs off the UI thread; the returned flag tells whether the image was
					// already saved, which picks the toast shown.
					final boolean isExist = FileUtil.downloadImageFromUrl(activity, imageUrl);

					// Toasts and the progress dialog must be touched on the UI thread, so the
					// result is posted back through runOnUiThread, and this path dismisses the
					// progress dialog after the toast.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(isExist)
							{
								DialogUtil.getInstance().showToast(activity, R.string.alreadySaved);
							}
							else
								DialogUtil.getInstance().showToast(activity, R.string.imageSaved);

							DialogUtil.getInstance().dismissProgressDialog();
						}
					});
				} catch (Exception e) {
					// A failed download also posts back to the UI thread, dismissing the progress
					// dialog before the error toast.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtil.getInstance().dismissProgressDialog();
							DialogUtil.getInstance().showToast(activity, R.string.unKnownErr);
						}
					});
				}
			}
		}.start();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//                                                    Image Share                                                       //
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static void butShareImage(final FandomBaseActivityForShare activity,
									 final String artistID,
									 final String imageUrl,
									 final String similarUrl,
									 String imageType,
									 long imageID,
									 int indexForNew,
									 final Runnable afterwork)
	{
		// A null activity or URL is ignored; everything else is passed unchanged to the share
		// helper.
		if(activity == null) return;
		if(imageUrl == null) return;

		SNSShareHelper.getInstance().shareImage(activity, artistID, imageUrl, similarUrl, imageType, imageID, indexForNew, afterwork);
	}

	public static AdapSpImageButtonMore setMoreButton(FragmentActivity activity, NDSpinner spMoreButton, boolean withCtrlButtons, AdapterView.OnItemSelectedListener listener)
	{
		// Returns the adapter so the caller can keep it; the given listener receives the spinner's
		// selections.
		AdapSpImageButtonMore adap = new AdapSpImageButtonMore(activity, withCtrlButtons);
		spMoreButton.setAdapter(adap);
		spMoreButton.setOnItemSelectedListener(listener);

		return adap;
	}
}
