/*
 * Runs the lock-screen theme editor, where the user picks background and button ("pivot") images,
 * sets up a chat-bubble message and a clock style, and then saves the theme to the database.
 * initViews depends on setThrowArguments having already read the mode and lock ID. Mode 1 edits a
 * stored theme: its images, balloon, clock and star-profile values fill the adapters and fields.
 * Any other mode creates a new theme. Picked images come back through onActivityResult, which
 * crops them with FileCroper, downloads them first if they are URLs, or adds them as they are.
 * addImgToList then saves each image through LockScreenHelper and appends it to the matching
 * adapter. The balloonStyle, clockStyle and starProfile fields are shared state that the preview,
 * the bubble dialog and both save paths read and write.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.makeramen.FRoundedImageView;

import io.bluemoon.activity.write.pictureselect.PictureSelectActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.DownloadTask;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.ImageInfoDTO;
import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.db.dto.LockThemeDTO;
import io.bluemoon.db.dto.LsStarCommentDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.externalsource.FileCache;
import io.bluemoon.fileuploader.FileCroper;
import io.bluemoon.helper.ToolTipHelper;
import io.bluemoon.utils.BitmapUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.GlideHelper;

import java.io.File;

public class Fm_LockThemeCreate extends FragmentWithAllowBackPressed implements View.OnClickListener{
    /**
     * Set to true by the clock-setting rows and by the add-background, add-button and bubble
     * clicks. allowBackPressed reads it to decide whether to ask before leaving. It is cleared
     * only when the user confirms leaving.
     */
    boolean               isEdited        = false;	

	public static int PivotSize = 90;	/** pivotStyle 버튼 리사이즈시 사용할 dp, 크롭에 사용 */
	public static int StarProfileSize   = 50;	/** starProfile 이미지의 크기로 쓸 dp, 크롭에 사용*/
	
	/**
	 * Cached screen size used as the background crop size. Zero means not measured yet, and
	 * getScreenWidth and getScreenHeight fill it in lazily.
	 */
	private int     screenWidth     = 0; 
	private int     screenHeight    = 0;

	/**
	 * Defaults for a new theme. In edit mode initViews replaces all three with the stored theme's
	 * values. An empty starProfile means no profile image, so the placeholder drawable is shown.
	 */
	LockThemeDTO.BalloonStyle  balloonStyle     = new LockThemeDTO.BalloonStyle();
	LockThemeDTO.ClockStyle    clockStyle       = new LockThemeDTO.ClockStyle();
	String                     starProfile      = "";

	public Fm_LockThemeCreate() {
		super(R.layout.fm_lock_theme_create);
	}

	/**
	 * When isReset is set, the three tutorial tooltips are shown anchored to the background,
	 * button and chat sections. The flag is then cleared so they are not shown again on later
	 * calls.
	 */
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

        if(isReset){

            ToolTipHelper.getInstance().show(getActivity(), R.id.tutorialFlBG, R.string.tt_title_bgselect, R.string.tt_body_bgselect, R.id.flFrame);
            ToolTipHelper.getInstance().show(getActivity(), R.id.tutorialFlPivot, R.string.tt_title_pivotselect, R.string.tt_body_pivotselect, R.id.flFrame);
            ToolTipHelper.getInstance().show(getActivity(), R.id.tutorialFlChat, R.string.tt_title_style, R.string.tt_body_style, R.id.flFrame);

            isReset = false;
        }

	}
	
	/**
	 * Binds every view, sets up the two horizontal image lists and the clock settings list, and in
	 * edit mode loads the stored theme into them. It finishes by drawing the message preview from
	 * the current balloonStyle and starProfile.
	 */
	public void initViews(LayoutInflater inflater, View v)
	{	
		// In create mode data stays null, so every later read of data in this class is guarded by
		// mode == 1.
		if(mode==1)
			data = LockThemeHelper.getInstance().getLockTheme(getContext(), lockID);		
		scrollView = (ScrollView)v.findViewById(R.id.scrollView);
		tvNoBg = (TextView)v.findViewById(R.id.tvNoBg);
		tvNoPivot = (TextView)v.findViewById(R.id.tvNoPivot);
		tvNoBg.setVisibility(View.VISIBLE);
		tvNoPivot.setVisibility(View.VISIBLE);
		flBG = (FrameLayout)v.findViewById(R.id.flBG);
		btnAddBG = (ImageView)v.findViewById(R.id.btnAddBG);
		rvBG = (RecyclerView)v.findViewById(R.id.rvBG);	
		flPivot = (FrameLayout)v.findViewById(R.id.flPivot);
		btnAddPivot = (ImageView)v.findViewById(R.id.btnAddPivot);
		rvPivot = (RecyclerView)v.findViewById(R.id.rvPivot);
		flChat = (FrameLayout)v.findViewById(R.id.flChat);
		btnComplete = (Button)v.findViewById(R.id.btnComplete);
		btnAddBG.setOnClickListener(this);
		btnAddPivot.setOnClickListener(this);
		btnComplete.setOnClickListener(this);
		
		//BG 레사이클러뷰 셋팅		
		LinearLayoutManager rvBGLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		rvBG.setLayoutManager(rvBGLayoutManager);
		adapBG = new AdapCreateImageStyle(this, true, 0, true, null);
		rvBG.setAdapter(adapBG);
		rvBG.addItemDecoration(new RecyclerView.ItemDecoration()
		{
			@Override
			public void getItemOffsets(Rect outRect, View view,
					RecyclerView parent, RecyclerView.State state)
			{
				// Five dp on each side, so neighbouring thumbnails end up ten dp apart.
				outRect.left = dpToPixel(5);
				outRect.right = dpToPixel(5);
			}
		});
		
		//버튼 레사이클러뷰 셋팅
		LinearLayoutManager rvPivotLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		rvPivot.setLayoutManager(rvPivotLayoutManager);
		adapPivot = new AdapCreateImageStyle(this, true, 1, true, null);
		rvPivot.setAdapter(adapPivot);
		rvPivot.addItemDecoration(new RecyclerView.ItemDecoration()
		{
			@Override
			public void getItemOffsets(Rect outRect, View view,
					RecyclerView parent, RecyclerView.State state)
			{
				outRect.left = dpToPixel(5);
				outRect.right = dpToPixel(5);
			}
		});


		//말풍선 셋팅
		messageBg 		= (ImageView)v.findViewById(R.id.messageBg);
		rlMessageSpace 	= (RelativeLayout)v.findViewById(R.id.rlMessageSpace);
		rlMessage 		= (RelativeLayout)v.findViewById(R.id.rlMessage);
		flStarPf 		= (FrameLayout)v.findViewById(R.id.flStarPf);
		ivStarPf 		= (FRoundedImageView)v.findViewById(R.id.ivStarPf);
		tvStarName	 	= (TextView)v.findViewById(R.id.tvStarName);
		tvMessage 		= (TextView)v.findViewById(R.id.tvMessage);
		tvDownload		= (TextView)v.findViewById(R.id.tvDownload);

		//시계 셋팅
		adapClockSet   = new AdapClockSet(getRealActivity(), clockStyle);	
		lvClockStyle    = (ListView)v.findViewById(R.id.lvClockStyle);
		lvClockStyle.setAdapter(adapClockSet);
		lvClockStyle.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
                isEdited = true;

				// The clicked row is identified by its string resource ID rather than its
				// position, so the rows can be reordered in the adapter without breaking this
				// handler.
				long strId = adapClockSet.arrClockSetStrId[position];
				if( strId == R.string.clockStyle){
					setClockType();
				} 
				else if(strId == R.string.clockPosition){
					// Cycles through the clock positions and wraps to zero. For example, with
					// three positions: pos 2 becomes 3, 3+1 > 3, so pos resets to 0.
					clockStyle.pos++;
					if(clockStyle.pos+1>LockScreenHelper.arrClockPosStrId.length)
						clockStyle.pos = 0;
					adapClockSet.notifyDataSetChanged();
				}
			}
		});

		//배경이 없을때의 화면
		vLsBgEmpty = (FrameLayout)v.findViewById(R.id.vLsBgEmpty);
		tvEmpty = (TextView)v.findViewById(R.id.tvEmpty);


		rlMessageSpace.setOnClickListener(this);
		if(mode==1){
			getRealActivity().setTitle(getString(R.string.theme_modify));
			btnComplete.setText(getString(R.string.modify_complete));
			// Only the first stored background is used for the blurred preview, read back from the
			// LockScreenBG cache folder by its filename.
			if(data.bgImages.size()>0){
			    adapBG.addAll(data.bgImages);
                adapBG.showRecyclerView(true);
                String filename = data.bgImages.get(0).filename;
                File f = FileCache.getInstance(getActivity()).getFile(FileCache.CacheFolder.LockScreenBG, filename);
                showMessageBG(f);
			}
			if(data.buttonImages.size()>0){
                adapPivot.addAll(data.buttonImages);
                adapPivot.showRecyclerView(true);
			}
			balloonStyle = data.balloonStyle;
			// The adapter was built with the default clockStyle, so it must be pointed at the
			// stored object too. Afterwards the list and this fragment share one instance, and
			// edits made from either side are saved.
			adapClockSet.clockStyle = clockStyle = data.clockStyle ;
			starProfile = data.starProfile;
		}

		else{
			getRealActivity().setTitle(getString(R.string.locktheme_create));
			btnComplete.setText(getString(R.string.complete));
            showMessageBG(null);
		}
		setMessageStyle(balloonStyle, starProfile);
		refreshMessageBox();
		
	}
	
	/**
	 * Opens a list dialog with the current clock type preselected. The clicked row index is stored
	 * directly as clockStyle.type, so the order of the font list must match the type numbering.
	 */
	public void setClockType()
	{  
		final AdapSelectTimeFont adapSelectTimeFont = new AdapSelectTimeFont(getActivity(), clockStyle.type);
		Fm_Dlg_Listview.Builder builderP = new Fm_Dlg_Listview.Builder(getActivity(), 0);
		builderP.setAdapter(adapSelectTimeFont)
		.setDlgOnItemClickListener(new Fm_Dlg_Listview.DlgOnItemClickListener()
		{
			@Override
			public void onDlgLvItemClick(AdapterView<?> parent, View v, int rawPosition, long id, DialogFragment dialogFragment)
			{
				adapSelectTimeFont.setUseItem(rawPosition);
				clockStyle.type = rawPosition;
				adapClockSet.notifyDataSetChanged();
				dialogFragment.dismiss();
			}
		});
		Fm_Dlg_Listview dlgPReport = builderP.build();
		dlgPReport.show(getActivity().getSupportFragmentManager(), "");
	}

	/**
	 * style.type indexes arrMsgStyleStrId, so it must lie within that array's range. A hidden
	 * bubble is made INVISIBLE rather than GONE, so the preview layout keeps its space.
	 */
	public void setMessageStyle(LockThemeDTO.BalloonStyle style, String starProfile){
		if(!starProfile.equals(""))
			GlideHelper.display(getActivity(), starProfile, ivStarPf);
		else	
			ivStarPf.setImageResource(R.drawable.icon_profile_img_empty);
		int pos =  style.type;
		int msgStyle = LockScreenHelper.arrMsgStyleStrId[pos];
		if(!style.isShow){
			rlMessage.setVisibility(View.INVISIBLE);
		}
		else{
			rlMessage.setVisibility(View.VISIBLE);
			LockScreenHelper.setBg(getActivity(), style.isShow, msgStyle, rlMessage, flStarPf, tvStarName, tvMessage, false);
			LockScreenHelper.setTextStyle(getActivity(), style.isShow, msgStyle, rlMessage, flStarPf, tvStarName, tvMessage, false);
			LockScreenHelper.setLayoutParams(getActivity(), style.isShow, msgStyle, rlMessage, flStarPf, tvStarName, tvMessage, LockScreenHelper.BubbleType.Factory, false);
		}
		// Default names are written into the balloonStyle field, not into the style argument, so
		// they persist into the saved theme. Both callers in this class pass that same field.
		if(balloonStyle.callStarName.equals("")){
			balloonStyle.callStarName = getActivity().getString(R.string.starName);
		}
		tvStarName.setText(balloonStyle.callStarName);
		if(balloonStyle.callMyName.equals("")){
			// The default name the user is called by depends on balloonStyle.gender.
			if(balloonStyle.gender){
				balloonStyle.callMyName = getActivity().getString(R.string.lsDefaultManName);
			}
			else{
				balloonStyle.callMyName = getActivity().getString(R.string.lsDefaultWomanName);
			}
		}	
		// The preview comment is produced using the name the user is called by.
		LsStarCommentDTO dto = LockScreenHelper.getStarComment(getContext(), true , balloonStyle.callMyName);
		tvMessage.setText(dto.comment); 
		boolean isShowBubble = LockScreenHelper.getShowBubble(getActivity()); 
		// When the bubble setting is off, the profile frame is removed from the layout entirely.
		if(!isShowBubble)
			flStarPf.setVisibility(View.GONE);	
	}
	
	/**
	 * A null file shows the empty-background placeholder with 20dp padding on every side. Any
	 * other file is shown blurred through GlideHelper.
	 */
	public void showMessageBG(File f){
		if(f==null){
		    messageBg.setVisibility(View.INVISIBLE);
            vLsBgEmpty.setVisibility(View.VISIBLE);
            int _20dp = (int)DimUtil.getPxByDp(getActivity(), 20);
            tvEmpty.setPadding(_20dp, _20dp, _20dp, _20dp);
		}else{
		    messageBg.setVisibility(View.VISIBLE);
            vLsBgEmpty.setVisibility(View.GONE);
		    GlideHelper.displayBlur(getActivity(), f, messageBg, null);
		}
	}
	
	private int mode;					
	private int lockID;
	private LockThemeDTO data ;
	private ScrollView scrollView;
	private ImageView btnAddBG;
	AdapCreateImageStyle adapBG;
	AdapCreateImageStyle adapPivot;
	private ImageView btnAddPivot;
	private ImageView messageBg;
	private RelativeLayout rlMessageSpace, rlMessage;
	private FrameLayout flStarPf;
	private FRoundedImageView ivStarPf;
	private TextView tvStarName, tvMessage;
	private Button btnComplete;
	private TextView tvDownload;
	AdapClockSet adapClockSet;
	private ListView lvClockStyle;
	private FrameLayout  vLsBgEmpty;
	private TextView tvEmpty;


    private FrameLayout flBG, flPivot, flChat;
    public RecyclerView rvBG, rvPivot;
    public TextView tvNoBg, tvNoPivot;

	
	/**
	 * This cast throws ClassCastException if the host activity is not a FandomBaseActivity.
	 */
	public FandomBaseActivity getRealActivity(){
		return (FandomBaseActivity)getActivity();
	}
	
	/**
	 * A missing mode key gives 0, which means create. lockID is read only in edit mode and falls
	 * back to -1.
	 */
	protected void setThrowArguments(Bundle args)
	{
		super.setThrowArguments(args);
		mode = args.getInt("LockThemeCreateMode", 0 );
		if(mode==1){
			lockID = args.getInt("lockID", -1);
		}	
	}
	
	/**
	 * Re-applies the current shared style and profile to the preview. It runs after the bubble
	 * dialog or a new profile image changes them.
	 */
	public void refreshMessageBox(){
		setMessageStyle(balloonStyle, starProfile);
	}

    //HandleImgResult================
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any non-OK result, such as a cancelled picker or crop, is ignored, so no state changes.
		// Picker results arrive under 129 (background), 130 (button) and 121 (profile). The
		// matching crop results come back under 102, 112 and 122.
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == FandomBaseActivity.RESULT_OK)
		{
			Uri croppedImageUri = null;
			Uri imageUri = null;
			String imageUrl = null;
			int size = 0;

			switch(requestCode)
			{
                case 123: //스타 프로필
                    size = dpToPixel(StarProfileSize);
                    selectImgFromArtistlist(data, 2, 122, new int[]{size, size});
                    break;

                case 103: //배경
                    selectImgFromArtistlist(data, 0, 102, new int[]{getScreenWidth(), getScreenHeight()});
                    break;

                case 129: //배경 선택
                    imageUri = PictureSelectActivity.getSingleSelectUriFromIntent(data);
                    imageUrl = PictureSelectActivity.getSingleSelectUrlStringFromIntent(data);
                    // A local URI takes priority over a URL, and a URL is downloaded before
                    // cropping. When cropping is unavailable, the uncropped image is stored as it
                    // is.
                    if(imageUri!=null){
                        boolean isAbleCrop = FileCroper.doCrop(getRealActivity(), Fm_LockThemeCreate.this, imageUri, 102,  new int[]{getScreenWidth(), getScreenHeight()});
                        if(!isAbleCrop)
                            addImgToList(getRealActivity(), imageUri, 0);
                    }
                    else if(imageUrl!=null){
                        selectImgFromArtistlist(imageUrl, 0, 102, new int[]{getScreenWidth(), getScreenHeight()});
                    } 
                    break;

                case 113: //버튼
                    // The button crop is a square of PivotSize dp. For example, at a density of
                    // 2.0 that is 90 × 2 = 180 px per side.
                    size = dpToPixel(PivotSize);
                    selectImgFromArtistlist(data, 1, 112, new int[]{size, size});
                    break;

                case 130: //버튼 선택
                    imageUri = PictureSelectActivity.getSingleSelectUriFromIntent(data);
                    imageUrl = PictureSelectActivity.getSingleSelectUrlStringFromIntent(data);
                    if(imageUri!=null){ //폰아트에서
                        size = dpToPixel(PivotSize);
                        boolean isAbleCrop = FileCroper.doCrop(getRealActivity(), Fm_LockThemeCreate.this, imageUri, 112, new int[]{size, size});
                        if(!isAbleCrop)
                            addImgToList(getRealActivity(), imageUri, 1);
                    }
                    else if(imageUrl!=null){ //스타 사진에서
                        size = dpToPixel(PivotSize);
                        selectImgFromArtistlist(imageUrl, 1, 112, new int[]{size, size});
                    }
                    break;

                case 121: //스타 프로필 선택
                    imageUri = PictureSelectActivity.getSingleSelectUriFromIntent(data);
                    imageUrl = PictureSelectActivity.getSingleSelectUrlStringFromIntent(data);
                    // The profile crop is a square of StarProfileSize dp, for example 50 × 2 = 100
                    // px at a density of 2.0.
                    size = dpToPixel(StarProfileSize);
                    if(imageUri!=null){
                        boolean isAbleCrop = FileCroper.doCrop(getRealActivity(), Fm_LockThemeCreate.this, imageUri, 122, new int[]{size, size});
                        if(!isAbleCrop)
                            saveStarProfile(imageUri);
                    }
                    else if(imageUrl!=null){
                        selectImgFromArtistlist(imageUrl, 2, 122, new int[]{size, size});
                    }
                    break;

                case 102: //배경 크롭
                    // FileCroper.onActivityResult returns the cropped image URI, or null when
                    // there is none.
                    croppedImageUri = FileCroper.onActivityResult(resultCode);
                    if(croppedImageUri!=null){
                        addImgToList(getActivity(), croppedImageUri, 0);
                        break;
                    }
                    //결과가 없으면 버튼 크롭 처리로 이어진다
                case 112: //버튼 크롭
                    croppedImageUri = FileCroper.onActivityResult(resultCode);
                    if(croppedImageUri!=null){
                        addImgToList(getActivity(), croppedImageUri, 1);
                    }
                    break;
                case 122: //스타 프로필 크롭
                    croppedImageUri = FileCroper.onActivityResult(resultCode);
                    if(croppedImageUri!=null){
                        saveStarProfile(croppedImageUri);
                    }
                    break;

			}

		}
		
	}
		
	/**
	 * The cast truncates, so 5dp at a density of 1.5 gives 7.5, which becomes 7 px.
	 */
	public int dpToPixel(int dp){
		return (int)DimUtil.getPxByDp(getRealActivity(), dp); 
	}
	
	/**
	 * Mode 0 saves a background and mode 1 saves a button; any other mode does nothing. Saving
	 * runs through LockScreenHelper with this fragment's handler, and the success callback appends
	 * an ImageStyle named after the saved file.
	 */
	protected void addImgToList(Context context, Uri imageUri, int mode){
		if(mode==0){//배경일때
			LockScreenHelper.saveImg_BG(context, null, imageUri, FandomHandler.with(this), new LockScreenHelper.SaveImgListener(){
				@Override
				public void OnSuccess(LockScreenImgDTO dto) {
					LockThemeDTO.ImageStyle iStyle = new LockThemeDTO.ImageStyle(dto.getFilename(), true);
					adapBG.add(iStyle);
					adapBG.showRecyclerView(true);
					adapBG.notifyDataSetChanged();
                    // Only the first background added updates the blurred preview. Later additions
                    // leave the preview as it is.
                    if(adapBG.arrBody.size()==1){
                        String filename = dto.getFilename();
                        File f = FileCache.getInstance(getActivity()).getFile(FileCache.CacheFolder.LockScreenBG, filename);
                        showMessageBG(f);
                    }
					DialogUtil.getInstance().dismissProgressDialog();
				}
			});
		}
		else if(mode==1){ //버튼일때
			LockScreenHelper.saveImg_Pivot(context, null, imageUri, FandomHandler.with(this), new LockScreenHelper.SaveImgListener(){
				@Override
				public void OnSuccess(LockScreenImgDTO dto) {
					LockThemeDTO.ImageStyle iStyle = new LockThemeDTO.ImageStyle(dto.getFilename(), true);
					adapPivot.add(iStyle);
					adapPivot.showRecyclerView(true);
					adapPivot.notifyDataSetChanged();
					DialogUtil.getInstance().dismissProgressDialog();
				}
			});
		}
	}
	
	/**
	 * Runs on a worker thread. It saves a circular copy of the chosen image and points starProfile
	 * at the new file, then refreshes the bubble dialog and the preview on the handler.
	 */
	public void saveStarProfile(final Uri croppedImageUri){
		DialogUtil.getInstance().showProgressDialog(getActivity(), R.string.committing);
		new Thread(){
			public void run(){
				try {
					File lastPF_Img = new File(starProfile);
					// The previous profile file is deleted unless it is the profile of the theme
					// being edited. That keeps the stored theme's image intact if the edit is
					// never saved.
					if(!starProfile.equals("") && lastPF_Img.exists() && !(mode==1 && starProfile.equals(data.starProfile))){
						lastPF_Img.delete();
					}
					// A timestamp file name gives each saved profile its own file in the Presist
					// cache folder.
					File f = FileCache.getInstance(getActivity()).getFile(FileCache.CacheFolder.Presist, ""+System.currentTimeMillis() );
					Bitmap b = BitmapUtil.getBitmapFromUri(getActivity(), croppedImageUri);
					//해당 루틴에서 이미지를 동그랗게 잘라버린다.
					b = BitmapUtil.createCircleBitmap(b);									
					BitmapUtil.SaveBitmapToFileCache(b, f);
					starProfile = f.getAbsolutePath();
					FandomHandler.with(Fm_LockThemeCreate.this).post(new Runnable(){

						@Override
						public void run() {
							if(fmChatBubbleDetail!=null)
								fmChatBubbleDetail.displayStarProfile();
							refreshMessageBox();
						}});
				} finally {
					FandomHandler.with(Fm_LockThemeCreate.this).post(new Runnable(){
						@Override
						public void run() {
							DialogUtil.getInstance().dismissProgressDialog();
						}
					});
				}
			}
		}.start();
	}
	
	/**
	 * Does nothing unless the intent carries an ImageInfoDTO extra. The intent's data URI is used
	 * if present. Otherwise the image is downloaded from info.url through the URL overload.
	 */
	private void selectImgFromArtistlist(Intent data, int mode, final int requestCode, final int[] arrInt){
		final int finalMode = mode;
		ImageInfoDTO info = data.getParcelableExtra(ImageInfoDTO.NAME);
		if(info!=null){
			final Uri fileUri = data.getData();
			if(fileUri!=null){
				boolean isAbleCrop = FileCroper.doCrop(getRealActivity(), fileUri, requestCode, arrInt );
				if(!isAbleCrop)
					addImgToList(getRealActivity(), fileUri, finalMode);
			}
			else{
				selectImgFromArtistlist(info.url, finalMode, requestCode, arrInt);
			}
		}
	}
	
	/**
	 * Downloads into a timestamp-named file in the Temp cache folder. On success the file is
	 * cropped, or added as it is when cropping is unavailable. On failure only a toast is shown.
	 */
	private void selectImgFromArtistlist(final String url, final int mode, final int requestCode, final int[] arrInt){
		File f = FileCache.getInstance(getRealActivity()).getFile(FileCache.CacheFolder.Temp, ""+System.currentTimeMillis() );
		DownloadTask downloadTask = new DownloadTask(getRealActivity(), f,  R.string.downloading, true); 
		downloadTask.setDownloadListener(new DownloadTask.DownloadListener(){
			@Override
			public void onSuccess(File file)
			{
				
				Uri imageUri = Uri.fromFile(file);
				boolean isAbleCrop = FileCroper.doCrop(getActivity(), Fm_LockThemeCreate.this, imageUri, requestCode, arrInt);
				if(!isAbleCrop)
					addImgToList(getRealActivity(), imageUri, mode);			
			}
			@Override
			public void onError(String result)
			{
				DialogUtil.getInstance().showToast(getRealActivity(), R.string.loadFail);
			}});
		downloadTask.execute(url);
	}
	
	//HandleImgResult End=======================	
	
	//OnClickHandler Start======================
	
	private Fm_Dlg_ChatBubbleDetail fmChatBubbleDetail;
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// Both add buttons open PictureSelectActivity in single-select mode for the current
		// artist. The request code, 129 or 130, decides in onActivityResult whether the pick
		// becomes a background or a button.
		if(id == R.id.btnAddBG){
                isEdited = true;
				Intent intent = new Intent(getActivity(), PictureSelectActivity.class);  
				intent.putExtra("artistID", getRealActivity().getArtistID());
				intent.putExtra("FandomInfoBaseDTO", getRealActivity().getFandomInfoBaseDTO());
				intent.putExtra("multiSelect", false);
				startActivityForResult(intent, 129);
		}
		else if(id == R.id.btnAddPivot){
                isEdited = true;
				Intent intent = new Intent(getActivity(), PictureSelectActivity.class);  
				intent.putExtra("artistID", getRealActivity().getArtistID());
				intent.putExtra("FandomInfoBaseDTO", getRealActivity().getFandomInfoBaseDTO());
				intent.putExtra("multiSelect", false);
				startActivityForResult(intent, 130);
		}
		else if(id == R.id.rlMessageSpace){
                isEdited = true;

				// The dialog gets the current balloonStyle. Its response replaces both the style
				// and the profile path, which the save paths then read.
				fmChatBubbleDetail = Fm_Dlg_ChatBubbleDetail.newInstance(this, balloonStyle, new Fm_Dlg_ChatBubbleDetail.LockThemeListener(){
					@Override
					public void OnResponse(LockThemeDTO.BalloonStyle result, String starProfile) {
						Fm_LockThemeCreate.this.balloonStyle = result;
						Fm_LockThemeCreate.this.starProfile = starProfile;
					}
				});
				fmChatBubbleDetail.show(getFragmentManager(), "ChatBubbleDetail");
		}
		else if(id == R.id.btnComplete)
		{
				// A new theme needs a title first. A null, empty or whitespace-only title only
				// shows a toast, and nothing is saved.
				if(mode==0){
					Fm_Dlg_LockThemeTitle.newInstance(this, 0, new Fm_Dlg_LockThemeTitle.TitleListener(){
						@Override
						public void OnResponse(Fm_Dlg_LockThemeTitle dialog, String result) {
							if(result==null || result.trim().equals(""))
								Toast.makeText(getActivity(), getString(R.string.please_answer_title), Toast.LENGTH_SHORT).show();
							else{
								insertTheme(result);
								// For the first theme, the helper's current-theme setter is called
								// and LockScreenFactoryActivity is started. Otherwise RESULT_OK
								// goes back to the caller, and the activity finishes in both
								// cases.
								if(LockThemeHelper.getInstance().isFirst(getActivity())){
									LockThemeHelper.getInstance().setCurrLockTheme(getActivity(), 1);
									LockScreenFactoryActivity.startActivity(getRealActivity(), true);	
								}
								else{
									getRealActivity().setResult(FandomBaseActivity.RESULT_OK);
								}
	                            getRealActivity().finish();
							}
						}
					}, starProfile, balloonStyle, clockStyle, adapBG.arrBody, adapPivot.arrBody).show(getActivity().getSupportFragmentManager(), "");
				}
				else{
					// Edit mode copies the adapters' lists and the shared style fields onto the
					// loaded theme and updates its row. No title is asked for here.
					data.bgImages = adapBG.arrBody;
					data.buttonImages = adapPivot.arrBody;
					data.balloonStyle = balloonStyle;
					data.clockStyle = adapClockSet.clockStyle;
					data.starProfile = starProfile;
				    DBHandler.getInstance().updateLockTheme(data);
					getRealActivity().setResult(FandomBaseActivity.RESULT_OK);
                    getRealActivity().finish();
				}
		}
	}
	
	/**
	 * Builds a new theme owned by the logged-in user, with the current time as the creation date,
	 * an empty update date and a download count of 0. The adapters' lists are assigned directly
	 * rather than copied.
	 */
	private void insertTheme(String title){
		LockThemeDTO dto = new LockThemeDTO();
		dto.userID = MainUserCtrl.getInstance().userInfo.userIndex;
		dto.title = title;
		dto.createDate = DateUtil.getNow();
		dto.updateDate = "";
		dto.bgImages = adapBG.arrBody;
		dto.buttonImages = adapPivot.arrBody;
		dto.starProfile = starProfile;
		dto.balloonStyle = balloonStyle; 
		dto.clockStyle = clockStyle;
		dto.download = 0;
	    DBHandler.getInstance().insertLockTheme(dto, false);
	}
	
	//OnClickHandler End========================

	public int getScreenWidth()
	{
		// Zero is the "not cached" sentinel, so a measured width of 0 would be requested again on
		// every call.
		if(this.screenWidth == 0)
			this.screenWidth = DimUtil.getScreenWidth(getActivity()
					.getApplicationContext());
		return this.screenWidth;
	}

	private int getScreenHeight()
	{
		if(this.screenHeight == 0)
			this.screenHeight = DimUtil.getScreenHeight(getActivity()
					.getApplicationContext());
		return this.screenHeight;
	}

    @Override
    public boolean allowBackPressed() {
        // Without an activity there is nothing to confirm, so the back press is allowed.
        if(getActivity() == null)
            return true;
        // Returning false blocks the back press while the dialog is open. Yes clears isEdited
        // before calling onBackPressed again, so this method returns true on that second call. No
        // leaves the user on the screen.
        if(isEdited) {
            DialogUtil.getInstance().showYesNoDialog(getActivity(), 0,
                    R.string.lockscreenBackButConform, false,
                    new Fm_Dlg_Default.DlgYesNoListener() {
                        @Override public void OnClick_Yes(Fm_Dlg_Default dlg) {
                            isEdited = false;
                            if(getActivity() != null)
                                getActivity().onBackPressed();
                        }

                        @Override public void OnClick_No(Fm_Dlg_Default dlg) {}
                    });
            return false;
        }else
            return true;
    }

}
