/*
 * Shows one user's page: a list header holding a background image, profile picture, name, follow
 * state and counts, above a pull-to-refresh list of that user's posts or interest posts.
 * setThrowArguments supplies the user, initViews builds the header and wires clicks, and
 * onActivityCreated sets the adapter, starts the first timeline load and fetches page info. Each
 * timeline type has its own lazily built RequestBundle that caches its loaded items, so switching
 * tabs can reuse them. Download callbacks compare the bundle's stored type with currTimeLineType
 * and with the adapter's type, so a response for a tab that is not shown never lands in the
 * visible list.
 */
package io.bluemoon.activity.userpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.db.dto.USER_INFO_FILED;
import io.bluemoon.db.dto.UserPageInfoDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.fileuploader.FileUploader;
import io.bluemoon.fileuploader.FileUploaderListener;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.helper.LoadingViewHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.LocalUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.values.POST_FILTER;
import io.bluemoon.values.Values;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 유저 타임라인 메인 화면
 */
public class Fm_UserPageMain extends FragmentForReplace implements View.OnClickListener 
{
	/**
	 * The two timelines the list can show; each RequestBundle stores its value under this enum's
	 * class name so callbacks can tell which tab a response belongs to.
	 */
	public static enum TimeLineType { Post, Interest }

	PullToRefreshListView lvMain;
	AdapUserMain lvMainAdapter;
	LoadingViewHelper lvh_Header;

	UserPageInfoDTO userPageInfoDTO;

	View butIntroduce;
	View butShowFriends;
	ImageView ivMainBG;
	View pbMainBG;
	View pbCommit;
	ImageView ivUser;
	View butFollow;

	TextView tvName;
	TextView tvFollow;
	TextView tvFollowCount;

	View butSendMessage;

	TextView butShowPost;
	TextView butShowInterest;

	ImageView butLineSort;
	ImageView butGridSort;

	/**
	 * Shared loader used for the background and for redrawing the profile picture after an upload.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Bound to the looper of the thread that constructs the fragment; request callbacks post their
	 * view changes through it.
	 */
	Handler handler = new Handler();

	/**
	 * Starts as Post, matching butShowPost being marked selected in initViews.
	 */
	private TimeLineType currTimeLineType = TimeLineType.Post;

	public Fm_UserPageMain() {
		super(R.layout.fm_user_page);
	}

	/**
	 * Built on first use by getCurrPageBundle; each holds its cached "arrayList", its
	 * TimeLineType, a "target" filter and the viewed user's index.
	 */
	RequestBundle<MessageDTO> requestBundlePost;
	RequestBundle<MessageDTO> requestBundleInterest;

	/**
	 * Profile picture height in dp; setMainBgHeight subtracts half of it so the picture straddles
	 * the bottom edge of the background.
	 */
	private int ivUserHeight = 90;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs only when a user was passed in and isReset is set; clearing the flag keeps a later
		// call from rebuilding the adapter and reloading.
		if(userPageInfoDTO != null && isReset)
		{
			isReset = false;

			String url = LocalUtil.getFullProfileImgPath(userPageInfoDTO.imgUrl, LocalUtil.Size.Large);

			getRealActivity().setTitle(userPageInfoDTO.name);

			tvName.setText(userPageInfoDTO.name);

			// The adapter has to exist before getCurrPageBundle runs, because each bundle captures
			// lvMainAdapter when it is created.
			lvMainAdapter = new AdapUserMain(getRealActivity(), this);
			lvh_Header = new LoadingViewHelper(getActivity(), lvMain.getRefreshableView(), LoadingViewHelper.Pos.Header, false);

			lvMain.setAdapter(lvMainAdapter);
			lvh_Header.setShowEmptyView(false);

			ImageLoader.getInstance().displayImage(url, ivUser, AUIL_Options.getUserProfileCircleOptions());

			refreshTimeLine(getCurrPageBundle());

			requestGetUserPageInfo();
		}
	}

	@Override
	protected void setThrowArguments(Bundle args) {
		super.setThrowArguments(args);

		// If the arguments hold no entry under this key the field stays null and onActivityCreated
		// does nothing.
		userPageInfoDTO = (UserPageInfoDTO) args.getParcelable(UserPageInfoDTO.NAME);
	}

	/**
	 * Returns the bundle for currTimeLineType, creating it on first use; needs userPageInfoDTO,
	 * lvMain and lvMainAdapter to be set already.
	 */
	private RequestBundle<MessageDTO> getCurrPageBundle() {
		RequestBundle<MessageDTO> rb;

		if (this.currTimeLineType == TimeLineType.Post) 
		{
			if (this.requestBundlePost == null) 
			{
				this.requestBundlePost = new RequestBundle<MessageDTO>(getActivity(), lvMain, lvMainAdapter);
				this.requestBundlePost.put("arrayList", new ArrayList<MessageDTO>());
				this.requestBundlePost.put(TimeLineType.class.getName(), TimeLineType.Post);
				this.requestBundlePost.put("target", POST_FILTER.USER_PAGE_POST.value);
				this.requestBundlePost.put("targetUserIndex", userPageInfoDTO.userIndex);
			}

			rb = this.requestBundlePost;
		} 
		else 
		{
			if (requestBundleInterest == null) 
			{
				requestBundleInterest = new RequestBundle<MessageDTO>(getActivity(), lvMain, lvMainAdapter);
				requestBundleInterest.put("arrayList", new ArrayList<MessageDTO>());
				requestBundleInterest.put(TimeLineType.class.getName(), TimeLineType.Interest);
				requestBundleInterest.put("target", POST_FILTER.USER_PAGE_INTEREST.value);
				requestBundleInterest.put("targetUserIndex", userPageInfoDTO.userIndex);
			}

			rb = requestBundleInterest;
		}

		return rb;
	}

	private void requestGetUserPageInfo() 
	{
		// Fetches the follower, following and post counts, the follow state and the background
		// URL; missing keys read as 0 or an empty string.
		RequestData.get().request(InitUrlHelper.getUserPageInfo(userPageInfoDTO.userIndex), 
				new RequestDataListener() {
					@Override
					public void OnDownloadComplete(String result, String rawJson) 
					{
						try {
							JSONObject obj = new JSONObject(result);

							String bgImageUrl = obj.optString("bgImageUrl");
							int followerCount = obj.optInt("followerCount");
							int followingCount = obj.optInt("followingCount");
							int postCount = obj.optInt("postCount");
							int interestPostCount = obj.optInt("interestPostCount");
							// Only a value of exactly 1 counts as following.
							boolean isFollow = obj.optInt("isFollow") == 1 ? true : false;

							// An empty URL is stored as null so setMainBg falls back to the
							// profile image.
							if(!StringUtil.isEmpty(bgImageUrl))
								userPageInfoDTO.bgImgUrl = bgImageUrl;
							else
								userPageInfoDTO.bgImgUrl = null;

							userPageInfoDTO.followerCount = followerCount;
							userPageInfoDTO.followingCount = followingCount;
							userPageInfoDTO.postCount = postCount;
							userPageInfoDTO.interestPostCount = interestPostCount;
							userPageInfoDTO.isFollow = isFollow;
						}
						catch(Exception ex) {
							System.out.println(ex.toString());
						}

						setMainBg(userPageInfoDTO.bgImgUrl);
						printCount();
						printFollow(userPageInfoDTO.isFollow);
					}
					@Override
					public void OnFail() { 
						// On failure a single-button dialog is shown, and confirming it closes the
						// whole activity.
						DialogUtil.getInstance().showSingleDialog(getActivity(), R.string.connectFail, R.string.retryLater, false,
								new Fm_Dlg_Default.DlgSingleListener() {
							@Override
							public void OnClick_Yes(Fm_Dlg_Default dlg) {
								getActivity().finish();
							}
						});
					}
					@Override
					public void OnThreadStart() { 
						// Dialog work is posted through handler rather than done inside the
						// callback.
						handler.post(new Runnable() {
							@Override
							public void run() {
								DialogUtil.getInstance().showProgressDialog(Fm_UserPageMain.this.getActivity(), R.string.loading);
							}
						});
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

	private void printCount() {
		printFollowCount();

		// getActivity can be null once the fragment is detached, so the labels are only formatted
		// while it is attached.
		if (getActivity() != null) {
			butShowPost.setText(Html.fromHtml(getActivity().getString(R.string.defaultPostCount_html, 
					userPageInfoDTO.postCount)));
			butShowInterest.setText(Html.fromHtml(getActivity().getString(R.string.interestPostCount_html, 
					userPageInfoDTO.interestPostCount)));
		}
	}

	private void printFollowCount() {
		if (getActivity() != null) {
			String followCount = getActivity().getString(R.string.followerFollowingCount_html, 
					userPageInfoDTO.followerCount, userPageInfoDTO.followingCount);
			tvFollowCount.setText(Html.fromHtml(followCount));
		}
	}

	/**
	 * The header is inflated without a parent because addHeaderView attaches it to the list, which
	 * is why the lint warning is suppressed.
	 */
	@SuppressLint("InflateParams") 
	@Override
	protected void initViews(LayoutInflater inflater, View v) 
	{
		this.lvMain = (PullToRefreshListView) v.findViewById(R.id.lvMain);
		this.lvMain.getRefreshableView().setSelector(android.R.color.transparent);
		this.lvMain.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				RequestBundle<MessageDTO> rb = getCurrPageBundle();

				// A pull from the top resets the bundle and drops its cache to reload from the
				// start; any other pull keeps both and loads the next page.
				if (refreshView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START)
					clear(rb);

				refreshTimeLine(rb);
			}
		});

		final View vHeader = inflater.inflate(R.layout.listitem_user_page_header, null);

		this.pbMainBG = vHeader.findViewById(R.id.pbMainBG);
		this.ivMainBG = (ImageView) vHeader.findViewById(R.id.ivMainBG);
		this.ivMainBG.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.ivUser = (ImageView) vHeader.findViewById(R.id.ivUser);
		this.ivUser.setBackgroundResource(R.drawable.fg_userpage_pf_bg);
		this.pbCommit = vHeader.findViewById(R.id.pbCommit);
		this.butFollow = vHeader.findViewById(R.id.butFollow);

		this.tvName = (TextView) vHeader.findViewById(R.id.tvName);
		this.tvFollow = (TextView) vHeader.findViewById(R.id.tvFollow);
		this.tvFollowCount = (TextView) vHeader.findViewById(R.id.tvFollowCount);
		this.butSendMessage = vHeader.findViewById(R.id.butSendMessage);
		this.butIntroduce = vHeader.findViewById(R.id.butIntroduce);
		this.butIntroduce.setVisibility(View.GONE);
		this.butShowFriends = vHeader.findViewById(R.id.butShowFriends);
		this.butShowPost = (TextView) vHeader.findViewById(R.id.butShowPost);
		this.butShowPost.setSelected(true);
		this.butShowInterest = (TextView) vHeader.findViewById(R.id.butShowInterest);

		this.butLineSort = (ImageView) vHeader.findViewById(R.id.butLineSort);
		this.butLineSort.setSelected(true);
		this.butGridSort = (ImageView) vHeader.findViewById(R.id.butGridSort);

		this.butShowPost.setOnClickListener(this);
		this.butShowInterest.setOnClickListener(this);

		this.butFollow.setOnClickListener(this);
		this.butSendMessage.setOnClickListener(this);
		this.butIntroduce.setOnClickListener(this);
		this.butShowFriends.setOnClickListener(this);

		setMainBgHeight();

		// On the user's own page both images become upload targets, and the follow and message
		// buttons are hidden.
		if (getRealActivity().isMyPage) 
		{
			this.ivUser.setOnClickListener(this);
			this.ivMainBG.setOnClickListener(this);
			this.butFollow.setVisibility(View.GONE);
			this.butSendMessage.setVisibility(View.GONE);
		}

		// The header is added last, after every view in it is found and wired.
		this.lvMain.getRefreshableView().addHeaderView(vHeader);
	}

	/**
	 * With a 1080 px wide screen and 3 px per dp, h is 540 and half the 90 dp picture is 135 px,
	 * so the picture's top margin is 405.
	 */
	private void setMainBgHeight(){
		try {
			float h = DimUtil.getScreenWidth(getActivity()) * 0.5f;
			ivMainBG.getLayoutParams().height = (int)h;

			int marginTop = (int) (h - DimUtil.getPxByDp(getActivity(), ivUserHeight/2)); 
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ivUser.getLayoutParams();
			param.setMargins(0, marginTop, 0, 0);
		} catch (Exception e) {
			System.out.println("setMainBgHeight 에러  : "+e);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Analytics are sent only when Values.USE_GA is set.
		if(Values.USE_GA)
			GAHelper.sendEvent("BASIC_", "UserPage", "UserPageMain", "", 1L);
	}

	@Override
	public void onClick(View v) 
	{
		// 라이브러리 R.id 는 상수가 아니므로 switch 대신 if 체인 사용
		int id = v.getId();

		if (id == R.id.ivMainBG) {
			FileUploader.get().upload(getActivity(), getRealActivity().getArtistID(), FileUploader.UploadImgType.UserPageBg, 
					true, new int[] { 2, 1 }, new FileUploaderListener() {
				@Override
				public void OnCompleted(int imageIndex, String url, boolean hasFrame) {
					// The uploaded URL is shown at once without refetching page info.
					setMainBg(url);
				}
			});
		}
		else if (id == R.id.ivUser) {
			FileUploader.get().upload(getActivity(), getRealActivity().getArtistID(), FileUploader.UploadImgType.UserProfile,
					true, new int[] { 1, 1 }, new FileUploaderListener() {
				@Override
				public void OnCompleted(int imageIndex, String url, boolean hasFrame) {
					// Stores the new URL on the logged-in user, then redraws the picture at medium
					// size so the change shows immediately.
					MainUserCtrl.getInstance().updateUserInfo(USER_INFO_FILED.imgUrl, url);
					String pfUrl = LocalUtil.getFullProfileImgPath(url, LocalUtil.Size.Medium);
					imageLoader.displayImage(pfUrl, ivUser, AUIL_Options.getUserProfileCircleOptions()); // 즉시 반영
				}
			});
		}
		else if (id == R.id.butFollow) {
			// The server reports the new state; the local follower count moves by one and the
			// label is redrawn with no refetch, and any other reply shows an error toast.
			getRealActivity().requestFollow(userPageInfoDTO.userIndex, new RequestDataListener() {

				@Override
				public void OnDownloadComplete(String result, String rawJson) 
				{
					if ("follow".equals(result)) {
						userPageInfoDTO.followerCount++;
						printFollowCount();
						printFollow(true);
					} 
					else if ("unFollow".equals(result)) {
						userPageInfoDTO.followerCount--;
						printFollowCount();
						printFollow(false);
					} 
					else {
						DialogUtil.getInstance().showToast(getActivity(), R.string.unKnownErr);
					}
				}

				@Override
				public void OnFail() { }
				@Override
				public void OnThreadStart() { 
					// pbCommit stays visible while the follow request is running.
					handler.post(new Runnable() {
						@Override
						public void run() {
							pbCommit.setVisibility(View.VISIBLE);
						}
					});
				}
				@Override
				public void OnThreadEnd() { 
					handler.post(new Runnable() {
						@Override
						public void run() {
							pbCommit.setVisibility(View.GONE);
						}
					});
				}
			});
		}
		else if (id == R.id.butSendMessage) 
		{
			// Only a logged-in user can open the note screen, addressed to the viewed user under
			// the current artist ID.
			if(MainUserCtrl.getInstance().logonCheck(getActivity())){
				Intent intent = new Intent("fandom.intent.action.fxFandom.NoteActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				NoteDTO noteDTO = new NoteDTO();
				noteDTO.senderDBID = userPageInfoDTO.userIndex;
				noteDTO.senderName = userPageInfoDTO.name;
				noteDTO.artistID = getRealActivity().getArtistID();
				
				intent.putExtra("NoteDTO", noteDTO);
				intent.putExtra("ShowKeyboard", true);
				this.startActivity(intent);
			}
		}
		else if (id == R.id.butIntroduce) 
		{
		}
		else if (id == R.id.butShowFriends) {
			getRealActivity().showFollowList();
		}
		else if (id == R.id.butShowPost) {
			// Selection is switched before loading so the tab highlight and currTimeLineType agree
			// when callbacks check the type.
			this.currTimeLineType = TimeLineType.Post;
			this.butShowPost.setSelected(true);
			this.butShowInterest.setSelected(false);
			showCurrTimeLine();
		}
		else if (id == R.id.butShowInterest) {
			this.currTimeLineType = TimeLineType.Interest;
			this.butShowPost.setSelected(false);
			this.butShowInterest.setSelected(true);
			showCurrTimeLine();
		}
	}

	/**
	 * Loads from the server when the tab has cached nothing and has not reached the end; otherwise
	 * refills the adapter from the cache. For example, the first tap on Interest creates an empty
	 * bundle and loads it, while a later tap just redraws the cached items.
	 */
	private void showCurrTimeLine() {
		RequestBundle<MessageDTO> rb = getCurrPageBundle();

		if (rb.isEndOfList == false && getArrayList(rb).size() == 0)
			refreshTimeLine(rb);
		else {
			lvMainAdapter.clear();
			lvMainAdapter.addAll_MessageList(getArrayList(rb));
			lvMainAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The bundle stores untyped values, so the cached list has to be cast back.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<MessageDTO> getArrayList(RequestBundle<MessageDTO> rb) {
		return (ArrayList<MessageDTO>) rb.get("arrayList");
	}

	private TimeLineType getTimeLineType(RequestBundle<MessageDTO> rb) {
		return (TimeLineType) rb.get(TimeLineType.class.getName());
	}

	/**
	 * Resets the bundle's paging state and empties its cache; a null bundle is ignored.
	 */
	private void clear(RequestBundle<MessageDTO> rb) {
		if (rb != null) {
			rb.reset();
			getArrayList(rb).clear();
		}
	}

	private void printFollow(boolean isFollow) {
		if (isFollow) {
			tvFollow.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.but_following, 0, 0);
			tvFollow.setText(R.string.nowFollowing);
		} else {
			tvFollow.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.but_follow, 0, 0);
			tvFollow.setText(R.string.follow);
		}
	}

	/**
	 * Reloads whichever tab is current.
	 */
	public void refreshTimeLine() {
		refreshTimeLine(getCurrPageBundle());
	}

	protected void refreshTimeLine(final RequestBundle<MessageDTO> requestBundle) 
	{
		// The URL is built from the artist ID and the bundle, which carries the target filter,
		// user index and paging state.
		String url = InitUrlHelper.getMessageList(getRealActivity().getArtistID(), requestBundle);
		RequestArrayData.get().request(url, requestBundle, false, new RequestArrayDataListener<MessageDTO>() {
			@Override
			public Object OnParseData(ArrayList<MessageDTO> arrTemp, String rawJson) {
				return ParseHelper.getMessageList(arrTemp, rawJson);
			}
			
			@Override 
			public Object getPivot(ArrayList<MessageDTO> arrTemp, int arraySize) {
				// The paging pivot is the registTime of the first parsed item.
				return arrTemp.get(0).registTime;
			}
			
			@Override
			public void OnDownloadSuccess(RequestBundle<MessageDTO> requestBundle, ArrayList<MessageDTO> arrTemp, Object additionalDataFromParsing) 
			{
				TimeLineType timLineType = getTimeLineType(requestBundle);

				// A response for a tab the user has left is dropped and not cached, so that tab
				// loads again when reopened.
				if (currTimeLineType != timLineType)
					return;

				getArrayList(requestBundle).addAll(arrTemp);

				// Items are appended directly only when the adapter already shows this type;
				// otherwise OnThreadEnd fills it from the whole cache.
				if (lvMainAdapter.getTimelineType() == timLineType)
				{
					lvMainAdapter.addAll_MessageList(arrTemp);
					lvMainAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public boolean OnThreadStart(final RequestBundle<MessageDTO> requestBundle, ArrayList<MessageDTO> arrTemp) {

				handler.post(new Runnable() {
					@Override
					public void run() {
						// The header spinner appears only on the first load after a tab switch,
						// while the adapter still shows the other type.
						if (lvMainAdapter.getTimelineType() != getTimeLineType(requestBundle))
							lvh_Header.showLoadingView();
					}
				});

				return false;
			}

			@Override
			public void OnThreadEnd(RequestBundle<MessageDTO> requestBundle) {
				TimeLineType timeLineType = getTimeLineType(requestBundle);
				// When the first load after a tab switch finishes, the adapter takes the new type
				// and is rebuilt from the bundle's full cache.
				if (lvMainAdapter.getTimelineType() != timeLineType)
				{
					lvh_Header.hideLoadingView();
					lvMainAdapter.setTimeLineType(timeLineType);
					lvMainAdapter.clear();
					lvMainAdapter.addAll_MessageList(getArrayList(requestBundle));
					lvMainAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * An empty link falls back to the activity's large profile image; the progress bar shows while
	 * loading and hides on success, failure or cancel.
	 */
	public void setMainBg(String link) {
		if (getRealActivity() != null && getRealActivity().userPageInfoDTO != null) 
		{
			if (StringUtil.isEmpty(link))
				link = LocalUtil.getFullProfileImgPath(getRealActivity().userPageInfoDTO.imgUrl, LocalUtil.Size.Large);

			if (link != null) {

				imageLoader.displayImage(link, ivMainBG, new ImageLoadingListener() {
					@Override public void onLoadingStarted(String imageUri, View view) { pbMainBG.setVisibility(View.VISIBLE); }
					@Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) { pbMainBG.setVisibility(View.GONE); }
					@Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { pbMainBG.setVisibility(View.GONE); }
					@Override public void onLoadingCancelled(String imageUri, View view) { pbMainBG.setVisibility(View.GONE); }
				});

			} else {
				pbMainBG.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The host activity must be a UserPageBaseActivity or this cast throws.
	 */
	@Override protected UserPageBaseActivity getRealActivity() {
		return (UserPageBaseActivity) getActivity();
	}
}
