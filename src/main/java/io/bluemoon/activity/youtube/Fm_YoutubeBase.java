/*
 * Shows a paged list of YouTube videos found by keyword search in a RecyclerView, and opens a
 * tapped video in a separate standalone player activity. Loading has two steps: getData fetches
 * one page of search results and saves the next-page token it parses, then requests details for
 * those same videos through a second request bundle whose parse step merges the details into the
 * search entries. onActivityCreated relies on the list, adapter and bundles built by initViews for
 * its first load and scroll setup. isCanGetData, given a list position, pulls the next page near
 * the end of the loaded items, and a submitted search query resets both bundles and the token and
 * starts over.
 */
package io.bluemoon.activity.youtube;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import io.bluemoon.activities.YoutubeStandaloneActivity;
import io.bluemoon.activities.YoutubeVideoBaseActivity;
import io.bluemoon.activities.YoutubeVideoListAdapter;
import io.bluemoon.activity.eachStar.Fm_HomeData;
import io.bluemoon.activities.AddMessageActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.YoutubeVideoDTO;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.utils.L;
import io.bluemoon.utils.YoutubeUtil;
import io.bluemoon.values.Values;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 유투브 화면 Fragment..
 * 목록 보기,  따로 재생하기 등을 컨트롤 한다.
 */
public class Fm_YoutubeBase extends FragmentBase implements AdapterView.OnItemClickListener {
    public static YouTubePlayerSupportFragment vYoutubeView = null;
    public static int currNormalPos = 0;    //기존 목록이 위치한 position값을 유지 시켜주기 위해 존재.

    public RecyclerView lvYoutubeVideoList;
    /**
     * Paging state for the keyword search requests; its displayCount sets the page size in the
     * search URL and its isCanGetData gates further page loads.
     */
    protected RequestBundle<YoutubeVideoDTO> requestBundle;
    protected RequestBundle<YoutubeVideoDTO> requestBundleVideos;    //뒤늦게 로딩을 위한 처리.
    protected YoutubeVideoListAdapter youtubeVideoListAdapter;
    /**
     * Next-page token parsed from the last search response and sent with the following search
     * request; a submitted query clears it to an empty string.
     */
    protected String pageToken;

    private boolean isStartWithPlay = false;
    private boolean isFullScreen = false;
    private boolean isFirstPlay = true;
    private boolean mAutoRotation = false;
    /**
     * Starts true so the first onActivityCreated loads data; cleared after a successful start so a
     * later onActivityCreated on the same instance keeps the loaded list instead of fetching
     * again.
     */
    private boolean isReset = true;
    public YoutubeVideoBaseActivity.YoutubeViewMode youtubeViewMode = YoutubeVideoBaseActivity.YoutubeViewMode.NORMAL;
    /**
     * Keyword sent in the search URL; starts as the default from YoutubeUtil and is replaced by
     * each submitted query.
     */
    private String searchTarget;

    public Fm_YoutubeBase() {
        super(R.layout.fm_youtube_base);
    }
    /**
     * Marks the instance embedded in the home data screen; it is also stored in the arguments
     * because a fragment rebuilt through the no-arg constructor starts with this field false.
     */
    private boolean isHomeData = false;
    public static Fm_YoutubeBase newHomeInstance() {
        Fm_YoutubeBase fragment = new Fm_YoutubeBase();
        fragment.isHomeData = true;
        Bundle args = new Bundle();
        args.putBoolean("isHomeData", true);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the home flag from the arguments for instances that did not go through
        // newHomeInstance.
        if (getArguments() != null && getArguments().getBoolean("isHomeData"))
            isHomeData = true;
        if (isReset) {
            searchTarget = YoutubeUtil.getDefaultSearchTarget(getRealActivity());
            // Without a search target nothing is loaded and isReset stays true, so the next
            // onActivityCreated tries again; the options menu is not enabled in that case either.
            if (searchTarget == null) {
                Toast.makeText(getActivity(), "search Target is null", Toast.LENGTH_LONG).show();
                return;
            }
            getRealActivity().setBarItemVisible(3);
            getData();
            isReset = false;

            if (isHomeData) {
                // In the home screen the list reports its scrolling to the Fm_HomeData fragment's
                // listener, and a top padding of the home screen's top UI height shifts the first
                // row down.
                lvYoutubeVideoList.addOnScrollListener(((Fm_HomeData)getRealActivity().getFragment(Fm_HomeData.class)).scrollListener);
                float px = getContext().getResources().getDimension(R.dimen.data_top_ui_height);
                lvYoutubeVideoList.setPadding(0, (int)px, 0, 0);
            }
        }
        // Only the non-home screen gets the search menu.
        if (!isHomeData)
            setHasOptionsMenu(true);
    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        lvYoutubeVideoList = (RecyclerView) v.findViewById(R.id.lvYoutubeVideoList);
        // Maps the tapped row view back to its adapter position and opens that video.
        youtubeVideoListAdapter = new YoutubeVideoListAdapter(getRealActivity(), this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemPosition = lvYoutubeVideoList.getChildAdapterPosition(v);
                if (youtubeVideoListAdapter != null) {
                    if (youtubeVideoListAdapter.getCount() > itemPosition) {
                        YoutubeVideoDTO video = youtubeVideoListAdapter.getItem(itemPosition);
                        playVideoAtSelection(video.youtubeLink, 0);
                    }
                }
            }
        });
        lvYoutubeVideoList.setLayoutManager(new LinearLayoutManager(getActivity()));

        requestBundle = new RequestBundle<>();
        // The search bundle is built bare while the details bundle is bound to the activity, list
        // and adapter, and only the details request goes through the latter.
        requestBundleVideos = new RequestBundle<>(getRealActivity(), lvYoutubeVideoList, youtubeVideoListAdapter);
        lvYoutubeVideoList.setAdapter(youtubeVideoListAdapter);
    }

    /**
     * 외부에서 해당 호출로 인해 유투브 재생을 시작한다.
     */
    void playVideoAtSelection(String link, int currentTime) {
        // Playback is handed to YoutubeStandaloneActivity with only the link as an extra.
        Intent intent = new Intent(getContext(), YoutubeStandaloneActivity.class);
        intent.putExtra("youtubeLink", link);
        // A missing target activity is logged instead of crashing the fragment.
        try {
            getRealActivity().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            L.p("showContentYoutube 에러 There are no ActivityNotFoundException! = " + ex);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.video, menu);
        final MenuItem searchItem = menu.findItem(R.id.mSearchVideo);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // SearchView 의 검색 버튼 아이콘을 reflection 으로 교체한다.
        try {
            Field searchField = SearchView.class.getDeclaredField("mSearchButton");

            searchField.setAccessible(true);
            ImageView closeBtn = (ImageView)searchField.get(searchView);
            closeBtn.setImageResource(R.drawable.icon_ab_search_video);
        } catch (Exception e) {
        }
        searchView.setQueryHint(getRealActivity().getString(R.string.videoSearch));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A new query clears paging in both bundles and the page token before loading, so
                // results start from the first page of the new keyword.
                requestBundle.reset(true, true);
                requestBundleVideos.reset(true, true);
                searchTarget = query;
                pageToken = "";
                getData();
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Links the view to the activity's searchable configuration only when the search service
        // is available.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService("search");
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }
        searchView.setIconifiedByDefault(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (youtubeViewMode == YoutubeVideoBaseActivity.YoutubeViewMode.SELECT) {
        }

        // Visibility of the news and search items follows the activity's bar item checks.
        menu.findItem(R.id.mNews).setVisible(getRealActivity().isBarItemVisibleCheck(1));
        menu.findItem(R.id.mSearchVideo).setVisible(getRealActivity().isBarItemVisibleCheck(2));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    }

    public boolean getFullScreen() {
        return isFullScreen;
    }

    public void startAddMessage() {
        // Only a logged-on user continues; the message screen receives the adapter's current link
        // and the YOUTUBE item type as its ordinal.
        if (MainUserCtrl.getInstance().logonCheck(getRealActivity())) {
            Bundle args = new Bundle();
            args.putString("youtubeLink", youtubeVideoListAdapter.getCurrLink());
            args.putInt(AddMessageActivity.ItemType.class.getName(), AddMessageActivity.ItemType.YOUTUBE.ordinal());

            AddMessageActivity.startActivityForResult(getRealActivity(), args);
        }
    }

    public void getData() {
        // Page size comes from requestBundle.displayCount and the page position from pageToken.
        String url = InitUrlHelper.getYoutubeListByKeywordSearch(requestBundle.displayCount, searchTarget, pageToken);
        RequestArrayData.get().request(url, requestBundle, false, new RequestArrayDataListener<YoutubeVideoDTO>() {
            @Override
            public void OnDownloadFail(RequestBundle<YoutubeVideoDTO> requestBundle) {
                super.OnDownloadFail(requestBundle);
            }

            @Override
            public void OnDownloadSuccess(RequestBundle<YoutubeVideoDTO> requestBundle, ArrayList<YoutubeVideoDTO> arrTemp, Object additionalDataFromParsing) {
                // An empty search page makes no detail request, so this call adds nothing further.
                if (arrTemp.size() != 0) {
                    // Second step: details are requested for exactly the videos of this page, and
                    // arr keeps those search entries so the detail parse can work on them.
                    String detailUrl = InitUrlHelper.getYoutubeVideos(arrTemp);
                    final ArrayList<YoutubeVideoDTO> arr = arrTemp;
                    RequestArrayData.get().request(detailUrl, requestBundleVideos, new RequestArrayDataListener<YoutubeVideoDTO>() {
                        @Override
                        public void OnDownloadFail(RequestBundle<YoutubeVideoDTO> requestBundle) {
                            if (isStartWithPlay && arr.size() > 0) {
                                playVideoAtSelection(arr.get(0).youtubeLink, 0);
                            }
                        }

                        @Override
                        public void OnDownloadSuccess(RequestBundle<YoutubeVideoDTO> requestBundle, ArrayList<YoutubeVideoDTO> arrTemp, Object additionalDataFromParsing) {
                            if (isStartWithPlay && arrTemp.size() > 0) {
                                playVideoAtSelection(arrTemp.get(0).youtubeLink, 0);
                            }
                        }

                        @Override
                        public Object OnParseData(ArrayList<YoutubeVideoDTO> arrTemp, String rawJson) {
                            // The detail parse passes the raw JSON and the search entries in arr
                            // to youtubeDetailList, then returns those same entries as this
                            // request's result.
                            ParseHelper.youtubeDetailList(rawJson, arr);
                            arrTemp.addAll(arr);
                            return null;
                        }
                    });
                }
            }

            @Override
            public Object OnParseData(ArrayList<YoutubeVideoDTO> arrTemp, String rawJson) {
                // The search parse fills arrTemp and yields the next-page token, stored for the
                // following getData call and also handed back as additional parse data.
                pageToken = (String) ParseHelper.youtubeVideos(rawJson, arrTemp);
                return pageToken;
            }
        });
    }

    /**
     * Youtube 현재 포지션에 의한 새 목록 요청 가능 상태인지 확인하여 요청하는.
     */
    public void isCanGetData(int position) {
        // The position is recorded and paging considered only in NORMAL or SELECT mode.
        if (youtubeViewMode == YoutubeVideoBaseActivity.YoutubeViewMode.NORMAL || youtubeViewMode == YoutubeVideoBaseActivity.YoutubeViewMode.SELECT) {
            currNormalPos = position;
            if (!getFullScreen()) {
                // Prefetches once the position is within the last 10 loaded items: with 30 items,
                // positions 21 and above trigger, provided requestBundle still allows a load.
                if (position > (youtubeVideoListAdapter.getCount() - 10)) {
                    if (requestBundle.isCanGetData()) {
                        getData();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports a screen event only when analytics is turned on.
        if (Values.USE_GA) {
            GAHelper.sendEvent("BASIC_", "Youtube", "Youtube", "", 1L);
        }
    }

    @Override
    public FandomBaseActivity getRealActivity() {
        // Assumes the host activity is a FandomBaseActivity; any other host throws
        // ClassCastException here.
        return (FandomBaseActivity) getActivity();
    }

    public RecyclerView getRecyclerView() {
        return lvYoutubeVideoList;
    }
}
