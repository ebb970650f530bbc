/*
 * Shows the talk board: a header of hot talks, a pageable list of new talks or search results, and
 * actions to search and to write. initViews builds the views, the adapter and three request
 * bundles, so the loaders need it to have run first. resetTalkList clears every bundle and reloads
 * the hot and new lists, while paging from the adapter goes through getMoreTalkList, which follows
 * isSearchResult. Each loader drops talks by denied users and requests again when filtering
 * empties a page. Lifecycle callbacks route a deeplink into Fm_TalkDetail, show or hide the host
 * TalkActivity's input button, and reload after results from other screens.
 */
package io.bluemoon.activity.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.write.AddTalkActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataSelectingListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.L;

import java.util.ArrayList;

import org.json.JSONObject;

public class Fm_TalkBoard extends FragmentWithAllowBackPressed {

    private FandomBaseActivity activity = (FandomBaseActivity)getActivity();

    protected AdapterRvTalk rvTalkAdapter;
    public RecyclerView rvTalk;
	private View tvEmpty;
	private VH_TalkListTop vhTalkListTop;
	private SwipeRefreshLayout swipeLayout;

	private TalkDTO talkDTO ;
	private long talkID;
    // true 면 deeplink route 로 들어온 것이다.
    public boolean isDeeplink = false;
    /**
     * Read in onActivityCreated for a TalkDTO under TalkDTO.NAME or a long talkID, then passed
     * whole to Fm_TalkDetail.
     */
    public Bundle deeplinkData = null;

	/**
	 * Tells getMoreTalkList which loader pages next; searchTalk sets it and getTalkListNew clears
	 * it.
	 */
	public boolean isSearchResult = false;
	private boolean isShowNoti = false;
    /**
     * Set when a result arrives while a detail screen is on top; onResume then reloads the list
     * once and clears the flag.
     */
    public boolean haveToRefreshTalkList = false;
	/**
	 * Each list source keeps its own paging position; all three are created in initViews and stay
	 * null until then.
	 */
	public RequestBundle<TalkDTO> requestBundleHot, requestBundleNew, requestBundleSearch;
	public UserInfoDTO userInfo;
	private VH_Search vhSearch;
	public Fm_TalkBoard() {
		super(R.layout.fm_talk_board);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached user info, refreshed again in onActivityResult for request code 30.
		userInfo = MainUserCtrl.getInstance().userInfo;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// isReset comes from the base fragment; it is cleared here so the reload happens only
		// once.
		if(isReset){
			isReset = false;
			resetTalkList();
		}

        // 만약 딥링크로 왔을 경우 Deeplink 의 route 에 따라서 분기해준다.
        if(isDeeplink){
            talkDTO = deeplinkData.getParcelable(TalkDTO.NAME);
            talkID = deeplinkData.getLong("talkID", -1);
            // A parcelled talk with a non-negative id takes precedence; otherwise a positive
            // talkID alone is enough. Both branches hand the whole deeplinkData to Fm_TalkDetail,
            // and with neither the board simply stays on screen.
            if(talkDTO != null && talkDTO.talkID >= 0){
                Bundle args = new Bundle();
                args.putParcelable(TalkDTO.NAME, talkDTO);
                getRealActivity().replaceMainFragment(Fm_TalkDetail.class, deeplinkData, true);
            } else if(talkDTO == null && talkID > 0){
                Bundle args = new Bundle();
                args.putLong("talkID", talkID);
                getRealActivity().replaceMainFragment(Fm_TalkDetail.class, deeplinkData, true);
            }
            // 딥링크 완료 후 다시 딥링크 아님으로 초기화
            isDeeplink = false;
        }

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.talk, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.mFindTalk) {
            vhSearch.toggleVisibility(FandomHandler.with(this));
        } else if (id == R.id.mAddTalk) {
            // Only logged-in users reach startToWrite, which checks the login again and then asks
            // the server.
            if(MainUserCtrl.getInstance().logonCheck(getRealActivity()))
                startToWrite();
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The add-talk item from R.menu.talk is hidden every time the menu is prepared.
        menu.findItem(R.id.mAddTalk).setVisible(false);
    }

	@Override
	public void onResume() {
		super.onResume();

		// getActivity returns null while the fragment is detached; the refresh flag then stays set
		// until a later resume.
		if(getRealActivity() != null){
            if(haveToRefreshTalkList){
                resetTalkList();
                haveToRefreshTalkList = false;
            }

			FandomBaseActivity activity = getRealActivity();
			// The input button is visible only while this board is resumed; onPause hides it
			// again.
			if(activity instanceof TalkActivity){
				((TalkActivity)activity).butInputTalk.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onPause() {
		
		FandomBaseActivity activity = getRealActivity();
		if(activity instanceof TalkActivity){
			((TalkActivity)activity).butInputTalk.setVisibility(View.GONE);
		}
		
		super.onPause();
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
        vhSearch = VH_Search.init(getRealActivity(), (ViewGroup) v);
        // A search always starts from the first page, because clear resets every bundle and
        // empties the adapter before searchTalk runs.
        vhSearch.butSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
                searchTalk();
            }
        });

		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));

		rvTalk = (RecyclerView)v.findViewById(R.id.rvTalk);
		// Pull-to-refresh reloads both the hot and the new list from the start.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				resetTalkList();
			}
		});

        rvTalk.setLayoutManager(new LinearLayoutManager(getActivity()));
		rvTalkAdapter = new AdapterRvTalk(getRealActivity() ,this);
        rvTalk.setAdapter(rvTalkAdapter);

		tvEmpty = v.findViewById(R.id.tvEmpty);
		
		// The hot-talk header is registered as a header holder of the adapter, and its more link
		// pages the hot list.
		vhTalkListTop = VH_TalkListTop.init(getRealActivity(), rvTalk);
		vhTalkListTop.tvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getTalkListHot();
			}
		});
		rvTalkAdapter.addHeaderViewHolder(242, vhTalkListTop);
		// The new and search bundles are built with rvTalk and the adapter, but the hot bundle
		// gets neither, so hot results reach the header only through the listener in
		// getTalkListHot.
		requestBundleNew = new RequestBundle<>(getActivity(), rvTalk, rvTalkAdapter);
		requestBundleHot = new RequestBundle<TalkDTO>();
		requestBundleSearch = new RequestBundle<>(getActivity(), rvTalk, rvTalkAdapter);
	}

	/**
	 * clear must reset startPoint before the loaders run, so both lists start from their first
	 * page.
	 */
	public void resetTalkList(){
		clear();
		getTalkListHot();
		getTalkListNew();
	}

	/**
	 * Called by the adapter while it binds rows near the end of the list.
	 */
	public void getMoreTalkList(){
		if(isSearchResult){
			searchTalk();
		} else {
			getTalkListNew();
		}
	}

	private void getTalkListHot() {
		if(getActivity() != null){
			RequestBundle<TalkDTO> requestBundle = requestBundleHot;
			// The first hot page asks for 3 talks and later pages for 10; e.g. right after a
			// reset, startPoint is 0, so displayCount becomes 3.
			final boolean isFirst = requestBundle.startPoint == 0;
			if(isFirst){
				requestBundle.displayCount = 3;
			} else {
				requestBundle.displayCount = 10;
			}

			String url = InitUrlHelper.getTalkList(getRealActivity().getArtistID(), 2, requestBundle.startPoint, requestBundle.displayCount);
			RequestArrayData.get().request(url, requestBundle, false, new RequestArrayDataSelectingListener<TalkDTO>() {

				@Override
				public void OnDownloadSuccess(
						RequestBundle<TalkDTO> requestBundle,
						ArrayList<TalkDTO> arrTemp,
						Object additionalDataFromParsing) {
					// isFirst was fixed when the request was sent, so the header still learns
					// whether this was the first page after startPoint has moved on.
					vhTalkListTop.addTalkList(getRealActivity(), getFragment(), arrTemp, isFirst);

					// The more link is hidden once the bundle reports the end of the hot list.
					if(requestBundle.isEndOfList){
						vhTalkListTop.tvMore.setVisibility(View.GONE);
					} else {
						vhTalkListTop.tvMore.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public Object OnParseData(ArrayList<TalkDTO> arrTemp,
										  String rawJson) {
					return ParseHelper.getTalkList(arrTemp, rawJson);
				}

				@Override
				public void onRemovedAllData() {
					// When filtering removed every fetched talk, the header receives an empty page
					// and the hot list is requested again.
					vhTalkListTop.addTalkList(getRealActivity(), getFragment(), new ArrayList<TalkDTO>(), isFirst);
					getTalkListHot();
				}

				@Override
				public boolean isRemoveCondition(TalkDTO item) {
					// Talks by users whom the local database marks as denied are filtered out.
					return DBHandler.getInstance().isDenyUser(item.userID);
				}
			});
		}
	}

	private void getTalkListNew(){
		if(getActivity() != null){
			// Marks the board as not searching, so later paging keeps using this loader.
			isSearchResult = false;
			vhTalkListTop.setVisibility(false);
			RequestBundle<TalkDTO> requestBundle = requestBundleNew;
			String url = InitUrlHelper.getTalkList(getRealActivity().getArtistID(), 1,  requestBundle.startPoint, requestBundle.displayCount);
			final boolean isFirst = requestBundle.startPoint == 0 ? true : false;
			RequestArrayData.get().request(url, requestBundle, new RequestArrayDataSelectingListener<TalkDTO>() {
				@Override
				public void OnDownloadSuccess(
						RequestBundle<TalkDTO> requestBundle,
						ArrayList<TalkDTO> arrTemp,
						Object additionalDataFromParsing) {
					// 가져온 결과가 없을 때
					if(isFirst && arrTemp.size() == 0){
						// The empty view replaces the list only when the very first page comes
						// back empty; later empty pages leave the list as it is.
						rvTalk.setVisibility(View.GONE);
						tvEmpty.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public Object OnParseData(ArrayList<TalkDTO> arrTemp,
										  String rawJson) {
					return ParseHelper.getTalkList(arrTemp, rawJson);
				}

				@Override
				public void onRemovedAllData() {
					// Same refill rule as the hot list: a page emptied by filtering triggers
					// another request.
					getTalkListNew();
				}

				@Override
				public boolean isRemoveCondition(TalkDTO item) {
					return DBHandler.getInstance().isDenyUser(item.userID);
				}
			});
		}
	}
	
	private void searchTalk() {
		if(getActivity() != null){
			isSearchResult = true;
			vhTalkListTop.setVisibility(true);
			RequestBundle<TalkDTO> requestBundle = requestBundleSearch;
			final boolean isFirst = requestBundle.startPoint == 0;
			// The search criteria are read from vhSearch when the request is sent: the reply and
			// period checks and the two datetimes from getDatetime(true) and getDatetime(false).
			String url = InitUrlHelper.searchTalk(getRealActivity().getArtistID(), requestBundle, vhSearch.isCheckReply, vhSearch.isCheckPeriod, vhSearch.getDatetime(true), vhSearch.getDatetime(false));
			RequestArrayData.get().request(url, requestBundle, new RequestArrayDataSelectingListener<TalkDTO>() {
				@Override
				public void OnDownloadSuccess(
						RequestBundle<TalkDTO> requestBundle,
						ArrayList<TalkDTO> arrTemp,
						Object additionalDataFromParsing) {
					// Only the first page toggles the search panel; later pages loaded by
					// scrolling leave it alone.
					if(isFirst){
						vhSearch.toggleVisibility(FandomHandler.with(Fm_TalkBoard.this));
					}
				}

				@Override
				public Object OnParseData(ArrayList<TalkDTO> arrTemp,
										  String rawJson) {
					return ParseHelper.getTalkList(arrTemp, rawJson);
				}



				@Override
				public void onRemovedAllData() {
					searchTalk();
				}

				@Override
				public boolean isRemoveCondition(TalkDTO object) {
					return DBHandler.getInstance().isDenyUser(object.userID);
				}
			});
		}
	}

	/** 리스트와 STEP 을 초기화 하고 다시 처음부터 데이터를 받아올 수 있도록 설정해준다*/
	private void clear() {
		// The bundles and the adapter stay null until initViews has run, hence the checks.
		if(requestBundleNew != null){
			requestBundleNew.reset();
		}
		if(requestBundleHot != null){
			requestBundleHot.reset();
		}

		if(requestBundleSearch != null){
			requestBundleSearch.reset();
		}
		// The adapter is emptied together with the bundles, so list positions and startPoint start
		// over together.
		if(rvTalkAdapter != null) rvTalkAdapter.clear();

	}

	/**
	 * Asks the server whether writing is allowed before it opens AddTalkActivity.
	 */
	public void startToWrite(){
		// 회원만 이용 가능한 기능
		if(MainUserCtrl.getInstance().logonCheck(getActivity())){
			String url = InitUrlHelper.isAbleToWriteTalk();
			RequestData.get().request(url, new RequestDataListener() {

				@Override
				public void OnDownloadComplete(String result, String rawJson) {
					try {
						// Any result other than success is ignored; only a success result is
						// parsed for isAble.
						if (result.equals("success")) {
							JSONObject jo = new JSONObject(rawJson);
							if(jo.getBoolean("isAble") == true){
								AddTalkActivity.startActivityForResult(getRealActivity());
							} else {
								// A false isAble only shows a toast.
								DialogUtil.getInstance().showToast(getRealActivity(), R.string.youCanWriteOneTALKOnceADay);
							}
						}

					} catch (Exception e) {
						L.p("isAbleToWrite parsing 에러 : " + e);
					}
				}
			});
		}
	}

	@Override
	protected FandomBaseActivity getRealActivity() {
		return ((FandomBaseActivity)getActivity());
	}

	/**
	 * Gives the anonymous listeners a handle on this fragment for vhTalkListTop.addTalkList.
	 */
	protected Fm_TalkBoard getFragment() {
		return this;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the field is captured before attachment, so resolve the activity now
        FandomBaseActivity activity = getRealActivity();
        // All three request codes need RESULT_OK, and code 30 also reloads userInfo. If this board
        // is the current main fragment, it reloads itself. If a detail screen is current, codes 30
        // and 18 reload that talk, and all three codes set haveToRefreshTalkList, so the board
        // reloads on its next resume.
        if (resultCode == Activity.RESULT_OK && requestCode == 30) {
            userInfo = MainUserCtrl.getInstance().userInfo;
            if(activity.getCurrMainStepFragment() instanceof Fm_TalkBoard){
                ((Fm_TalkBoard) activity.getCurrMainStepFragment()).resetTalkList();
            } else if(activity.getCurrMainStepFragment() instanceof Fm_TalkDetail){
                ((Fm_TalkDetail) activity.getCurrMainStepFragment()).resetTalk();
                haveToRefreshTalkList = true;
            }
        } else if(resultCode == Activity.RESULT_OK && requestCode == 17){

            if(activity.getCurrMainStepFragment() instanceof Fm_TalkBoard){
                ((Fm_TalkBoard) activity.getCurrMainStepFragment()).resetTalkList();
            } else if(activity.getCurrMainStepFragment() instanceof Fm_TalkDetail){
                haveToRefreshTalkList = true;
            }

        } else if(resultCode == Activity.RESULT_OK && requestCode == 18) {

            if (activity.getCurrMainStepFragment() instanceof Fm_TalkBoard) {
                ((Fm_TalkBoard) activity.getCurrMainStepFragment()).resetTalkList();
            } else if(activity.getCurrMainStepFragment() instanceof Fm_TalkDetail){
                ((Fm_TalkDetail) activity.getCurrMainStepFragment()).resetTalk();
                haveToRefreshTalkList = true;
            }
        }
    }
}
