/*
 * Shows the pictures passed in its arguments as a swipeable full-screen pager. For the picture on
 * screen it shows the like, comment and share counts and the committer's name. A bottom bar either
 * offers background, lock-screen, save and a "more" spinner, or, in select mode, returns the
 * chosen picture to the calling activity. The static Fm_ImageList.currPos tracks the visible page
 * and is shared with the list fragment. currDTO mirrors the item at that page and is what every
 * button, report and count update acts on. Reports and shares also change or flag the list
 * fragment so both screens stay in step.
 */
package io.bluemoon.activity.artistlist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.handmark.pulltorefresh.extras.imageviewtouchviewpager.PullToRefreshImageViewTouchViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.widget.NDSpinner;

import io.bluemoon.activity.artistlist.categorization.ArtistPictureCategorizationActivity;
import io.bluemoon.activity.timelinebase.MoreDialog;
import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.base.FandomGnbActivityForShare;
import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.ArtistImageDTO;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.Reaction;
import io.bluemoon.db.dto.ReportDTO;
import io.bluemoon.db.dto.Report_v2_DTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.helper.AdapSpImageButtonMore;
import io.bluemoon.helper.ImageButtons;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.LocalUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.utils.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Passed as the callback object to requestPictureCommentReaction; its three RedrawManager methods
 * are left empty here.
 */
public class Fm_FullImageVp extends FragmentForReplace implements View.OnClickListener,
		MoreDialog.RedrawManager,
			  Fm_Dlg_Listview.DlgListviewOnItemClickListener {

	public PullToRefreshImageViewTouchViewPager vpAristFullImg;
	public View vFullImageButtons;
	private Button butSetBackground, butSaveImage, butSetLockScreen;
	private NDSpinner spMore;
	private AdapSpImageButtonMore adapSpImageButtonMore;
	private Fm_Dlg_Listview fm_Dlg_SpMore;
	public View vsFullImageSelect;
	private AdapDlgReport adapDlgReport;
	
	// like, comment, shareCount
	private ImageView ivLike;
	private TextView tvLikeCount, tvCommentCount, tvShareCount;
	/**
	 * When true at onActivityCreated, the bottom bar is redrawn from the adapter's current item
	 * without refilling the pager.
	 */
	public boolean isLikeCommentShareCountChanged=false;
	// commiterName
	private ImageView ivCommiter;
	private TextView tvCommiterName;
	
	/**
	 * Pictures the caller already fetched; show() copies them into the adapter, and clear() sets
	 * this to null so a later show() adds nothing.
	 */
	public List<ArtistImageDTO> alreadyLoadedImageList;
	private int tagPresetID;
	/**
	 * Absorbs the first onItemSelected call of the more spinner, so only later picks run an
	 * action.
	 */
	private boolean isInitSp = false;
	/**
	 * imageIndex of the last picture in the latest startAutoRefresh response, used as the paging
	 * cursor of the next request; starts at 0.
	 */
	private int lastImageID = 0;
	private boolean isSelectMode = false;
	/**
	 * Starts as an empty DTO, so handlers that read its fields before any page is selected get
	 * default values instead of a null reference.
	 */
	private ArtistImageDTO currDTO = new ArtistImageDTO();
	public AdapterFullImageVp viewPagerAdapter; 
	public RequestBundle<ArtistImageDTO> requestBundle;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public Handler handler = new Handler();
	final int ARTIST_FULL_IMAGE_ACTIVITY = 300;
	
	public Fm_FullImageVp() {
		super(R.layout.fm_picture_fullimage_vp); 
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The bottom bar lives in the activity's content view rather than this fragment's layout.
		// Both references being null means setBottomButton has not run yet.
		if(vsFullImageSelect==null && vFullImageButtons==null) {
			setBottomButton(getRealActivity(), isSelectMode);
		}
		
		// isReset comes from the superclass; when set, the pager is refilled from the argument
		// list. Otherwise, if only counts changed while another screen was on top, just the bottom
		// bar is redrawn for currPos.
		if(isReset==true) {
			isReset=false;
			isLikeCommentShareCountChanged=false;
			show();
		}
		else if(isLikeCommentShareCountChanged==true) {
			isLikeCommentShareCountChanged=false;
			currDTO = viewPagerAdapter.getItem(Fm_ImageList.currPos);
			printBottom();
		}

	}
	
	@Override
	public void setThrowArguments(Bundle args) {
		super.setThrowArguments(args);		
		alreadyLoadedImageList = args.getParcelableArrayList("alreadyLoadedImageList");
		tagPresetID = args.getInt("tagPresetID");
		isSelectMode = args.getBoolean("IS_SELECT_PICTURE_MODE");
		// The start position goes into the shared static so show() and the list fragment agree on
		// the page.
		Fm_ImageList.currPos = args.getInt("position");
		
		// A reused fragment keeps its bundle; its paging fields are overwritten from the
		// arguments. Missing keys default to not ended, start 0, not yet loaded and target 0.
		if(requestBundle==null) {
			requestBundle = new RequestBundle<ArtistImageDTO>();
		}
		requestBundle.isEndOfList = args.getBoolean("isEndOfList", false);
		requestBundle.startPoint = args.getInt("startPoint", 0);
		requestBundle.isLoadingSucceedOneTime = args.getBoolean("isLoadingSucceedOneTime", false);
		requestBundle.lastTargetID = args.getLong("lastTargetID", 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only set after setBottomButton ran in non-select mode; receives the fandom name passed
		// through StringUtil.removeParenthesisAfter.
		if(adapSpImageButtonMore!=null) {
			String name = StringUtil.removeParenthesisAfter(getRealActivity().getFandomName());
			adapSpImageButtonMore.setCurrCategorization(name);
		}
		
		// Because the bar belongs to the activity, its visibility is tied to this fragment's
		// resume and pause.
		if(isSelectMode) {
			vsFullImageSelect.setVisibility(View.VISIBLE);
		}
		else {
			vFullImageButtons.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 is the categorization screen opened from the more spinner; a
		// Result_Reported result drops the current picture from the pager and the list. Every
		// other code goes to ImageButtons for background and lock-screen results.
		if(requestCode==100) {
			if (resultCode == ArtistPictureCategorizationActivity.Result_Reported) {
				removeItem(currDTO);
			}
		}
		else {
			ImageButtons.resultToAssignBackground(getActivity(), requestCode, resultCode);
			ImageButtons.resultToAssginLockScreen(getActivity(), handler, requestCode, resultCode);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(isSelectMode) {
			vsFullImageSelect.setVisibility(View.GONE);
		}
		else {
			vFullImageButtons.setVisibility(View.GONE);
		}
	}
	
	/**
	 * With a non-empty list, the pager is filled and moved to currPos. If it is already there, for
	 * example a fresh pager at item 0 with currPos 0, onPageSelected will not fire, so currDTO and
	 * the bar are set directly. If currPos is past the end, for example 5 items and currPos 5, the
	 * screen is closed through back.
	 */
	private void show() {
		if(this.alreadyLoadedImageList!=null && this.alreadyLoadedImageList.size()>0) {
			viewPagerAdapter.addAll(alreadyLoadedImageList);
			viewPagerAdapter.notifyDataSetChanged();
			
			if(vpAristFullImg.getRefreshableView().getCurrentItem() == Fm_ImageList.currPos) {
				currDTO = viewPagerAdapter.getItem(Fm_ImageList.currPos);
				printBottom();
			}
			else	{	
				if(viewPagerAdapter.getCount() > Fm_ImageList.currPos) {
					vpAristFullImg.getRefreshableView().setCurrentItem(Fm_ImageList.currPos, false);
				}
				else {
					getActivity().onBackPressed();
				}
			}
		}
	}
	
	@Override
	public void initViews(LayoutInflater inflater, View v) {
		
		ivLike = (ImageView) v.findViewById(R.id.ivLike);
		tvLikeCount = (TextView)v.findViewById(R.id.tvLikeCount);
		tvCommentCount = (TextView)v.findViewById(R.id.tvCommentCount);
		tvShareCount = (TextView)v.findViewById(R.id.tvShareCount);

		ivLike.setOnClickListener(this);
		tvLikeCount.setOnClickListener(this);
		tvCommentCount.setOnClickListener(this);
		tvShareCount.setOnClickListener(this);
		
		// commiterName
		ivCommiter = (ImageView) v.findViewById(R.id.ivCommiter);
		tvCommiterName = (TextView) v.findViewById(R.id.tvCommiterName);
		
		// full image viewPager
		vpAristFullImg = (PullToRefreshImageViewTouchViewPager) v.findViewById(R.id.vpAristFullImg);
		// Pull-to-refresh is turned off; only the wrapped ViewPager is used.
		vpAristFullImg.setMode(PullToRefreshBase.Mode.DISABLED);
		ViewPager vp = vpAristFullImg.getRefreshableView();
		viewPagerAdapter = new AdapterFullImageVp(getActivity(), this);
		vp.setAdapter(viewPagerAdapter);
		// Each page change updates the shared currPos, then redraws counts and committer for the
		// newly shown picture.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int position) {
				
				Fm_ImageList.currPos = position;
				
				if (viewPagerAdapter != null) {
					currDTO = viewPagerAdapter.getItem(position);
					printBottom();
				}
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// A bundle created in setThrowArguments keeps its paging state and is only rebound to this
		// pager and adapter.
		if(this.requestBundle == null) {
			this.requestBundle = new RequestBundle<ArtistImageDTO>(getActivity(), vpAristFullImg.getRefreshableView(), viewPagerAdapter);
		}
		else {
			this.requestBundle.setListViewAndAdapter(getActivity(), vpAristFullImg.getRefreshableView(), viewPagerAdapter, false);
		}
	}
	
	/**
	 * The more spinner's adapter gets the picture before anything else. The committer row is
	 * hidden when commiterName is null. getRealActivity is checked because getActivity returns
	 * null while the fragment is detached.
	 */
	private void printBottom() {
		
		if(this.adapSpImageButtonMore != null) {
			adapSpImageButtonMore.setCategorizer(currDTO);		
		}
		if(this.currDTO != null) {
			if(this.currDTO.commiterName!=null) {
				tvCommiterName.setVisibility(View.VISIBLE);
				ivCommiter.setVisibility(View.VISIBLE);
				
				if(getRealActivity()!=null) {
					getRealActivity().setStartUserPageListener(ivCommiter, currDTO, true);		
					tvCommiterName.setText(this.currDTO.commiterName);
					String url = LocalUtil.getFullProfileImgPath(currDTO.commiterPfUrl, LocalUtil.Size.Medium);
					imageLoader.displayImage(url, ivCommiter, AUIL_Options.getUserProfileCircleOptions());
				}
			}
			else {
				tvCommiterName.setVisibility(View.GONE);
				ivCommiter.setVisibility(View.GONE);
			}
			
			printLikeCommentShareCount();			
		}
	}
	
	private void printLikeCommentShareCount() {
		if(currDTO != null) {
			// Counts of zero or below show as empty text rather than "0"; the same holds for
			// comments and shares.
			if(this.currDTO.likeCount > 0) {			
				tvLikeCount.setText(""+currDTO.likeCount);
			}
			else {
				tvLikeCount.setText("");
			}
			if(this.currDTO.commentCount> 0) {
				tvCommentCount.setText(""+currDTO.commentCount);
			}
			else {
				tvCommentCount.setText("");
			}
			if(this.currDTO.shareCount> 0) {
				tvShareCount.setText(""+currDTO.shareCount);
			}
			else {
				tvShareCount.setText("");
			}
		}
	}
	
	public void setBottomButton(final FandomGnbActivityForShare activity, boolean isSelectMode) {
		// Both bars are looked up from the activity's content root, so that layout must contain
		// vsFullImageButtons or vsFullImageSelect.
		View v = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
		
		this.isSelectMode = isSelectMode;
		if(this.isSelectMode==false) {
			vFullImageButtons = v.findViewById(R.id.vsFullImageButtons);
			
			butSetBackground = (Button) vFullImageButtons.findViewById(R.id.butSetBackground);
			butSaveImage = (Button) vFullImageButtons.findViewById(R.id.butSaveImage);
			butSetLockScreen = (Button) vFullImageButtons.findViewById(R.id.butSetLockScreen);
			spMore = (NDSpinner) vFullImageButtons.findViewById(R.id.spMore);
			
			// Spinner items are matched by string resource id. reCategorization opens the
			// categorization screen for a result under code 100. report requires login and builds
			// the reason dialog once, reusing it after. share goes through shareImage.
			adapSpImageButtonMore = ImageButtons.setMoreButton(activity, spMore, true, 
					new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
							if (isInitSp == false) {
								isInitSp = true;
							} 
							else {
								if (id == R.string.reCategorization) {

									Intent intent = new Intent(getActivity(), ArtistPictureCategorizationActivity.class);
									intent.putExtra(ArtistImageDTO.CLASS_NAME, currDTO);
									intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, getRealActivity().getFandomInfoBaseDTO());
									intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivityForResult(intent, 100);

								}  else if (id == R.string.report) {
									
									if(MainUserCtrl.getInstance().logonCheck(getActivity())) {
										if (fm_Dlg_SpMore == null) {
											adapDlgReport = new AdapDlgReport(getActivity());
											fm_Dlg_SpMore = DialogUtil.getInstance().makeListView(adapDlgReport);
											fm_Dlg_SpMore.setOnItemClickListener(Fm_FullImageVp.this);
										}
										fm_Dlg_SpMore.show(getFragmentManager(), "listView");
									}
								}  else if (id == R.string.share) {
									shareImage();
								}
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			vFullImageButtons.setVisibility(View.VISIBLE);
			
			butSetLockScreen.setOnClickListener(this);
			butSetBackground.setOnClickListener(this);
			butSaveImage.setOnClickListener(this);
		}
		else {
			// In select mode, a tap returns the current picture's link as "result" and finishes
			// the activity with RESULT_OK. Any exception leaves the activity open with no result
			// set.
			vsFullImageSelect = (FrameLayout) v.findViewById(R.id.vsFullImageSelect);
			vsFullImageSelect.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					
						try {
							String url = viewPagerAdapter.getImageLink(Fm_ImageList.currPos);
							File f = ImageLoader.getInstance().getDiscCache().get(url);
							Intent data = new Intent();
							// If no file Uri can be built from the disc-cache entry, "resultUri"
							// is skipped and the link alone is returned.
							try {
								Uri uri = Uri.fromFile(f);
								data.putExtra("resultUri", uri);	
							}
							catch(Exception e) { }
							
							data.putExtra("result", url);
							
							activity.setResult(Activity.RESULT_OK, data);
							activity.finish();
						}
						catch (Exception e) {
						}	
				}
			});
		}
	}
	
	private void shareImage() {
		// Reads the adapter item at currPos directly rather than currDTO.
		final ArtistImageDTO dto = viewPagerAdapter.getItem(Fm_ImageList.currPos);
		
		ImageButtons.butShareImage(getRealActivity(), getRealActivity().getArtistID(), dto.url, dto.commiterName,
				"image", dto.imageIndex, tagPresetID,
				new Runnable() {							
					@Override
					public void run() {
						// The runnable handed to butShareImage sends a Share reaction when logged
						// in, then flags the list fragment to redraw its rows.
						ReportDTO reportDTO = new ReportDTO();
						reportDTO.artistID = getRealActivity().getArtistID();
						reportDTO.num = dto.imageIndex;
						reportDTO.reaction = Reaction.Share;
						if(MainUserCtrl.getInstance().isLogon()) {
							getRealActivity().requestPictureCommentReaction(reportDTO, Fm_FullImageVp.this);
						}
						
						if(getRealActivity()!=null) {
							Fm_ImageList fm_ImageList = (Fm_ImageList) getRealActivity().getFragment(Fm_ImageList.class);
							fm_ImageList.isNeedNotifyDataSetChanged = true;
						}						
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.butSetLockScreen) {
			ImageButtons.butSetLockScreen(getActivity(), this, currDTO.url);
		} else if (id == R.id.butSetBackground) {
			ImageButtons.butSetBackground(getActivity(), this, currDTO.url);

		} else if (id == R.id.butSaveImage) {
			String targetUrl;
			// Pictures with frames are saved from the URL that CommonUtil.getGifUrl derives;
			// others are saved from their plain url.
			if(currDTO.hasFrame) {
				targetUrl = CommonUtil.getGifUrl(currDTO.url);
			}
			else {
				targetUrl = currDTO.url;
			}
			ImageButtons.butSaveImage(getActivity(), targetUrl);
			
		} else if (id == R.id.tvLikeCount) {
			// The bar is hidden before the like-user list opens; onResume shows it again.
			if(isSelectMode) {
				vsFullImageSelect.setVisibility(View.GONE);
			}	
			else {
				vFullImageButtons.setVisibility(View.GONE);
			}
			getRealActivity().showLikeUserList(currDTO);

		} else if (id == R.id.ivLike) {
			// Without login nothing is sent; otherwise a G_Like_Picture reaction for the current
			// picture is requested, and the list fragment is flagged to redraw.
			if (MainUserCtrl.getInstance().logonCheck(getActivity())) {
				ReportDTO dto = new ReportDTO();
				dto.artistID = getRealActivity().getArtistID();
				dto.num = currDTO.imageIndex;
				dto.reaction = Reaction.G_Like_Picture;
				
				getRealActivity().requestPictureCommentReaction(dto, this);
				
				Fm_ImageList fm_ImageList = (Fm_ImageList) getRealActivity().getFragment(Fm_ImageList.class);
				fm_ImageList.isNeedNotifyDataSetChanged = true;
			}

		} else if (id == R.id.tvCommentCount) {
			getRealActivity().showCommentList(currDTO);
			
		} else if (id == R.id.tvShareCount) {
			shareImage();
		}
	}
	
	public void startAutoRefresh() {
		// The request carries lastImageID as the cursor, and each response is parsed by
		// ParseHelper into arrTemp.
		RequestArrayData.get().request(
				InitUrlHelper.getArtistImgaes(getRealActivity().getArtistID(), tagPresetID, lastImageID), requestBundle,
				new RequestArrayDataListener<ArtistImageDTO>() {
					@Override
					public Object OnParseData(ArrayList<ArtistImageDTO> arrTemp, String rawJson) {
						ParseHelper.getArtistImgaes(arrTemp, rawJson);
						return null;
					}

					@Override
					public void OnDownloadSuccess(RequestBundle<ArtistImageDTO> requestBundle, ArrayList<ArtistImageDTO> arrTemp, Object additionalDataFromParsing) {
						// An empty page leaves the cursor unchanged, so the next call asks from
						// the same point.
						if (arrTemp.size() > 0) {
							lastImageID = arrTemp.get(arrTemp.size() - 1).imageIndex;						
						}
					}
				});
	}
	
	/**
	 * Used on back; a later reset refills the adapter through show().
	 */
	public void clear() {
		if (viewPagerAdapter != null) {
			alreadyLoadedImageList = null;
			viewPagerAdapter.clear();
			viewPagerAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDlgLvItemClick(AdapterView<?> parent, final View v, final int rawPosition, long id,
			final DialogFragment dialogFragment) {
		// The report dialog is closed first. The row id is a string resource id, used both as the
		// confirm dialog's title and inside reportConfirm_html. Yes reports currDTO with the
		// reaction at rawPosition.
		dialogFragment.dismiss();
		final int strID = (int) id;
		String text = getString(R.string.reportConfirm_html, getString(strID));
		DialogUtil.getInstance().showYesNoDialog(getActivity(), strID, text, true,
				new Fm_Dlg_Default.DlgYesNoListener() {
					@Override
					public void OnClick_Yes(Fm_Dlg_Default dlg) {
						requestPictureReport(currDTO, adapDlgReport.getItem(rawPosition));
					}
					@Override
					public void OnClick_No(Fm_Dlg_Default dlg) {
					}
				});
	}
	
	private void requestPictureReport(final ArtistImageDTO dto, Reaction reaction) {
		// imageIndex 0 counts as no target; the empty DTO currDTO starts with has that value.
		if (dto == null || dto.imageIndex == 0) {
			return;
		}
		final int targetID = dto.imageIndex;
		// The report is stored locally before the server call, so it is kept even if that call
		// fails.
		DBHandler.getInstance().insertReport(targetID, reaction.value,
				Report_v2_DTO.ReportType.Picture);
		
		/* 해당 가수의 신고사진 번호 전송 */
		ReportDTO reportDTO = new ReportDTO();
		reportDTO.artistID = getRealActivity().getArtistID();
		reportDTO.num = targetID;
		reportDTO.reaction = reaction;

		// The progress dialog is dismissed in OnThreadEnd through handler, so the dismissal runs
		// on the looper of the thread that built this fragment.
		DialogUtil.getInstance().showProgressDialog(getActivity(), R.string.committing);
		String url = InitUrlHelper.insertPitureReaction(reportDTO);
		
		RequestData.get().request(url, new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				// Success removes the picture from both screens; a devil-user result shows the
				// server text in a crouton; anything else shows a failure toast.
				if (RequestDataHelper.isSuccess(result)) {
					removeItem(dto);
				} else if (RequestDataHelper.isDevilUser(result)) {
					ViewUtil.showDevilUserCroutonUnformatted(getActivity(), result);
				} else {
					DialogUtil.getInstance().showToast(getActivity(), R.string.inputFail);
				}
			}

			@Override
			public void OnThreadEnd() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						DialogUtil.getInstance().dismissProgressDialog();
					}
				});
			}
		});
	}

	/**
	 * Both removals use List.remove by object, so the same DTO instance, or one equal to it, is
	 * dropped from the list first and then the pager.
	 */
	private void removeItem(final ArtistImageDTO dto) {
		notifyToFm_ImageList(dto);
		viewPagerAdapter.remove(dto);
	}

	private void notifyToFm_ImageList(final ArtistImageDTO dto) {
		Fm_ImageList fm_ImageList = (Fm_ImageList) getRealActivity().getFragment(Fm_ImageList.class);
		// If the list fragment or its list is absent, only the pager changes.
		if (fm_ImageList != null) {
			AdapterImageList adap = fm_ImageList.adapterImageList;
			if (adap != null && adap.getList() != null) {
				adap.getList().remove(dto);
				adap.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public boolean allowBackPressed() {
		
		clear();
		
		return true;
	}
	
	/**
	 * Applies a delta to currDTO and the text; a delta of 0 does nothing. For example, count 1
	 * with add -1 gives 0, so the view is blanked and disabled, while count 2 with add 1 shows
	 * "3".
	 */
	public void addLikeCount(int add) {
		int likeCount = currDTO.likeCount;
		
		if(add!=0) {
			likeCount += add;
			
			try {
				currDTO.likeCount = likeCount;
				
				if(likeCount==0) {
					tvLikeCount.setEnabled(false);
					tvLikeCount.setText("");				
				}
				else{
					tvLikeCount.setEnabled(true);
					tvLikeCount.setText(""+likeCount);
				}
			}
			catch (Exception e) {
				System.out.println("addLikeCount 여기서 예외가 날 수가 있나?");
			}			
		}
		
	}
	
	/**
	 * Works like addLikeCount for shares: a zero total blanks and disables the view, and any other
	 * total is shown.
	 */
	public void addShareCount(int add) {
		int shareCount = currDTO.shareCount;
		
		if(add!=0) {
			shareCount += add;
			
			try {
				currDTO.shareCount = shareCount;
				
				if(shareCount==0) {
					tvShareCount.setEnabled(false);
					tvShareCount.setText("");			
				}
				else{
					tvShareCount.setEnabled(true);
					tvShareCount.setText(""+shareCount);
				}
			}
			catch (Exception e) {
				System.out.println("addShareCount 여기서 예외가 날 수가 있나?");
			}			
		}
		
	}

	@Override
	public void redrawSingleRow(MessageBaseDTO messageDTO) {}

	@Override
	public void notifyAllDataSetChanged(MessageBaseDTO messageDTO) {}

	@Override
	public void onDeletedMyMessage(MessageBaseDTO messageDTO) {}

	@Override
	protected ArtistListBaseActivity getRealActivity() {
		return (ArtistListBaseActivity) getActivity();
	}
}
