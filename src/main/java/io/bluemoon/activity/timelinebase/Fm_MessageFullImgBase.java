/*
 * Shows one message's image full screen, either as a GIF or as a zoomable still image, and wires
 * the host activity's image buttons to it. The fragment is created with the full-image layout.
 * setThrowArguments reads the message and image type from the arguments, and initViews binds both
 * image views. onActivityCreated then calls show, which picks one view and hides the other.
 * onResume and onPause show and hide the host's vFullImageButtons bar. The click and getter
 * methods let those buttons read this message's link, author, index and number.
 */
package io.bluemoon.activity.timelinebase;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.helper.ImageButtons;
import io.bluemoon.utils.CommonUtil;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import net.frakbot.imageviewex.ImageViewNext;

public class Fm_MessageFullImgBase extends FragmentForReplace {


	protected MessageDTO mMessageDTO;
	protected TimelineMessageShowHelper.FullImageType type;

	private ImageViewTouch ivFullImage;
	private ImageViewNext ivFullGifImage;
	/**
	 * The URL actually displayed, which is the GIF-adjusted link for Gif. It stays empty until
	 * show runs, so clickSaveImage before that passes an empty string.
	 */
	private String mLinkOri = "";

    public Fm_MessageFullImgBase() {
        super(R.layout.fm_board_full_image);
    }

    /**
     * Created when the fragment is constructed and handed to the lock-screen result handling in
     * onActivityResult.
     */
    Handler handler = new Handler();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to both ImageButtons handlers along with its requestCode
        // and resultCode.
        ImageButtons.resultToAssignBackground(getActivity(), requestCode, resultCode);
        ImageButtons.resultToAssginLockScreen(getActivity(), handler, requestCode, resultCode);
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		show();
	}

	@Override
	protected void setThrowArguments(Bundle args) {
		mMessageDTO = args.getParcelable(MessageDTO.CLASS_NAME);
		// The type arrives as an enum ordinal stored under the enum's class name. An ordinal
		// outside values() throws ArrayIndexOutOfBoundsException.
		type = TimelineMessageShowHelper.FullImageType.values()[args.getInt(TimelineMessageShowHelper.FullImageType.class.getName())];
        if (type == null) {
            type = TimelineMessageShowHelper.FullImageType.Jpg;
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
		getRealActivity().vFullImageButtons.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		getRealActivity().vFullImageButtons.setVisibility(View.GONE);
	}
	
	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		ivFullImage = (ImageViewTouch) v.findViewById(R.id.ivFullImage);
		ivFullImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		ivFullGifImage = (ImageViewNext) v.findViewById(R.id.ivFullGifImage);
	}

	public void show() {
		
		// Falls back to searching the activity's view hierarchy when initViews has not yet bound
		// the GIF view.
		if(ivFullGifImage == null) {
			ivFullGifImage = (ImageViewNext)getActivity().findViewById(R.id.ivFullGifImage);
		}
		
		if(type == null) {
			type = TimelineMessageShowHelper.FullImageType.Jpg; // 혹시 모르니 널체크
		}
		
		switch (type) {
		case Gif:
			mLinkOri = CommonUtil.getGifUrl(mMessageDTO.imageLink);
			ivFullImage.setVisibility(View.GONE);
			ivFullGifImage.setVisibility(View.VISIBLE);
			ivFullGifImage.setUrl(mLinkOri);
			break;
		case Jpg:
			mLinkOri = mMessageDTO.imageLink;
			ivFullImage.setVisibility(View.VISIBLE);
			ivFullGifImage.setVisibility(View.GONE);
			// Loads the original link into the zoomable view, using the load options owned by the
			// host activity's showHelper.
			ImageLoader.getInstance().displayImage(mMessageDTO.imageLink, ivFullImage, getRealActivity().showHelper.getBoardImageLoadOptions());
			break;
		}
	}

	public void clickSetBackgroud() {
        // Background and lock screen use the raw imageLink, not mLinkOri, so for a GIF they get
        // the unconverted link.
        ImageButtons.butSetBackground(getActivity(), this,mMessageDTO.imageLink);
	}

	public void clickSaveImage() {
		ImageButtons.butSaveImage(getActivity(),mLinkOri);

	}
    public String getShareImageUrl() {
        return mMessageDTO.imageLink;
    }

    public String getShareImageAuthor() {
        return mMessageDTO.name;
    }

    public int getShareImageIndex() {
        return mMessageDTO.imageIndex;
    }

    public void clickSetLockScreen() {
        ImageButtons.butSetLockScreen(getActivity(), this,mMessageDTO.imageLink);
    }

	public long getMessageIndex() {
		return mMessageDTO.num;
	}

	

	
	@Override
	protected TimeLineBaseActivity getRealActivity() {
		return (TimeLineBaseActivity) getActivity();
	}
}
