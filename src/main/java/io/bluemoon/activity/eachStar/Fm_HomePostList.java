/*
 * Shows the home post list: a row of five sort tabs, a language picker and a child container
 * holding one Fm_EachStarBoard per POST_FILTER, created lazily and cached in mpTimeLine. Tapping a
 * tab highlights it, stores the filter and swaps the cached board into the container, while
 * tapping the active tab scrolls that board to the top and reloads it. Picking a language marks
 * every board for reset and reloads only the visible one. A RecyclerView scroll listener slides
 * the top bar out of view and back by changing its top margin, and isAble gates both tab and
 * language taps.
 */
package io.bluemoon.activity.eachStar;

import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.DeprecatedSelectLauguageAdapter;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.helper.ToolTipHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.L;
import io.bluemoon.utils.LanguageCode;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.values.POST_FILTER;

import java.util.HashMap;

public class Fm_HomePostList extends FragmentBase implements View.OnClickListener {

	/**
	 * Static copy of the last filter set through setFilter; it starts as ME while the instance
	 * field starts as SCORE.
	 */
	public static POST_FILTER sfilter = POST_FILTER.ME;

	/**
	 * Cache of board fragments keyed by filter, filled by getTimeLineFm and cleared in onDestroy.
	 */
	public HashMap<POST_FILTER, Fm_EachStarBoard> mpTimeLine = new HashMap<>();

	public LinearLayout llAllSort;
	private LinearLayout llBumpupSort,llHotSort,llFriendSort,llStarSort, llPostSort;
	private RelativeLayout topUI;

	/**
	 * Static, so a language picked here stays in effect for every instance until it is changed
	 * again.
	 */
	public static LanguageCode languageCode = LocaleUtil.getLanguageCode();// 언어코드

	//filter 확인 ALL , SCORE, BUMP_UP
	private POST_FILTER filter = POST_FILTER.SCORE;

	public void setFilter(POST_FILTER f) {
		filter = f;
		sfilter = f;
	}
	public POST_FILTER getFilter() {
		return filter;
	}

	// 상단 UI를 다시 내리기 전까지의 스크롤 지연 거리(dp)
	private final int MOVE_TOP_UI_DELAY_Y_DP = 110;
	/**
	 * Pixel form of the delay distance, computed in onActivityCreated because it needs an Activity
	 * for screen density.
	 */
	private int move_top_ui_delay_y_px = 0;

	/**
	 * Bar height plus 5dp, set on each global layout; the bar slides up to the negative of this
	 * value.
	 */
	private int top_ui_height_px = 0;
	/**
	 * Sum of dy since the scroll direction last changed; it is zeroed on each reversal.
	 */
	private int totalDy = 0;
	/**
	 * Running scroll offset used by the delay check; it is zeroed while the bar is still sliding
	 * up.
	 */
	private int nowScrollPosY = 0;
	/**
	 * True when the last scroll event had dy <= 0 (toward the top), false when dy > 0.
	 */
	private boolean direction = false;
	/**
	 * When false, tab clicks and language picks are ignored; set through setAble.
	 */
	private boolean isAble = true;

	public RecyclerView.OnScrollListener scrollListener;

	public Fm_HomePostList() {
		super(R.layout.fm_home_post_list);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The pixel delay is computed only while the inherited isReset flag is set, and the flag
		// is then cleared.
		if (isReset) {
			move_top_ui_delay_y_px = (int) DimUtil.getPxByDp(getActivity(), MOVE_TOP_UI_DELAY_Y_DP);
			isReset = false;
		}
		setHasOptionsMenu(true);
	}

	@Override
	public void onDestroy() {
		mpTimeLine.clear();
		super.onDestroy();
	}

	@Override
	protected void setThrowArguments(Bundle bd) { }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.eachstar, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.mWrite) .setVisible(false);

		menu.findItem(R.id.mSearch) .setVisible(true);

		// mNews is null-checked before use, while mWrite and mSearch are expected to exist in the
		// inflated menu.
		if(menu.findItem(R.id.mNews) != null){
			menu.findItem(R.id.mNews) .setVisible(getRealActivity().isBarItemVisibleCheck(1));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item is forwarded only for the five tab filters; the result from super is returned
		// whatever the board does with it.
		if(filter == POST_FILTER.ALL
				|| filter == POST_FILTER.SCORE
				|| filter == POST_FILTER.FRIENDS
				|| filter == POST_FILTER.BUMP_UP
				|| filter == POST_FILTER.STAR_SNS)
			getTimeLineFm(filter).onOptionsItemSelected(item);

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

		getRealActivity().setBarItemVisible(5);
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {

		topUI = (RelativeLayout) v.findViewById(R.id.topUI);

		//상단탭 레이아웃
		ViewUtil.addOnGlobalLayoutListener(topUI, new ViewUtil.OnCustomGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (getActivity() == null) return;
				int space = (int)DimUtil.getPxByDp(getActivity(), 5);
				// The 5dp margin makes the bar slide fully out of sight, not just to its own edge.
				top_ui_height_px = topUI.getHeight() + space;
			}
		});

		llPostSort = (LinearLayout) v.findViewById(R.id.llPostSort);
		// Must run before the listener calls below, because it creates the five tab views they are
		// attached to.
		setFilterButtons();

		llAllSort.setOnClickListener(this);

		llBumpupSort.setOnClickListener(this);

		llHotSort.setOnClickListener(this);

		//친구글 탭
		llFriendSort.setOnClickListener(this);

		//스타글 탭
		llStarSort.setOnClickListener(this);

		//언어 선택
		final View flLang = v.findViewById(R.id.fl_lang);
		final ImageView tvLang = (ImageView)v.findViewById(R.id.tv_lang);
		tvLang.setBackgroundResource(languageCode.getFlagImgId());

		//언어 목록 어댑터
		final DeprecatedSelectLauguageAdapter adapter = new DeprecatedSelectLauguageAdapter(getRealActivity());
		adapter.setDropDownViewResource(R.layout.vs_textview);
		flLang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final PopupMenu p = new PopupMenu(getRealActivity(),flLang);
				for(LanguageCode i : LanguageCode.values()){
					p.getMenu().add(i.getDisplyLanguage());
				}
				p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {

						if(!isAble) return false;

						int i=0;
						for(; i < LanguageCode.values().length; i++){
							if(item.getTitle().equals(LanguageCode.values()[i].getDisplyLanguage()))
								break;
						}
						//-------------언어코드 변경---------------
						tvLang.setBackgroundResource(LanguageCode.values()[i].getFlagImgId());
						// Reads the adapter at the same index as LanguageCode.values(), so the
						// adapter must list languages in that order.
						languageCode = (LanguageCode) adapter.getItem(i);

						GAHelper.sendEvent("CHANGE_LANGUAGE", languageCode.name(), "", 1L);

						//일단 리셋 처리
						resetAll();
						return true;
					}
				});
				p.show();
			}
		});

		//Tooltip 처리
		ToolTipHelper.getInstance().show(getActivity(), llBumpupSort, R.string.tutorial_bumpupSort_title, R.string.tutorial_bumpupSort_desc);
		ToolTipHelper.getInstance().show(getActivity(), llFriendSort, R.string.tutorial_friends_title, R.string.tutorial_friends_desc);
		ToolTipHelper.getInstance().show(getActivity(), llStarSort, R.string.tutorial_starPost_title, R.string.tutorial_starPost_desc);

		setScrollListener();
		// Shows the board for the starting filter, SCORE unless setFilter was called before the
		// views were built.
		getChildFragmentManager().beginTransaction().replace(R.id.flHomePost, getTimeLineFm(filter)).commit();
	}

	private void setScrollListener() {
		scrollListener = new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				super.onScrolled(rv, dx, dy);

				//현재 위치 저장
				nowScrollPosY += dy;

				//pos 이 up 인 경우
				if (dy > 0) {
					// A reversal from upward to downward scrolling restarts the distance count.
					if(direction) totalDy = 0;
					direction = false;

					totalDy += dy;
					// ++현재 메뉴 포지션이 -top_ui_height_px 보다 크면 줄여줌.
					if(viewGetY(topUI) > -top_ui_height_px) {

						// Clamps to the hidden position. With a height of 150px, margin -130 and
						// dy 40, -170 would overshoot, so the margin is set to -150 and the views
						// are hidden.
						if(viewGetY(topUI) - dy < -top_ui_height_px) {
							setTopUIsVisible(View.GONE);
							viewSetY(topUI, -top_ui_height_px);
						} else {
							viewSetY(topUI, viewGetY(topUI) - dy);
						}
						nowScrollPosY = 0;
					}
				} else {
					// dy of 0 also lands in this branch and counts as upward scrolling.
					if(!direction) totalDy = 0;
					direction = true;

					totalDy += dy;
					// Views become visible before the delay check, so the bar can be visible yet
					// still off-screen by its negative margin.
					setTopUIsVisible(View.VISIBLE);

					//--현재 포지션에서 move_top_ui_delay_y 보다 위(작은)로 스크롤 되기 전까지는 올리지 않음.
					if((nowScrollPosY >= move_top_ui_delay_y_px &&
							Math.abs(totalDy) <= move_top_ui_delay_y_px))
						return;

					if(viewGetY(topUI) < 0) {

						// Clamps at 0. With margin -20 and dy -40, 20 would overshoot, so the
						// margin is set to 0.
						if(viewGetY(topUI) - dy > 0) {
							viewSetY(topUI, 0);
						} else {
							viewSetY(topUI, viewGetY(topUI) - dy);
						}
					}
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
		};
	}

	private void setTopUIsVisible(int visible) {
		// Visibility is set only when it differs, so the many scroll callbacks avoid redundant
		// view updates.
		if(topUI.getVisibility() != visible) topUI.setVisibility(visible);
		if(llAllSort.getVisibility() != visible) llAllSort.setVisibility(visible);
		if(llHotSort.getVisibility() != visible) llHotSort.setVisibility(visible);
		if(llBumpupSort.getVisibility() != visible) llBumpupSort.setVisibility(visible);
		if(llFriendSort.getVisibility() != visible) llFriendSort.setVisibility(visible);
		if(llStarSort.getVisibility() != visible) llStarSort.setVisibility(visible);
	}

	private void setFilterButtons() {
		LayoutInflater li = LayoutInflater.from(getContext());
		// Five copies of one layout are inflated without attaching, so they can be added below in
		// tab order.
		llAllSort = (LinearLayout)li.inflate(R.layout.fm_home_post_list_radio_button, llPostSort, false);
		llHotSort = (LinearLayout)li.inflate(R.layout.fm_home_post_list_radio_button, llPostSort, false);
		llBumpupSort = (LinearLayout)li.inflate(R.layout.fm_home_post_list_radio_button, llPostSort, false);
		llFriendSort = (LinearLayout)li.inflate(R.layout.fm_home_post_list_radio_button, llPostSort, false);
		llStarSort = (LinearLayout)li.inflate(R.layout.fm_home_post_list_radio_button, llPostSort, false);

		//탭 순서
		llPostSort.addView(llHotSort);
		llPostSort.addView(llBumpupSort);
		llPostSort.addView(llAllSort);
		llPostSort.addView(llFriendSort);
		llPostSort.addView(llStarSort);

		// These IDs are what onClick uses to tell the tabs apart, since all five come from the
		// same layout.
		llAllSort.setId(R.id.llAllSort);
		llHotSort.setId(R.id.llHotSort);
		llBumpupSort.setId(R.id.llBumpupSort);
		llFriendSort.setId(R.id.llFriendSort);
		llStarSort.setId(R.id.llStarSort);

		((TextView)llAllSort.findViewById(R.id.tvTitle)).setText(R.string.newSort);
		((TextView)llHotSort.findViewById(R.id.tvTitle)).setText(R.string.popularSort);
		((TextView)llBumpupSort.findViewById(R.id.tvTitle)).setText(R.string.bumpupSort);
		((TextView)llFriendSort.findViewById(R.id.tvTitle)).setText(R.string.friends);
		((TextView)llStarSort.findViewById(R.id.tvTitle)).setText(R.string.starPost);

		// Only SCORE gets its own starting highlight; any other filter at this point highlights
		// the All tab.
		switch (filter){
			case SCORE:
				setFilterSelect(llHotSort);
				break;
			default:
				setFilterSelect(llAllSort);
				break;
		}
	}

	private void setFilterSelect(LinearLayout ll) {
		// Clears the icon and selected state on every tab, so exactly one tab ends up highlighted.
		for(int i=0; i< llPostSort.getChildCount(); i++) {
			llPostSort.getChildAt(i).findViewById(R.id.ivIcon).setVisibility(View.GONE);
			llPostSort.getChildAt(i).findViewById(R.id.tvTitle).setSelected(false);
		}

		ll.findViewById(R.id.ivIcon).setVisibility(View.VISIBLE);
		ll.findViewById(R.id.tvTitle).setSelected(true);
	}

	public void showTopUi() {
		viewSetY(topUI, 0);
	}

	/**
	 * Position is stored as the top margin, so the view's layout params must be MarginLayoutParams
	 * or the cast throws.
	 */
	public void viewSetY(View v, int px) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		lp.topMargin = px;
		v.setLayoutParams(lp);
	}

	public int viewGetY(View v) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		return lp.topMargin;
	}

	public Fm_EachStarBoard getTimeLineFm(POST_FILTER pf) {
		// Creates a board on first request and reuses it after that, so each filter keeps one
		// fragment while this one lives.
		Fm_EachStarBoard f = mpTimeLine.get(pf);
		if(f == null) {
			f = Fm_EachStarBoard.newInstance(pf);
			mpTimeLine.put(pf, f);
		}
		return f;
	}

	public void reload() {
		//강제로 새로고침...
		getTimeLineFm(filter).reloadData();
	}

	// 현재 리스트 filter 에 따라 reset 후 페이지만 리로딩함.
	public void resetAll() {
		// Flags all five boards for a later reset, then clears the flag on the current one and
		// reloads it right away.
		getTimeLineFm(POST_FILTER.ALL).isReset = true;
		getTimeLineFm(POST_FILTER.SCORE).isReset = true;
		getTimeLineFm(POST_FILTER.BUMP_UP).isReset = true;
		getTimeLineFm(POST_FILTER.FRIENDS).isReset = true;
		getTimeLineFm(POST_FILTER.STAR_SNS).isReset = true;

		getTimeLineFm(filter).isReset = false;
		getTimeLineFm(filter).reloadData();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(!isAble) return ;
		POST_FILTER nowCheck = null;
		if(viewId == R.id.llAllSort) {
			nowCheck = POST_FILTER.ALL;
		} else if(viewId == R.id.llHotSort) {
			nowCheck = POST_FILTER.SCORE;
		} else if(viewId == R.id.llFriendSort) {
			nowCheck = POST_FILTER.FRIENDS;
		} else if(viewId == R.id.llBumpupSort) {
			nowCheck = POST_FILTER.BUMP_UP;
		} else if(viewId == R.id.llStarSort) {
			nowCheck = POST_FILTER.STAR_SNS;
		}

		//현재 필터와 같을 경우... 스크롤 초기화 및 Top으로 이동
		if(nowCheck != null) {
			// A tap on the active tab jumps its list to position 0, slides the bar fully back and
			// reloads the data.
			if(filter == nowCheck) {
				Fm_EachStarBoard fm = getTimeLineFm(filter);
				if(fm != null) {
					fm.lvMessage.getRefreshableView().setSelection(0);
					showTopUi();
					fm.reloadData();
				}
			}
		}

		// Each branch also requires that the tapped filter differ from the current one, so a
		// repeat tap never replaces the fragment.
		if (viewId == R.id.llAllSort && filter != POST_FILTER.ALL) {
			changePostList(POST_FILTER.ALL);
		} else if(viewId == R.id.llHotSort && filter != POST_FILTER.SCORE) {
			changePostList(POST_FILTER.SCORE);
		} else if(viewId == R.id.llFriendSort && filter != POST_FILTER.FRIENDS) {
			changePostList(POST_FILTER.FRIENDS);
		} else if(viewId == R.id.llBumpupSort && filter != POST_FILTER.BUMP_UP) {
			changePostList(POST_FILTER.BUMP_UP);
		} else if(viewId == R.id.llStarSort && filter != POST_FILTER.STAR_SNS) {
			changePostList(POST_FILTER.STAR_SNS);
		}
	}

	/**
	 * The parameter shadows the filter field; the field changes only through setFilter inside the
	 * try.
	 */
	public void changePostList(POST_FILTER filter)
	{
		switch (filter) {
			case SCORE:
				setFilterSelect(llHotSort);
				break;
			case ALL:
				setFilterSelect(llAllSort);
				break;
			case FRIENDS:
				setFilterSelect(llFriendSort);
				break;
			case BUMP_UP:
				setFilterSelect(llBumpupSort);
				break;
			case STAR_SNS:
				setFilterSelect(llStarSort);
				break;
			default:
				break;
		}

		// The filter is stored before commit, so it is already updated if commit throws
		// IllegalStateException, which Android raises after the state is saved.
		try {
			setFilter(filter);
			getChildFragmentManager().beginTransaction().replace(R.id.flHomePost, getTimeLineFm(filter)).commit();
		} catch (IllegalStateException e) {
			L.p("e : "+e.toString());
		}

	}

	@Override
	public FandomBaseActivity getRealActivity() {
		return (FandomBaseActivity)getActivity();
	}


	/**
	 * 정렬 탭의 클릭 가능 여부를 설정한다.
	 */
	public void setAble(boolean val) {
		// Returns early if any of the four checked tabs is null, that is, before setFilterButtons
		// has run.
		if(CommonUtil.hasNull(llAllSort, llBumpupSort, llHotSort, llFriendSort))
			return ;

		isAble = val;
		llAllSort.setEnabled(isAble);
		llBumpupSort.setEnabled(isAble);
		llHotSort.setEnabled(isAble);
		llFriendSort.setEnabled(isAble);
		llStarSort.setEnabled(isAble);
	}

}
