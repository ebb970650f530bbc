/*
 * Shows a paged, multi-column grid of artist images fetched from the server, with a member filter
 * panel that can be shown or hidden above it. initViews finds the list and builds the adapter and
 * animations. onActivityCreated then creates the ArtistSelectHelper and the RequestBundle that
 * ties the list and adapter together, and calls startAutoRefresh to request a page. Picking a
 * member resets the bundle and adapter and requests again with that member's tagPresetID. A
 * linkImageIndex passed through setThrowArguments makes the first request start at that image and
 * opens the pager once it finishes.
 */
package io.bluemoon.activity.artistlist;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.daltator.fandomMainLibrary.R;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;

import io.bluemoon.activity.artistlist.categorization.ArtistPictureCategorizationActivity;
import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataSelectingListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.ArtistImageDTO;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.Report_v2_DTO;
import io.bluemoon.externalsource.AnimationListener_DisAppear;
import io.bluemoon.helper.ArtistSelectHelper;
import io.bluemoon.utils.StringUtil;

import java.util.ArrayList;

public class Fm_ImageList extends FragmentForReplace
{
	public AdapterImageList adapterImageList;

	ArtistSelectHelper artistSelectHelper;
	private View flMembers;
	public MultiColumnListView lvArtistImageList;
	Animation anim_disappear_up, anim_appear_down;

	/**
	 * linkImageIndex is nonzero only while a link to a specific image is pending; startAutoRefresh
	 * uses it as the starting target, and the request callback sets it back to 0.
	 */
	public int linkImageIndex = 0, refreshCount = 0, startIndex = 0;
	/**
	 * When true at reattach time, onActivityCreated only redraws the adapter instead of rebuilding
	 * the helper and request bundle.
	 */
	public boolean isNeedNotifyDataSetChanged = false;
	public static int currPos = 0;
	/**
	 * Tag preset of the chosen member, sent with every image request; it is 0 unless the arguments
	 * or a member click set it.
	 */
	public int tagPresetID = 0;

	public RequestBundle<ArtistImageDTO> requestBundle;

	/**
	 * Backing list for the image adapter; initViews hands this same list to each new
	 * AdapterImageList.
	 */
	ArrayList<ArtistImageDTO> arrList = new ArrayList<ArtistImageDTO>();

	public Fm_ImageList()
	{
		super(R.layout.fm_picture_imagelist);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the filter and categorization items
		// never appear.
		setHasOptionsMenu(true);
	};

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.artistlist, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The filter item toggles the member panel. The categorization item opens
		// ArtistPictureCategorizationActivity with the current fandom info, and CLEAR_TOP with
		// SINGLE_TOP reuses an instance already on the stack.
		if (item.getItemId() == R.id.mFilter) {
			if (flMembers.getVisibility() == View.GONE) {
				setVisibleFlMembers(View.VISIBLE);
			} else {
				setVisibleFlMembers(View.GONE);
			}
		} else if (item.getItemId() == R.id.mCategorization) {
			Intent i = new Intent(getActivity(), ArtistPictureCategorizationActivity.class);
			i.putExtra(FandomInfoBaseDTO.CLASS_NAME, getRealActivity().getFandomInfoBaseDTO());
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// replace fragment가 아니면 새롭게 생성해야 하는 컴포넌트들을 생성한다. 만에 하나 null일 경우도 생성해줘야 한다.
		if (isReset || requestBundle == null) {
			isReset = false;
			isNeedNotifyDataSetChanged = false;

			final String artistID = getRealActivity().getArtistID();
			boolean showAll = true;
			// showAll is passed as false when DBHandler reports one or zero artists for this ID.
			if (DBHandler.getInstance().getArtistCount(artistID) <= 1) {
				showAll = false;
			}
			artistSelectHelper = new ArtistSelectHelper(getRealActivity(), showAll, artistID, R.id.gvMembers);
			artistSelectHelper.setLisnter(new ArtistSelectHelper.OnArtistSelectHelperListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int index, long id)
				{
					// Picking a member restarts paging: the bundle is reset and the adapter
					// emptied before the new request, so pages from the old filter do not mix with
					// the new ones.
					tagPresetID = artistSelectHelper.getSelectedTagPresetID(0);
					setVisibleFlMembers(View.GONE);
					requestBundle.reset();
					adapterImageList.clear();
					printSubTitle();
					startAutoRefresh();
				}
			});

			// Built after initViews has set lvArtistImageList and adapterImageList. The member
			// listener above reads requestBundle only when clicked, so assigning it here is early
			// enough.
			requestBundle = new RequestBundle<ArtistImageDTO>(getActivity(), lvArtistImageList, adapterImageList);
			requestBundle.displayCount = 30;

			// title 및 subtitle을 보여준다.
			String title = StringUtil.removeParenthesisAfter(getRealActivity().getFandomName());
			getRealActivity().setTitle(title);
			printSubTitle();
			startAutoRefresh();

		} else if (isNeedNotifyDataSetChanged) {
			isNeedNotifyDataSetChanged = false;
			if (adapterImageList != null) {
				adapterImageList.notifyDataSetChanged();
			}
		}
	}

	private void setVisibleFlMembers(final int visible)
	{
		// Posted to the handler so the change runs after the current event. Hiding only starts
		// anim_disappear_up; flMembers is handed to the AnimationListener_DisAppear attached in
		// initViews.
		handler.post(new Runnable()
		{
			public void run()
			{
				if (visible == View.VISIBLE) {
					flMembers.setVisibility(View.VISIBLE);
					flMembers.startAnimation(anim_appear_down);
				} else {
					flMembers.startAnimation(anim_disappear_up);
				}
			}
		});

	}

	private void printSubTitle()
	{
		// A null name from the helper means no single member is chosen, so the all-images subtitle
		// is shown.
		String artistName = artistSelectHelper.getSelectedArtistName(0);
		if (artistName == null) {
			getRealActivity().setSubTitle(R.string.allImages);
		} else {
			getRealActivity().setSubTitle(artistName);
		}

	}

	@Override
	protected ArtistListBaseActivity getRealActivity()
	{
		return (ArtistListBaseActivity) getActivity();
	}

	@Override
	public void setThrowArguments(Bundle arg)
	{
		// Both values default to 0, and a 0 linkImageIndex means no image is opened after loading.
		linkImageIndex = arg.getInt("specificImageIndex", 0);
		tagPresetID = arg.getInt("tagPresetID", 0);
	}

	@Override
	public void initViews(final LayoutInflater inflater, View v)
	{
		flMembers = v.findViewById(R.id.flMembers);

		// refreshViewInstance
		setLvArtistImageList((ViewGroup) v);
		lvArtistImageList.setOnScrollListener(new PLA_AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState)
			{
				// Starting a touch scroll closes an open member panel.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						&& flMembers.getVisibility() == View.VISIBLE) {
					setVisibleFlMembers(View.GONE);
				}

			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount)
			{
			}
		});
		// An empty StateListDrawable leaves no visible press highlight on grid items.
		lvArtistImageList.setSelector(new StateListDrawable());
		adapterImageList = new AdapterImageList(getRealActivity(), arrList, this);
		lvArtistImageList.setAdapter(adapterImageList);

		anim_appear_down = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_down_fast);
		anim_disappear_up = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_disappear_up_fast);
		anim_disappear_up.setAnimationListener(new AnimationListener_DisAppear(flMembers));

	}

	private void setLvArtistImageList(ViewGroup v)
	{
		int count = v.getChildCount();
		// Only direct children are scanned. If several match, the last one wins; if none match,
		// lvArtistImageList keeps its earlier value.
		for (int i = 0; i < count; i++) {
			View child = v.getChildAt(i);
			if (child instanceof MultiColumnListView) {
				lvArtistImageList = (MultiColumnListView) child;
			}
		}
	}

	public void startAutoRefresh()
	{
		// A pending link overrides the bundle's cursor, e.g. a linkImageIndex of 5120 puts 5120
		// into the URL instead of the last loaded index.
		if (linkImageIndex != 0) {
			requestBundle.lastTargetID = linkImageIndex;
		}

		String url = InitUrlHelper.getArtistImgaes(getRealActivity().getArtistID(), tagPresetID,
				requestBundle.lastTargetID);

		RequestArrayData.get().request(url, requestBundle, new RequestArrayDataSelectingListener<ArtistImageDTO>()
		{

			@Override
			public Object OnParseData(ArrayList<ArtistImageDTO> arrTemp, String json)
			{
				return ParseHelper.getArtistImgaes(arrTemp, json);
			}

			@Override
			public long getLastTargetID(ArrayList<ArtistImageDTO> arrTemp, int arraySize)
			{
				// The paging cursor is the imageIndex of the last parsed item; arraySize must be
				// at least 1 here.
				return arrTemp.get(arraySize - 1).imageIndex;
			}

			@Override
			public void OnThreadEnd(RequestBundle<ArtistImageDTO> requestBundle)
			{
				// Cleared after the first load, so later pages do not open the pager again.
				if (linkImageIndex != 0) {
					// linkImageIndex가 지정되었을 경우 ViewPager를 띄운다.
					getRealActivity().showViewPager(0, adapterImageList.list, tagPresetID, requestBundle);
					linkImageIndex = 0;
				}

			}

			@Override
			public boolean isRemoveCondition(ArtistImageDTO dto)
			{
				// Images the user has already reported as pictures are dropped from the results.
				return DBHandler.getInstance().isReported(dto.imageIndex, Report_v2_DTO.ReportType.Picture);
			}

			@Override
			public void onRemovedAllData()
			{
				// If filtering removed every item of a page, the next page is requested at once so
				// the list does not stay empty.
				startAutoRefresh();
			}

		});
	}

	public void addLikeCount(long imageIndex, int add)
	{
		// The item must be in the adapter. The count changes only in the local DTO, and the
		// full-image fragment, if present, is flagged through isLikeCommentShareCountChanged.
		ArtistImageDTO dto = adapterImageList.getItemByImageIndex(imageIndex);
		dto.likeCount += add;

		Fm_FullImageVp fm_FullImageVp = (Fm_FullImageVp) getRealActivity().getFragment(Fm_FullImageVp.class);
		if (fm_FullImageVp != null) {
			fm_FullImageVp.isLikeCommentShareCountChanged = true;
		}

		adapterImageList.notifyDataSetChanged();
	}

	public void addShareCount(long imageIndex, int add)
	{

		// Same flow as addLikeCount, applied to shareCount.
		ArtistImageDTO dto = adapterImageList.getItemByImageIndex(imageIndex);
		dto.shareCount += add;

		Fm_FullImageVp fm_FullImageVp = (Fm_FullImageVp) getRealActivity().getFragment(Fm_FullImageVp.class);
		if (fm_FullImageVp != null) {
			fm_FullImageVp.isLikeCommentShareCountChanged = true;
		}

		adapterImageList.notifyDataSetChanged();
	}
}
