/*
 * Shows a live preview of the lock screen and lets the user edit it: tapping the background, pivot
 * image, star profile, clock or message bubble opens the matching picker or settings dialog, and a
 * toggle turns the lock screen service on or off. Preview state is read back from LockScreenHelper
 * in onActivityCreated, while a daemon Timer redraws the time and date every five seconds between
 * onResume and onPause. Settings dialogs are created lazily, cached in fields and routed back
 * through onDlgLvItemClick by their fragment tag, so the tag passed to show must match the tag
 * checked there. The first activation waits for a paged download of star comments before the
 * toggle flips. While the lock screen is inactive, a dimming cover sits over the preview and taps
 * on it go through the activation path.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.dogmalabs.foregroundviews.FImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.activity.lockscreen.ScreenService;
import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataLoopListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.CategoryDTO;
import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.db.dto.LsStarCommentDTO;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.dialog.Fm_Dlg_SelectImage;
import io.bluemoon.externalsource.FileCache;
import io.bluemoon.utils.AUIL_Util;
import io.bluemoon.utils.BitmapUtil;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.NetworkUtil;
import io.bluemoon.utils.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for every preview region and as the item listener for the list
 * dialogs it opens.
 */
public class Fm_Main extends FragmentForReplace implements
		View.OnClickListener, Fm_Dlg_Listview.DlgListviewOnItemClickListener {
	private ImageLoader imageLoader;
	private FrameLayout flLsPivot, flLsBG, flStarPf, butLS_Toggle, flLsCover;
	private ImageView ivLsPivot, ivLsBG, ivStarPf, ivLS_Toggle;
	private TextView tvTime, tvDate, tvMessage, tvStarName;
	private View vLsBgEmpty, flTime;
	private FrameLayout flMessage;
	private RelativeLayout rlMessage;

	/**
	 * Key under which the download callbacks record whether the star comment fetch counts as a
	 * success; OnThreadEnd reads it with a default of false, so a run where no callback set it is
	 * treated as a failure.
	 */
	private final String IS_SUCCESS = "isSuccess";

	private Fm_Dlg_SelectImage fmDlg_SelectStarPf;
	private AdapMsgStyle adapMsgStyle;
	private AdapBubbleSet adapBubbleSet;
	private AdapClockSet adapClockSet;
	private AdapSelectTimeFont adapSelectTimeFont;

	/**
	 * Each dialog is built on first use and then reused, so its adapter and listener survive
	 * between openings.
	 */
	private Fm_Dlg_Listview fm_Dlg_BubbleSet, fm_Dlg_MsgStyle, fm_Dlg_ClockSet,
			fm_Dlg_SelectTimeFont;

	private Fm_Dlg_InputName fm_Dlg_InputMyName, fm_Dlg_InputStarName;

	/**
	 * A new Timer is made in every onResume and cancelled in onPause, because a cancelled Timer
	 * cannot schedule tasks again.
	 */
	private Timer timer;
	/**
	 * Read from the fragment arguments; when true and the lock screen is still inactive during
	 * first setup, activation starts at once.
	 */
	boolean isStartWithActive = false;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler();

	int bgWidth = 0;
	int pivotWidth = 0;

	public Fm_Main() {
		super(R.layout.fm_lsf_main);
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The setup block runs only while the inherited isReset flag is set, and clears it so it
		// does not run again until the flag is set anew.
		if (isReset) {
			isReset = false;
			boolean isActive = LockScreenHelper.isActive(getActivity());
			// Started with a request to activate and still inactive: take the activation path.
			// Otherwise only paint the toggle to match the stored state without changing it.
			if (isStartWithActive && !isActive) {
				checkActive();
			} else {
				setToggleButton(false);
			}
			LockScreenHelper.setMessageStyle(getActivity(), rlMessage,
					flStarPf, tvStarName, tvMessage,
					LockScreenHelper.BubbleType.Factory);
			LockScreenHelper
					.setClockLocation(getActivity(), flTime, false);
			LockScreenHelper.setClockFont(getActivity(), tvTime, tvDate, true);
			LockScreenHelper.refreshStarProfile(getActivity(), ivStarPf);
		}
		// The message box and both images are refreshed on every call, unlike the block above.
		refreshMessageBox();

		File bgFile = LockScreenHelper.getImgFile(
				getActivity(), LockScreenImgDTO.LsImgType.BG);
		// With no stored background file the empty placeholder is shown instead of the image view;
		// a missing pivot file falls back to the bundled fandom_bi drawable.
		if (bgFile != null) {
			ivLsBG.setVisibility(View.VISIBLE);
			vLsBgEmpty.setVisibility(View.GONE);
			imageLoader.displayImage(AUIL_Util.addFileSchema(bgFile), ivLsBG);
		} else {
			ivLsBG.setVisibility(View.GONE);
			vLsBgEmpty.setVisibility(View.VISIBLE);
		}

		File pivotFile = LockScreenHelper.getImgFile(
				getActivity(), LockScreenImgDTO.LsImgType.Pivot);
		if (pivotFile != null) {
			imageLoader
					.displayImage(AUIL_Util.addFileSchema(pivotFile), ivLsPivot);
		} else {
			ivLsPivot.setImageResource(R.drawable.fandom_bi);
		}
	}

	@Override
	protected void setThrowArguments(Bundle args) {
		super.setThrowArguments(args);
		// Bundle.getBoolean returns false when the key is absent, so activation on start happens
		// only when the caller set this key.
		isStartWithActive = args.getBoolean("IS_START_WITH_ACTIVE");
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(R.string.lockScreenFactory);
		// Daemon timer with a first run after 0 ms and then every 5000 ms; run executes on the
		// timer's thread, and the null checks cover a run before the text views are bound.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (tvTime != null && tvDate != null) {
					LockScreenHelper.printTimeDate(
							getActivity(),
							tvTime, tvDate);
				}
			}
		}, 0, 5000);
	}

	@Override
	public void onPause() {
		// cancel stops future runs and purge drops the cancelled task from the queue; onResume
		// creates a fresh timer.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initViews(LayoutInflater inflater, View v) {
		// Binds every view field and click listener; the lifecycle methods above read these
		// fields, so they stay null until this has run.
		v.findViewById(R.id.ivStarPfEditGuide)
				.setVisibility(View.VISIBLE);

		flLsCover = (FrameLayout) v.findViewById(R.id.flLsCover);
		flLsCover.setOnClickListener(this);

		flMessage = (FrameLayout) v.findViewById(R.id.flMessage);

		flTime = v.findViewById(R.id.flTime);
		flTime.setOnClickListener(this);

		flMessage.setOnClickListener(this);

		tvTime = (TextView) v.findViewById(R.id.tvTime);
		tvDate = (TextView) v.findViewById(R.id.tvDate);

		flLsBG = (FrameLayout) v.findViewById(R.id.flLsBG);
		ivLsBG = (ImageView) v.findViewById(R.id.ivLsBG);
		// A ViewStub can be inflated only once; inflate swaps the stub for the new view, which
		// starts hidden and is shown by onActivityCreated only when there is no background file.
		vLsBgEmpty = ((ViewStub) v.findViewById(R.id.vsLsBgEmpty))
				.inflate();
		vLsBgEmpty.setBackgroundResource(R.drawable.ls_bg_empty_bg);
		vLsBgEmpty.setVisibility(View.GONE);

		rlMessage = (RelativeLayout) v.findViewById(R.id.rlMessage);
		ivStarPf = (ImageView) v.findViewById(R.id.ivStarPf);
		// The casts require the layout to declare these views as FImageView, whose foreground
		// drawable is drawn over the image.
		ivStarPf.setBackgroundResource(R.drawable.fg_ls_profile_1);
		((FImageView) ivStarPf).setForeground(getResources().getDrawable(
				R.drawable.fg_ls_profile_1));
		flStarPf = (FrameLayout) v.findViewById(R.id.flStarPf);

		tvStarName = (TextView) v.findViewById(R.id.tvStarName);
		tvMessage = (TextView) v.findViewById(R.id.tvMessage);

		ivLsPivot = (ImageView) v.findViewById(R.id.ivLsPivot);
		flLsPivot = (FrameLayout) v.findViewById(R.id.flLsPivot);

		flStarPf.setBackgroundResource(R.drawable.but_press_w_stroke);
		((RelativeLayout.LayoutParams) flStarPf.getLayoutParams()).setMargins(0, 0, 0,
				0);
		// setClickable keeps the profile frame able to receive taps that open the profile image
		// picker.
		flStarPf.setClickable(true);
		flStarPf.setOnClickListener(this);
		flLsPivot.setOnClickListener(this);
		flLsBG.setOnClickListener(this);

		ivLS_Toggle = (ImageView) v.findViewById(R.id.ivLS_Toggle);
		butLS_Toggle = (FrameLayout) v.findViewById(R.id.butLS_Toggle);
		butLS_Toggle.setOnClickListener(this);

		Drawable drawable = getResources().getDrawable(R.drawable.fg_ls_pivot);
		((FImageView) ivLsPivot).setBackgroundResource(R.drawable.fg_ls_pivot);
		((FImageView) ivLsPivot).setForeground(drawable);
	}

	/**
	 * Replaces the stored star profile picture with a circular version of the given image. A new
	 * thread deletes the previous file, decodes the URI, writes the circle bitmap to a persistent
	 * cache file named by the current time in milliseconds, stores that file and posts the view
	 * refresh to the handler. The finally block posts the dialog dismissal, so the progress dialog
	 * closes even when decoding or saving throws, in which case the refresh is not posted.
	 */
	public void saveStarProfile(final Uri croppedImageUri) {
		DialogUtil.getInstance().showProgressDialog(getActivity(),
				R.string.committing);
		new Thread() {
			@Override
			public void run() {
				try {
					File lastPF_Img = LockScreenHelper.getStarProfileImgFile(getActivity());
					if (lastPF_Img != null && lastPF_Img.exists()) {
						lastPF_Img.delete();
					}

					File profileFile = FileCache.getInstance(getActivity())
							.getFile(FileCache.CacheFolder.Presist,
									System.currentTimeMillis() + "");
					Bitmap bitmap = BitmapUtil.getBitmapFromUri(getActivity(),
							croppedImageUri);
					BitmapUtil.SaveBitmapToFileCache(
							BitmapUtil.createCircleBitmap(bitmap), profileFile);
					LockScreenHelper.setStarProfileImgFile(getActivity(), profileFile);
					handler.post(new Runnable() {
						@Override
						public void run() {
							LockScreenHelper.refreshStarProfile(
									getActivity(), ivStarPf);
						}
					});
				} finally {
					handler.post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.getInstance().dismissProgressDialog();
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.flLsBG) {
			getRealActivity().showFM_SelectBG();
		} else if (viewId == R.id.flLsPivot) {
			getRealActivity().showFM_SelectPivot();
		} else if (viewId == R.id.butLS_Toggle) {
			onLsToggleClicked();
		} else if (viewId == R.id.flStarPf) {
			showSelectStarPfDlg();
		} else if (viewId == R.id.flTime) {
			showClockSetDlg();
		} else if (viewId == R.id.flMessage) {
			showBubbleSetDlg();
		} else if (viewId == R.id.flLsCover) {
			DialogUtil.getInstance().showToast(getActivity(),
					R.string.lockScreenActive);
			onLsToggleClicked();
		}
	}

	/**
	 * Inactive: checkActive, which may download comments first. Active: setToggleButton(true)
	 * inverts the stored state, so the lock screen is turned off and its service stopped.
	 */
	private void onLsToggleClicked() {
		boolean isActive = LockScreenHelper.isActive(getActivity());
		if (!isActive) {
			checkActive();
		} else {
			setToggleButton(true);
		}
	}

	private void showSelectStarPfDlg() {
		// Built once and reused for every later tap on the profile frame.
		if (fmDlg_SelectStarPf == null) {
			fmDlg_SelectStarPf = Fm_Dlg_SelectImage.newInstance(
					R.string.starProfileImg,
					121,
					123,
					getRealActivity().getFandomInfoBaseDTO());
		}
		fmDlg_SelectStarPf
				.show(getActivity().getSupportFragmentManager(), "SelectPf");
	}

	/**
	 * Each input type keeps its own cached dialog, and the listener is attached only when that
	 * dialog is first created, so a listener passed on a later call is not used.
	 */
	private void showInputNameDlg(Fm_Dlg_InputName.InputType inputType,
			Fm_Dlg_InputName.InputNameClickListener listener) {
		Fm_Dlg_InputName fm_Dlg_InputName = null;
		if (inputType == Fm_Dlg_InputName.InputType.My) {
			if (fm_Dlg_InputMyName == null) {
				fm_Dlg_InputMyName = Fm_Dlg_InputName
						.newInstance(Fm_Dlg_InputName.InputType.My);
				fm_Dlg_InputMyName.setOnClickListener(listener);
			}
			fm_Dlg_InputName = fm_Dlg_InputMyName;
		} else {
			if (fm_Dlg_InputStarName == null) {
				fm_Dlg_InputStarName = Fm_Dlg_InputName
						.newInstance(Fm_Dlg_InputName.InputType.Star);
				fm_Dlg_InputStarName.setOnClickListener(listener);
			}
			fm_Dlg_InputName = fm_Dlg_InputStarName;
		}

		if (fm_Dlg_InputName != null) {
			fm_Dlg_InputName.show(getActivity().getSupportFragmentManager(),
					"BubbleSet");
		}
	}

	/**
	 * Unlike the clock and font dialogs, the item listener is attached only at creation.
	 */
	private void showBubbleSetDlg() {
		if (fm_Dlg_BubbleSet == null) {
			adapBubbleSet = new AdapBubbleSet(getActivity());
			fm_Dlg_BubbleSet = Fm_Dlg_Listview.newInstance(0,
					adapBubbleSet);
			fm_Dlg_BubbleSet.setOnItemClickListener(this);
		}
		fm_Dlg_BubbleSet.show(getActivity().getSupportFragmentManager(),
				"BubbleSet");
		// show commits the dialog asynchronously, so its list rows exist only after a short delay;
		// rows not yet laid out after 100 ms are left untouched by checkShowBubble.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkShowBubble();
			}
		}, 100);
	}

	private void showClockSetDlg() {
		if (fm_Dlg_ClockSet == null) {
			adapClockSet = new AdapClockSet(getActivity());
			fm_Dlg_ClockSet = Fm_Dlg_Listview.newInstance(0,
					adapClockSet);
		}
		fm_Dlg_ClockSet.setOnItemClickListener(this);
		fm_Dlg_ClockSet.show(getActivity().getSupportFragmentManager(),
				"ClockSet");
	}

	/**
	 * The adapter is seeded with the stored font position only on first creation; later picks
	 * reach it through setUseItem in onDlgLvItemClick.
	 */
	private void showSelectTimeFont() {
		if (fm_Dlg_SelectTimeFont == null) {
			adapSelectTimeFont = new AdapSelectTimeFont(
					getActivity(), LockScreenHelper.getClockFontPos(getActivity()));
			fm_Dlg_SelectTimeFont = Fm_Dlg_Listview.newInstance(0,
					adapSelectTimeFont);
		}
		fm_Dlg_SelectTimeFont.setOnItemClickListener(this);
		fm_Dlg_SelectTimeFont.show(getActivity().getSupportFragmentManager(),
				"SelectTimeFont");
	}

	/**
	 * The style string ids are copied into a new list, and the stored position marks the style in
	 * use; as with the font dialog this is set once, with later picks applied through
	 * setUseItemPos.
	 */
	private void showBubbleStyleDlg() {
		if (fm_Dlg_MsgStyle == null) {
			ArrayList<Integer> arrStrId = new ArrayList<Integer>();
			for (Integer strId : LockScreenHelper.arrMsgSytleStrId) {
				arrStrId.add(strId);
			}
			int useItemPos = LockScreenHelper.getBubbleStylePos(getActivity());
			adapMsgStyle = new AdapMsgStyle(getActivity(), arrStrId,
					useItemPos);
			fm_Dlg_MsgStyle = Fm_Dlg_Listview.newInstance(0,
					adapMsgStyle);
		}
		fm_Dlg_MsgStyle.setOnItemClickListener(this);
		fm_Dlg_MsgStyle
				.show(getActivity().getSupportFragmentManager(), "MsgStyle");
	}

	/**
	 * A stored last comment index of 0 means no comments have been downloaded yet: the toggle then
	 * waits behind a progress dialog until the download succeeds. Any other index flips the toggle
	 * on at once and refreshes the comments while the lock screen already runs.
	 */
	protected void checkActive() {
		int lastIndex = LockScreenHelper.getLastStarCommentIndex(getActivity());
		boolean isFirst = lastIndex == 0 ? true : false;
		if (isFirst)
			DialogUtil.getInstance().showProgressDialog(getActivity(),
					R.string.committing, false);
		else
			setToggleButton(true);

		getData(isFirst);
	}

	/**
	 * The request loops page by page, and the shared RequestBundle carries the IS_SUCCESS result
	 * from the download callbacks to OnThreadEnd.
	 */
	private void getData(final boolean isFirst) {
		String url = InitUrlHelper.getLsStarComment(getActivity());
		final String category = CategoryDTO.CategoryType.LockScreen.name();

		RequestBundle<LsStarCommentDTO> bundle = new RequestBundle<LsStarCommentDTO>();
		bundle.withOutHandler_OnDownLoadSuccess = true;
		RequestArrayData.get().request(url, bundle, false,
				new RequestArrayDataLoopListener<LsStarCommentDTO>() {
					@Override
					public String isLoopAgainWithDownLoadSuccess(
							RequestBundle<LsStarCommentDTO> requestBundle) {
						// A full page of 500 items means more may remain, so a URL for another
						// request is returned; a shorter page, say 120 items, ends the loop with a
						// null return and records today's update for the category.
						boolean isLoopAgain = requestBundle.arrTemp.size() == 500;
						String url = null;
						if (isLoopAgain) {
							url = InitUrlHelper.getLsStarComment(getActivity());
						} else {
							DBHandler.getInstance().insertUpdateDay(category);
						}
						requestBundle.put(IS_SUCCESS, true);

						return url;
					}

					@Override
					public String isLoopAgainWithDownLoadFail(
							RequestBundle<LsStarCommentDTO> requestBundle) {
						// A failed download fails the run only when CommonUtil.isFirst reports
						// true for the lock screen category, which also shows a toast; otherwise
						// the existing data is kept and the run counts as a success.
						requestBundle.put(IS_SUCCESS,
								checkFirstUpdate(R.string.mustConWebFistStart));
						return null;
					}

					@Override
					public void OnDownloadSuccess(
							RequestBundle<LsStarCommentDTO> requestBundle,
							ArrayList<LsStarCommentDTO> arrTemp,
							Object additionalDataFromParsing) {
						NetworkUtil.isUpdatedToday(getActivity(), category);
						boolean isUpdatedToday = false;
						if (!isUpdatedToday) {
							// The extra parse result is cast to an Integer index; -1 is handled
							// like a failed download, while any other value saves the comments and
							// stores the index, and a non-zero stored index lets later checkActive
							// calls skip the first-time path.
							int lastIndex = (Integer) additionalDataFromParsing;
							if (lastIndex == -1) {
								requestBundle
										.put(IS_SUCCESS,
												checkFirstUpdate(R.string.connectFail));
							} else {
								DBHandler.getInstance().setLsStarCommentList(
										arrTemp);
								LockScreenHelper
										.setLastStarCommentIndex(
												getActivity(),
												lastIndex);
							}
						} else {
							requestBundle.put(IS_SUCCESS, true);
						}
					}

					@Override
					public Object OnParseData(
							ArrayList<LsStarCommentDTO> arrTemp,
							String rawData) {
						// Delegates to ParseHelper, which fills arrTemp from the raw response and
						// returns the extra data used above.
						return ParseHelper.getLsStarComment(arrTemp, rawData);
					}

					@Override
					public void OnThreadEnd(
							RequestBundle<LsStarCommentDTO> requestBundle) {
						// On success the clock font is reapplied, and on the first-time path the
						// toggle flips on only now; the progress dialog from checkActive is
						// dismissed on that path whatever the outcome.
						boolean isSuccess = (Boolean) requestBundle.get(
								IS_SUCCESS, false);
						if (isSuccess) {
							LockScreenHelper.setClockFont(getActivity(), tvTime,
									tvDate, false);

							if (isFirst) {
								setToggleButton(true);
							}
						}

						if (isFirst) {
							DialogUtil.getInstance().dismissProgressDialog();
						}
					}

					// The toast is posted to the handler so it is shown on the handler's thread;
					// the result is returned at once without waiting for it.
					private boolean checkFirstUpdate(final int stringId) {
						final boolean isFirstUpdate = CommonUtil.isFirst(
								getActivity(),
								CategoryDTO.CategoryType.LockScreen.name());
						boolean isSuccess = true;
						if (isFirstUpdate) {
							isSuccess = false;
							handler.post(new Runnable() {
								@Override
								public void run() {
									DialogUtil
											.getInstance()
											.showToast(getActivity(), stringId);
								}
							});
						}
						return isSuccess;
					};
				});
	}

	/**
	 * With doChange false only the icon and cover are painted to match the stored state. With
	 * doChange true the state is inverted first, then the service is started or stopped and the
	 * new state stored: a stored active state becomes inactive, shows icon_off and the dimming
	 * cover, and calls stopService.
	 */
	private void setToggleButton(boolean doChange) {
		try {
			boolean isAS = LockScreenHelper.isActive(getActivity());
			if (doChange) {
				isAS = !isAS ? true : false;
			}
			
			// 서비스
			Intent intent = new Intent(getActivity(), ScreenService.class);

			// 버튼모양
			// -> 서비스 시작 or 종료
			if (isAS) {
				ivLS_Toggle.setImageResource(R.drawable.icon_on);
				setOffCover();
				if (doChange) {
					getActivity().startService(intent);
				}
			} else {
				ivLS_Toggle.setImageResource(R.drawable.icon_off);
				setOnCover();
				if (doChange) {
					getActivity().stopService(intent);
				}
			}
			if (doChange)
				LockScreenHelper.setActive(getActivity(), isAS);
		} catch (Throwable e) {
		}
	}

	/**
	 * 토글버튼이 off 일때 흐리게 하기 위한 cover
	 */
	private void setOnCover() {
		flLsCover.setClickable(true);
		flLsCover.setForeground(BitmapUtil.createDrawableToResID(getActivity(),
				R.drawable.ls_disable_cover));
	}

	/**
	 * Removes the dimming foreground and makes the cover non-clickable so it no longer takes taps.
	 */
	private void setOffCover() {
		flLsCover.setClickable(false);
		flLsCover.setForeground(null);
	}

	/**
	 * Routes by the dialog's fragment tag, which is the tag given to show, and by item id, which
	 * is compared against string resource ids; for example the BubbleSet row whose id is
	 * R.string.showBubble flips the show-bubble setting.
	 */
	@Override
	public void onDlgLvItemClick(AdapterView<?> parent, View v, int rawPosition,
			long id, DialogFragment dialogFragment) {
		String tag = dialogFragment.getTag();
		int castId = (int) id;
		// Apart from the show-bubble row, BubbleSet rows act only while bubbles are shown, the
		// same rows checkShowBubble disables.
		if ("BubbleSet".equals(tag)) {
			boolean isShowBubble = LockScreenHelper.getShowBubble(getActivity());
			if (castId == R.string.showBubble) {
				LockScreenHelper.setShowBubble(getActivity(), !isShowBubble);

				LockScreenHelper.setMessageStyle(getActivity(), rlMessage,
						flStarPf, tvStarName, tvMessage,
						LockScreenHelper.BubbleType.Factory);
				checkShowBubble();
				refreshMessageBox();
				adapBubbleSet.notifyDataSetChanged();
			} else if (isShowBubble) {
				// The name dialogs refresh the message box only when the user completes input;
				// cancelling changes nothing.
				if (castId == R.string.myLsName) {
					showInputNameDlg(Fm_Dlg_InputName.InputType.My, new Fm_Dlg_InputName.InputNameClickListener() {
						@Override
						public void OnClick_Complete(Fm_Dlg_InputName dlg) {
							refreshMessageBox();
						}

						@Override
						public void OnClick_Cancel(Fm_Dlg_InputName dlg) {
						}
					});
					dialogFragment.dismiss();
				} else if (castId == R.string.starLsName) {
					showInputNameDlg(Fm_Dlg_InputName.InputType.Star,
							new Fm_Dlg_InputName.InputNameClickListener() {
								@Override
								public void OnClick_Complete(
										Fm_Dlg_InputName dlg) {
									refreshMessageBox();
								}

								@Override
								public void OnClick_Cancel(
										Fm_Dlg_InputName dlg) {
								}
							});
					dialogFragment.dismiss();
				} else if (castId == R.string.bubbleStyle) {
					showBubbleStyleDlg();
					dialogFragment.dismiss();
				} else if (castId == R.string.myGender) {
					// Gender is stored as a boolean, so each tap flips it and the list is redrawn
					// to show the new value.
					LockScreenHelper.setMyGender(getActivity(),
							!LockScreenHelper.getMyGender(getActivity()));
					refreshMessageBox();
					adapBubbleSet.notifyDataSetChanged();
				} else if (castId == R.string.starGender) {
					LockScreenHelper.setStarGender(getActivity(),	
							!LockScreenHelper.getStarGender(getActivity()));

					refreshMessageBox();
					adapBubbleSet.notifyDataSetChanged();
				}
			}
		} else if ("ClockSet".equals(tag)) {
			if (castId == R.string.clockStyle) {
				showSelectTimeFont();
				dialogFragment.dismiss();
			} else if (castId == R.string.clockPosition) {
				LockScreenHelper.setClockLocation(getActivity(), flTime,
						true);
				// The list is redrawn so the clock position row reflects the new setting.
				adapClockSet.notifyDataSetChanged();
			}
		} else if ("SelectTimeFont".equals(tag)) {
			// For the font and style dialogs the row position itself is the stored value, so the
			// adapter order must match the order the helper uses.
			adapSelectTimeFont.setUseItem(rawPosition);
			LockScreenHelper.setClockFontPos(getActivity(), rawPosition);
			LockScreenHelper.setClockFont(getActivity(), tvTime, tvDate, false);
			dialogFragment.dismiss();
		} else if ("MsgStyle".equals(tag)) {
			LockScreenHelper.setBubbleStylePos(getActivity(), rawPosition);
			adapMsgStyle.setUseItemPos(rawPosition);
			
			// This overload takes the chosen position directly instead of reading the stored one.
			LockScreenHelper.setMessageStyle(getActivity(), rawPosition, rlMessage,
					flStarPf, tvStarName, tvMessage,
					LockScreenHelper.BubbleType.Factory);
			dialogFragment.dismiss();
		}
	}

	/**
	 * Walks only the rows the ListView currently holds as children, enabling or disabling all
	 * except the show-bubble row; child index i is used as the adapter position, which holds only
	 * while the first visible row is position 0.
	 */
	private void checkShowBubble() {
		boolean isShowBubble = LockScreenHelper.getShowBubble(getActivity());
		ListView lv = fm_Dlg_BubbleSet.lvBody;
		if (lv != null) {
			for (int i = 0; i < lv.getChildCount(); i++) {
				if (adapBubbleSet.getItemId(i) != R.string.showBubble) {
					ViewUtil.setEnableAll(lv.getChildAt(i), isShowBubble);
				}
			}
		}
	}

	/**
	 * The final true is passed on every refresh from this screen.
	 */
	void refreshMessageBox() {
		LockScreenHelper.refreshMessageBox(getActivity(), tvStarName,
				tvMessage, true);
	}

	@Override
	protected LockScreenFactoryBaseActivity  getRealActivity() {
		return (LockScreenFactoryBaseActivity) getActivity();
	}
}
