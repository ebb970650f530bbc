/*
 * Shows the details of one lock theme: background images, button images, clock style and the
 * chat-bubble preview. It also drives downloading, sharing-mode changes and editing of that theme.
 * Arguments give the theme record, a mode and whether it is stored locally; for local themes
 * initViews reloads the record by lockID. set() pushes the record into the two image adapters, the
 * clock list and the bubble preview. Radio changes and the complete button each open an
 * Fm_Dlg_LockThemeTitle with a numeric code, and the real work runs in that dialog's callback. A
 * successful download stores the theme, finishes the hosting activity with RESULT_OK, and on the
 * first download also starts LockScreenFactoryActivity.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ItemDecoration;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltator.fandomMainLibrary.R;
import com.makeramen.FRoundedImageView;

import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.LockThemeDTO;
import io.bluemoon.db.dto.LockThemeDTO.BalloonStyle;
import io.bluemoon.db.dto.LsStarCommentDTO;
import io.bluemoon.externalsource.FileCache;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.helper.ToolTipHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.GlideHelper;

import java.io.File;

import org.json.JSONObject;

public class Fm_LockThemeInfo extends FragmentWithAllowBackPressed implements OnClickListener, OnCheckedChangeListener{
	//Defines
	private final int CHECK_AUTH = 0;
	private final int CHECK_NOAUTH = 1;
	private final int CHECK_REMOVE = 2;
	
	//Status
	LockThemeDTO data;
	/**
	 * mode comes from arguments and defaults to 0. Modes 0 and 1 hide the sharing radios; any
	 * other value shows them and hides the complete button. Only mode 1 combined with local
	 * enables the modify menu item.
	 */
	int mode;
	/**
	 * Chooses how images load: true loads from files on disk, false loads from remote URLs through
	 * Glide.
	 */
	boolean local;

	//Views
	private FrameLayout flBG;
	private FrameLayout flPivot;
	private FrameLayout flChat;
	private LinearLayout llAuth;
    private LinearLayout llFrame;

    private RecyclerView rvBG, rvPivot;
    AdapCreateImageStyle adapBG, adapPivot;
	
	private ImageView messageBg;
	private RelativeLayout rlMessage;
	private RelativeLayout rlMessageSpace;
	private FrameLayout flStarPf;
	private FRoundedImageView ivStarPf;
	private TextView tvStarName;
	private TextView tvMessage;
    private TextView tvDownload;

	private FrameLayout vLsBgEmpty;
	private TextView tvEmpty;
	
	private ListView lvClockStyle;
	private AdapClockSet adapClockSet;
	
	private RadioGroup rgAuth;
	private RadioButton rbAuth;
	private RadioButton rbNoAuth;
	private RadioButton rbRemove;
	private Button btnComplete;
	private FrameLayout flComplete;
	
	/**
	 * Holds one of the CHECK_ constants, matching the radio button last selected. onCheckedChanged
	 * compares against it so that re-checking the current choice opens no dialog.
	 */
	int checkMode;
	
	public Fm_LockThemeInfo() {
		super(R.layout.fm_lock_theme_info);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If the base class has isReset set, the download tooltip is shown instead of reloading
		// the views, and the flag is cleared. Otherwise reset() clears the adapters and fills them
		// again.
		if (isReset) {
            ToolTipHelper.getInstance().show(getActivity(), btnComplete, R.string.tt_title_download, R.string.tt_body_download, R.id.flComplete);
            isReset = false;
		} else {
			reset();
		}
		
		setHasOptionsMenu(true);
	}
	
	@Override
	protected void setThrowArguments(Bundle args) {
		// The record is stored under the DTO class's own name as key. local defaults to true when
		// the argument is absent.
		data = (LockThemeDTO) args.getSerializable(LockThemeDTO.class.getName());
		mode = args.getInt("mode", 0);
		local = args.getBoolean("local", true);
	}
	
	@Override
	public void initViews(LayoutInflater inflater, View v) {
		// For local themes the passed record is replaced with the copy that LockThemeHelper loads
		// by lockID. Everything below reads that copy.
		if (local) {
			data = LockThemeHelper.getInstance().getLockTheme(getContext(), data.lockID);
		}
		
		this.flBG = (FrameLayout) v.findViewById(R.id.flBG);
		this.rvBG = (RecyclerView) v.findViewById(R.id.rvBG);
		this.flPivot = (FrameLayout) v.findViewById(R.id.flPivot);
		this.rvPivot = (RecyclerView) v.findViewById(R.id.rvPivot);
		this.flChat = (FrameLayout) v.findViewById(R.id.flChat);
		this.llAuth = (LinearLayout) v.findViewById(R.id.llAuth);
        this.llFrame= (LinearLayout) v.findViewById(R.id.llFrame);
		
		// RecyclerView
		LinearLayoutManager rvBGLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		rvBG.setLayoutManager(rvBGLayoutManager); 
		// Both image lists use the same adapter class. The third argument tells them apart: 0 for
		// backgrounds, 1 for button images.
		adapBG = new AdapCreateImageStyle(this, local, 0, false, null);
		rvBG.setAdapter(adapBG);
		rvBG.addItemDecoration(new ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Adds 5dp on each side of every item, so neighbouring images sit 10dp apart.
				outRect.left = dpToPixel(5);
				outRect.right = dpToPixel(5);
			}
		});
		
		LinearLayoutManager rvPivotLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		rvPivot.setLayoutManager(rvPivotLayoutManager);		
		adapPivot = new AdapCreateImageStyle(this, local, 1, false, null);
		rvPivot.setAdapter(adapPivot);
		rvPivot.addItemDecoration(new ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				outRect.left = dpToPixel(5);
				outRect.right = dpToPixel(5);
			}
		});
		
		this.messageBg = (ImageView) v.findViewById(R.id.messageBg);
		this.rlMessageSpace = (RelativeLayout) v.findViewById(R.id.rlMessageSpace);
		this.rlMessage = (RelativeLayout) v.findViewById(R.id.rlMessage);
		this.flStarPf = (FrameLayout) v.findViewById(R.id.flStarPf);
		this.ivStarPf = (FRoundedImageView) v.findViewById(R.id.ivStarPf);
		this.tvStarName = (TextView) v.findViewById(R.id.tvStarName);
		this.tvMessage = (TextView) v.findViewById(R.id.tvMessage);
        this.tvDownload = (TextView) v.findViewById(R.id.tvDownload);


        this.vLsBgEmpty = (FrameLayout) v.findViewById(R.id.vLsBgEmpty);
		this.tvEmpty = (TextView) v.findViewById(R.id.tvEmpty);
		
		this.adapClockSet = new AdapClockSet(getRealActivity(), data.clockStyle, 1);
		this.lvClockStyle = (ListView) v.findViewById(R.id.lvClockStyle);
		this.lvClockStyle.setAdapter(adapClockSet);
		
		this.rgAuth = (RadioGroup) v.findViewById(R.id.rgAuth);
		this.rgAuth.setOnCheckedChangeListener(this);
		
		this.rbAuth = (RadioButton) v.findViewById(R.id.rbAuth);
		this.rbNoAuth = (RadioButton) v.findViewById(R.id.rbNoAuth);
		this.rbRemove = (RadioButton) v.findViewById(R.id.rbRemove);
		this.btnComplete = (Button) v.findViewById(R.id.btnComplete);
		this.btnComplete.setOnClickListener(this);
		this.flComplete= (FrameLayout)v.findViewById(R.id.flComplete);
        // Example: mode 1 hides the auth section and the complete button, leaving a read-only
        // view. Mode 0 keeps the complete button for downloading. Mode 2 shows the radios, adds
        // 35dp bottom padding and hides the button.
        if (mode == 0 || mode == 1) {
            this.llAuth.setVisibility(View.GONE);
            rbAuth.setVisibility(View.GONE);
            rbNoAuth.setVisibility(View.GONE);
            rbRemove.setVisibility(View.GONE);

            if(mode == 1)
                btnComplete.setVisibility(View.GONE);

		}
		else {
            //사용자 테마 : Padding in FrameLayout (llFrame)
            llFrame.setPadding(0, 0, 0, dpToPixel(35));
            btnComplete.setVisibility(View.GONE);
		}
        set();
		// The listener was attached at rgAuth above, so setChecked calls onCheckedChanged.
		// checkMode is set first so that call finds no change and opens no confirmation dialog.
		// Removal takes priority over the auth flag.
		if(data.isRemove){
			checkMode = CHECK_REMOVE;
			rbRemove.setChecked(true);
		}
		else if(data.isAuth) {
			checkMode = CHECK_AUTH;
			rbAuth.setChecked(true);
		}
		else if(!data.isAuth) {
			checkMode = CHECK_NOAUTH;
			rbNoAuth.setChecked(true);
		}


        rlMessageSpace.setOnClickListener(this);	}

    public void set() {
        // Copies the record's clock style into the adapter and redraws the list so the chosen
        // style is shown.
        adapClockSet.clockStyle = data.clockStyle;
        adapClockSet.notifyDataSetChanged();

        // addAll appends to whatever the adapters already hold. Calling set() twice without
        // clear() would repeat the images, which is why reset() clears first.
        adapBG.addAll(data.bgImages);
        adapPivot.addAll(data.buttonImages);

        setMessageStyle(data.balloonStyle, data.starProfile);

        // The first background image, if any, becomes the preview background. An empty list shows
        // the empty placeholder instead.
        if(data.bgImages.size()>0) {
            showMessageBG(data.bgImages.get(0).filename);
        } else {
            showMessageBG(null);
        }
    }

    public void reset() {
        adapBG.clear();
        adapPivot.clear();
        set();
    }

    public int dpToPixel(int dp) {
		return (int) DimUtil.getPxByDp(getRealActivity(), dp);
    }
	public void setMessageStyle(BalloonStyle style, String starProfile){
		//프로필 이미지 설정
        if(!starProfile.equals("")){
			if(!local){
                GlideHelper.display(getActivity(), starProfile, ivStarPf);
            }
			else{
                File f = new File(starProfile);
                GlideHelper.display(getActivity(), f, ivStarPf);
            }
		} else{
			ivStarPf.setImageResource(R.drawable.icon_profile_img_empty);
		}
		
		// style.type is used directly as an index into arrMsgStyleStrId, so it must be within that
		// array's range.
		int pos = style.type;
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
		
		// Empty names are replaced with defaults inside the style object itself. The theme record
		// then keeps those defaults, and they reach the bubble detail dialog.
		if(style.callStarName.equals("")){
			style.callStarName = getActivity().getString(R.string.starName);
		}
		tvStarName.setText(style.callStarName);
		
		if(style.callMyName.equals("")){
			// With gender true the default male name is used; otherwise the default female name.
			if(style.gender){
				style.callMyName = getActivity().getString(R.string.lsDefaultManName);
			}
			else{
				style.callMyName = getActivity().getString(R.string.lsDefaultWomanName);
			}
		}

        // The sample message comes from LockScreenHelper and is built from the user's call name.
        LsStarCommentDTO dto = LockScreenHelper.getStarComment(getContext(), true, style.callMyName);
        tvMessage.setText(dto.comment);
		
        boolean isShowBubble = LockScreenHelper.getShowBubble(getActivity());
        // When the bubble setting is off, only the profile frame is hidden. The message box keeps
        // the visibility set above.
        if(!isShowBubble){
        	flStarPf.setVisibility(View.GONE);
        }
	}

	public void showMessageBG(String url){
		// A null url hides the image and shows the empty view padded 20dp on every side.
		if(url == null){
			messageBg.setVisibility(View.INVISIBLE);
			vLsBgEmpty.setVisibility(View.VISIBLE);
			int _20dp = (int) DimUtil.getPxByDp(getActivity(), 20);
			tvEmpty.setPadding(_20dp, _20dp, _20dp, _20dp);
		}
		else{
			messageBg.setVisibility(View.VISIBLE);
			vLsBgEmpty.setVisibility(View.GONE);
            if(!local)
                GlideHelper.display(getActivity(), url, messageBg, null);
            else {
                // For local themes the url is a file name, resolved inside the lock-screen
                // background cache folder.
                File bgImages = FileCache.getInstance(getContext()).getFile(FileCache.CacheFolder.LockScreenBG, url);
                GlideHelper.display(getActivity(), bgImages, messageBg);
            }

        }
	}
	
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int itemId) {
		// Codes 2, 3 and 4 ask the dialog to confirm auth, no-auth and removal. checkMode is
		// updated as soon as the dialog is shown, not when the callback runs.
		if (itemId == R.id.rbAuth) {
			if(checkMode != CHECK_AUTH) {
				Fm_Dlg_LockThemeTitle.newInstance(this, 2,
						new Fm_Dlg_LockThemeTitle.TitleListener() {
							@Override
							public void OnResponse(Fm_Dlg_LockThemeTitle dialog,String result) {
								auth(true);
								dialog.dismiss();
							}
						}, data).show(getActivity().getSupportFragmentManager(), "");
				checkMode = CHECK_AUTH;
			}
		} else if (itemId == R.id.rbNoAuth) {
			if(checkMode != CHECK_NOAUTH) {
				Fm_Dlg_LockThemeTitle.newInstance(this, 3,
						new Fm_Dlg_LockThemeTitle.TitleListener() {
							@Override
							public void OnResponse(Fm_Dlg_LockThemeTitle dialog, String result) {
								auth(false);
								dialog.dismiss();
							}
						}, data).show(getActivity().getSupportFragmentManager(), "");
				checkMode = CHECK_NOAUTH;
			}
		} else if (itemId == R.id.rbRemove) {
			if(checkMode != CHECK_REMOVE) {
				Fm_Dlg_LockThemeTitle.newInstance(this, 4,
						new Fm_Dlg_LockThemeTitle.TitleListener() {
							@Override
							public void OnResponse(Fm_Dlg_LockThemeTitle dialog, String result) {
								remove();
								dialog.dismiss();
							}
						}, data).show(getActivity().getSupportFragmentManager(), "");
				checkMode = CHECK_REMOVE;
			}
		}
	}

	@Override
	public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btnComplete) {
            // Code 1 asks the dialog for a title. A null or blank answer only shows a toast, and
            // the dialog stays open because dismiss is not called on this path.
            Fm_Dlg_LockThemeTitle.newInstance(this, 1,
                    new Fm_Dlg_LockThemeTitle.TitleListener() {
                        @Override
                        public void OnResponse(Fm_Dlg_LockThemeTitle dialog, String result) {
                            if (result == null
                                    || result.trim().equals("")) {
                                Toast.makeText(getActivity(), getString(R.string.please_answer_title),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                data.title = result;
                                downloadLockTheme(data);
                                // Sets a static flag on Fm_LockThemeMain as soon as the download
                                // starts, before it has succeeded.
                                Fm_LockThemeMain.isResetData = true;
                            }
                        }
                    }, data).show(getActivity().getSupportFragmentManager(), "");
        }else if(i == R.id.rlMessageSpace){
			// Tapping the bubble area opens the detail dialog. It gets the record's own
			// balloonStyle object, so it can change the preview's source data directly.
			Fm_Dlg_ChatBubbleDetail fmChatBubbleDetail = Fm_Dlg_ChatBubbleDetail.newInstance(this, data.balloonStyle, null, false);
			fmChatBubbleDetail.show(getFragmentManager(), "ChatBubbleDetail");
		}
	}

	void auth(final boolean val){
		// Sends the new auth value for this lockID. The toast appears only when RequestDataHelper
		// reports success; on failure nothing is shown.
		LockThemeHelper.getInstance().authLockTheme(getRealActivity(), data.lockID, val, new LockThemeHelper.ResponseListener() {
			@Override
			public void OnResponse(String result) {
				if (RequestDataHelper.isSuccess(result)) {
					Toast.makeText(getActivity(), getString(val ? R.string.change_auth : R.string.change_noauth), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	void remove(){
		LockThemeHelper.getInstance().removeLockTheme(getRealActivity(), data.lockID, new LockThemeHelper.ResponseListener() {
			@Override
			public void OnResponse(String result) {
				if (RequestDataHelper.isSuccess(result)) {
					Toast.makeText(getActivity(), getString(R.string.change_removed), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public void downloadLockTheme(LockThemeDTO dto){
		// The progress dialog stays up until a failure, an unsuccessful result, or the end of the
		// image download.
		DialogUtil.getInstance().showProgressDialog(getActivity(),
				R.string.locktheme_download_info);
		
		RequestData.get().request(InitUrlHelper.downloadLockTheme(dto.lockID), new RequestDataListener() {
			
			@Override
			public void OnThreadStart() {}
			
			@Override
			public void OnThreadEnd() {}
			
			@Override
			public void OnFail() {
				DialogUtil.getInstance().dismissProgressDialog();
			}
			
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				if (RequestDataHelper.isSuccess(result)) {
					try {
						// The server record is read from the "lockThemeDTO" key of the raw JSON.
						// It is a new object, so the title the user entered is copied over from
						// dto.
						LockThemeDTO data = LockThemeHelper.getInstance().createLockThemeDTOByJsonObject(
								new JSONObject(rawJson).getJSONObject("lockThemeDTO"), false, false);
						// keep the title that the user gave it in the download dialog
						data.title = dto.title;
						LockThemeHelper.getInstance().ImgDownload(getActivity(), data,
							FandomHandler.with(getActivity()), new LockThemeHelper.DownloadListener() {
								@Override
								public void OnSuccess(LockThemeDTO dto) {
									// DB Insert
                                    LockThemeHelper.getInstance().insertLockTheme(dto);
                                    LockThemeHelper.getInstance().updateLockThemeList(LockThemeHelper.getInstance().getAllLockThemes());

									//Toast
									Toast.makeText(getActivity(), getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
									
									//if first
									if (LockThemeHelper.getInstance().isFirst(getActivity())) {
										// On the first download the theme with id 1 is set as
										// current and the factory activity is started, before this
										// activity finishes.
										LockThemeHelper.getInstance().setCurrLockTheme(getActivity(), 1);
                                        LockScreenFactoryActivity.startActivity(getRealActivity(), true);
									}
									
									DialogUtil.getInstance().dismissProgressDialog();

                                    // RESULT_OK tells the activity that started this screen that a
                                    // theme was added.
                                    getRealActivity().setResult(Activity.RESULT_OK);
									getRealActivity().finish();
								}
							});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					DialogUtil.getInstance().dismissProgressDialog();
				}
			}
		});
	}
	
	public boolean isLocal() {
		return local;
	}

	public Object getStarProfile() {
		// Returns a File for local themes and a URL string otherwise, matching how setMessageStyle
		// loads the same value.
		return local ? new File(data.starProfile) : data.starProfile;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// The modify item is only made visible here, for a local theme in mode 1; the visibility
		// it has in the menu resource is left as is otherwise.
		if (local && mode == 1) {
			menu.findItem(R.id.mModify).setVisible(true);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.locktheme_info_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.mModify) {
			Bundle b = new Bundle();
			// Opens the create screen in mode 1 for this lockID, with request code 128.
			b.putInt("LockThemeCreateMode", 1);
			b.putInt("lockID", data.lockID);
			LockThemeCreateActivity.startActivityForResult(getRealActivity(), 128, b);
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public LockThemeInfoActivity getRealActivity() {
		// The cast assumes this fragment is always hosted by LockThemeInfoActivity; any other host
		// throws ClassCastException.
		return (LockThemeInfoActivity) getActivity();
	}
}
