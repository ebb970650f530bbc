/*
 * Shows one image full screen with pinch zoom, plus a button bar for lock screen, scrap, save, and
 * a "more" spinner for share and set background. `replaceFragment` packs the image and sharer
 * details into a `Bundle`, and `setThrowArguments` reads them back under the same keys.
 * `initViews` wires the buttons, and `onActivityCreated` calls `show` to load the image and choose
 * the link used for saving. A successful share is also recorded as a reaction, except when the
 * screen was opened from the launch flow.
 */
package io.bluemoon.activity.timelinebase;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.bumptech.glide.Glide;
import com.widget.NDSpinner;

import io.bluemoon.activity.scrap.ScrapActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomBaseActivityForShare;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.ArtistImageDTO;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.ReactionDTO;
import io.bluemoon.db.dto.ScrapItemDTO;
import io.bluemoon.helper.ImageButtons;
import io.bluemoon.helper.InsertReaction;
import io.bluemoon.helper.ToolTipHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.GlideHelper;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class Fm_MessageFullImg extends FragmentWithAllowBackPressed
    implements View.OnClickListener{

    private ImageViewTouch ivFullImage;
    private ProgressBar pbLoding;

    private long userID;
    private long targetID;
    private String shareLinkType;
    public NDSpinner spMore;

    public View vFullImageButtons;
    public Button butSetLockScreen;
    public Button butScrap;
    public Button butSaveImage;

    /**
     * Source of the image URL, the animated flag, and the image index used for sharing.
     */
    protected ContentImage mContentImage;
    /**
     * Link used by save. It stays empty until `show` runs, and for an animated image it holds the
     * GIF URL instead of the display URL.
     */
    private String mLinkOri = "";

    public Fm_MessageFullImg(){
        super(R.layout.fm_board_full_image);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to both helpers with the same request and result codes. The
        // lock-screen helper also receives a new `Handler`.
        ImageButtons.resultToAssignBackground(getActivity(), requestCode, resultCode);
        ImageButtons.resultToAssginLockScreen(getRealActivity(), new Handler(), requestCode, resultCode);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the arguments carried no image, `mContentImage` stays null and nothing is loaded.
        if(mContentImage != null) show();
    }

    @Override
    protected void setThrowArguments(Bundle arguments) {
        userName = arguments.getString("userName");
        userID = arguments.getLong("userID");
        targetID = arguments.getLong("targetID");
        shareLinkType = arguments.getString("linkType");
        mContentImage = arguments.getParcelable(ContentImage.CLASS_NAME);

        // Without an image there is nothing to show, so the screen backs out straight away.
        if(mContentImage == null) getActivity().onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button bar is visible only while the fragment is resumed, and `onPause` hides it
        // again.
        vFullImageButtons.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        vFullImageButtons.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {

        ivFullImage = (ImageViewTouch)v.findViewById(R.id.ivFullImage);
        ivFullImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        pbLoding = (ProgressBar)v.findViewById(R.id.pbLoding);
        vFullImageButtons = v.findViewById(R.id.vsFullImageButtons);

        butSetLockScreen = (Button) vFullImageButtons.findViewById(R.id.butSetLockScreen);
        butScrap = (Button) vFullImageButtons.findViewById(R.id.butScrap);

        // The scrap tutorial tooltip is posted 100 ms later instead of being shown during view
        // setup. It is anchored at the scrap button.
        FandomHandler.with(this).postDelayed(new Runnable() {
            @Override
            public void run() {
                ToolTipHelper.getInstance().show(getRealActivity(), butScrap, R.string.tutorial_scrap_title, R.string.tutorial_scrap_desc);
            }
        }, 100);

        butSaveImage = (Button) vFullImageButtons.findViewById(R.id.butSaveImage);
        spMore = (NDSpinner) vFullImageButtons.findViewById(R.id.spMore);

        ImageButtons.setMoreButton(getActivity(), spMore, false, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // An Android `Spinner` reports a selection when it is first set up. That first
                // callback only sets `isInitSp`, and later selections run their action. The flag
                // is never reset, so every later selection runs one.
                if(!isInitSp) {
                    isInitSp = true;
                }
                else {
                    // Item IDs are compared against the string resource IDs of the menu labels.
                    if(id == R.string.share) {
                        // Sharing needs the activity to be a `FandomBaseActivityForShare`; any
                        // other host only gets a toast.
                        if (!(getRealActivity() instanceof FandomBaseActivityForShare)){
                            Toast.makeText(getActivity(), getString(R.string.debugFm_FullImg), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            final String url = getShareImageUrl();
                            final String author = getShareImageAuthor();
                            final int imageIndex = getShareImageIndex();
                            String aritstID = getRealActivity().getArtistID();
                            ImageButtons.butShareImage((FandomBaseActivityForShare) getRealActivity(), aritstID, url, author, shareLinkType, getTargetID(), 0, new Runnable() {
                                @Override
                                public void run() {
                                    // 웰컴화면으로부터 들어온경우에는 pass
                                    if("toJustLaunch".equals(shareLinkType)) return;

                                    // DB에 기록
                                    ReactionDTO reactionDTO = new ReactionDTO();
                                    // `Integer.parseInt` throws `NumberFormatException` when the
                                    // artist ID is not numeric, and nothing in this runnable
                                    // catches it.
                                    reactionDTO.artistID = Integer.parseInt(getRealActivity().getArtistID());
                                    reactionDTO.reactionTarget = ReactionDTO.ReactionTarget.IMAGE.value;
                                    reactionDTO.reactionType = ReactionDTO.ReactionType.IMAGE_SHARE.value;
                                    // The reaction targets the image index, not the fragment's
                                    // `targetID`. The target user is the `userID` taken from the
                                    // arguments.
                                    reactionDTO.targetID = imageIndex;
                                    reactionDTO.targetUserID = userID;
                                    InsertReaction.insertReaction(getRealActivity(), FandomHandler.with(Fm_MessageFullImg.this), reactionDTO, null);
                                }
                            });
                        }
                    }
                    else if(id == R.string.setBackground) //배경설정
                        clickSetBackground();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        butSetLockScreen.setOnClickListener(this);
        butScrap.setOnClickListener(this);
        butSaveImage.setOnClickListener(this);
    }

    /**
     * Requires `mContentImage` and its `imageInfoDTO` to be non-null.
     */
    public void show(){
        String link = mContentImage.imageInfoDTO.url;

        // 움직이는 이미지라면 GIF로 표시하고 저장용 링크를 GIF 주소로 설정
        if(mContentImage.imageInfoDTO.hasFrame){
            // For an animated image, save uses the GIF URL derived from the link, while display
            // loads the original link with the progress bar. Static images use one link for both.
            mLinkOri = CommonUtil.getGifUrl(link);
            GlideHelper.displayGif(this.getActivity(), link, ivFullImage, pbLoding);
        }
        else {
            mLinkOri = link;
            GlideHelper.display(this.getActivity(), link, ivFullImage);
        }
    }

    //배경설정
    private void clickSetBackground(){
        // Background and lock screen always use the display URL, even for animated images; only
        // save uses `mLinkOri`.
        ImageButtons.butSetBackground(getActivity(), this, mContentImage.imageInfoDTO.url);
    }

    //이미지 저장
    private void clickSaveImage(){
        ImageButtons.butSaveImage(getActivity(), mLinkOri);
    }

    private String getShareImageUrl(){
        return mContentImage.imageInfoDTO.url;
    }
    private String getShareImageAuthor(){
        return userName;
    }
    private int getShareImageIndex(){
        return mContentImage.imageInfoDTO.imageIndex;
    }

    //잠금화면 설정
    private void clickSetLockScreen(){
        ImageButtons.butSetLockScreen(getActivity(), this, mContentImage.imageInfoDTO.url);
    }


    private long getTargetID() {
        return targetID;
    }

    @Override
    protected FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();
    }

    /**
     * 사진을 Glide 로 다시 로딩하지 않도록 Glide에 cancelRequest를 먼저 날리고 나감
     */
    @Override
    synchronized public boolean allowBackPressed(){
        FandomHandler.with(this).postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    Glide.clear(ivFullImage);
                }catch (Throwable e){

                }
            }
        }, 50);
        return super.allowBackPressed();
    }

    /**
     * Each key written here must match the key read in `setThrowArguments`.
     */
    public static void replaceFragment(FandomBaseActivity activity, String userName, long userID, long targetID, String shareLinkType, ContentImage contentImage){
        Bundle arguments = new Bundle();
        arguments.putString("userName", userName);
        arguments.putLong("userID", userID);
        arguments.putLong("targetID", targetID);
        arguments.putString("linkType", shareLinkType);
        arguments.putParcelable(ContentImage.CLASS_NAME, contentImage);

        activity.replaceMainFragment(Fm_MessageFullImg.class, arguments, true);
    }
    // 웰컴 스플래시로부터 공유해서 들어온경우
    public static void replaceFragment(FandomBaseActivity activity, ContentImage contentImage){
        Bundle arguments = new Bundle();
        arguments.putString("linkType", "toJustLaunch");
        arguments.putParcelable(ContentImage.CLASS_NAME, contentImage);

        activity.replaceMainFragment(Fm_MessageFullImg.class, arguments, true);
    }

    /**
     * False until the spinner's first callback has been consumed.
     */
    public boolean isInitSp = false;
    /**
     * Filled from the arguments and sent as the author when sharing.
     */
    private String userName;


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.butSetLockScreen) {
            clickSetLockScreen();
        }
        else if (viewId == R.id.butScrap) {
            // Scrapping requires a logged-in user; when `logonCheck` fails, nothing more happens.
            if(!MainUserCtrl.getInstance().logonCheck(getRealActivity())) return;
            // The image info is converted to an artist image DTO and wrapped as a scrap item.
            ScrapActivity.startActivityScrapItem(getRealActivity(), new ScrapItemDTO(ArtistImageDTO.fromImageInfoDTO(mContentImage.imageInfoDTO)));
        }
        else if (viewId == R.id.butSaveImage) {
            clickSaveImage();
        }

    }

}
