/*
 * Fragment with two lists, followers and following, for the user id passed in its arguments; each
 * list has its own RequestBundle and AdapFollowList. Both lists load through getSetFollowList,
 * which builds the URL from the bundle and stores the parsed last id on it. The tab buttons switch
 * which list is visible and load a list only when it is empty. Activity creation and back press
 * reset the bundles and return to the follower tab.
 */
package io.bluemoon.activity.userpage;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataRetryListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.utils.L;
import io.bluemoon.values.Values;

import java.util.ArrayList;

public class Fm_FollowList extends FragmentForReplace implements View.OnClickListener{
	
	@Override
	protected UserPageBaseActivity getRealActivity() {
		return (UserPageBaseActivity) getActivity();
	}
	
	/**
	 * Page size for each request; a page with fewer rows than this sets
	 * IS_USE_LOCAL_DB_FOR_SEARCH.
	 */
	private final int DISPLAY_COUNT_FOR_FOLLOWLIST = 100;
	private final String IS_USE_LOCAL_DB_FOR_SEARCH = "isUseLocalDbForSearch";
	/**
	 * 0 means no user has been set, and getSetFollowList then does nothing.
	 */
	int userID = 0;
	Button butShowFollowerList, butShowFollowingList;		
    EditText etSearch;
	RequestBundle<FollowDTO> requestBundleFollower, requestBundleFollowing;
	
	public Fm_FollowList() {
		super(R.layout.fm_followlist);	
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if(isReset){
			isReset = false;
			butShowFollowerList.setSelected(true);
		}
		
		// When the views already exist, the follower list is emptied, reset and made visible
		// before it is fetched again below.
		if(requestBundleFollower != null){										
			
			clear(requestBundleFollower);
			
			requestBundleFollower.reset(true, false);
			
			requestBundleFollower.listView.setVisibility(View.VISIBLE);
			requestBundleFollowing.listView.setVisibility(View.GONE);
		}
		
		getSetFollowList(requestBundleFollower);
	}
	
	@Override
	protected void setThrowArguments(Bundle bundle) {
		super.setThrowArguments(bundle);
		// Bundle.getInt returns 0 for an absent key, which turns off fetching.
		userID = bundle.getInt("userID");
	}
	
	public void getSetFollowList(final RequestBundle<FollowDTO> requestBundle){
		if(this.userID != 0){
			// Both lists call the same URL helper; the only difference is the bundle passed in,
			// which carries the type value set in initRequestBundle.
			String url = InitUrlHelper.getFollowerList(userID, requestBundle);	
			L.p(url);
			
			RequestArrayData.get().request(url, requestBundle, new RequestArrayDataRetryListener<FollowDTO>() {
				
				@Override
				public void OnDownloadSuccess(RequestBundle<FollowDTO> requestBundle, ArrayList<FollowDTO> arrTemp, Object additionalDataFromParsing) {
					// A short page, for example 37 rows out of 100, sets the flag to true; clear()
					// sets it back to false.
					if(arrTemp.size() < requestBundle.displayCount){
						requestBundle.put(IS_USE_LOCAL_DB_FOR_SEARCH, true);
					}
					L.p("additionalDataFromParsing : " + additionalDataFromParsing);
					// The value returned by ParseHelper.getFollowerList is cast to Integer and
					// stored as lastTargetID.
					requestBundle.lastTargetID = (Integer) additionalDataFromParsing;
				}
				
				@Override
				public Object OnParseData(ArrayList<FollowDTO> arrTemp, String json) {
					return ParseHelper.getFollowerList(arrTemp, json);
				}
				
				@Override
				public void onClickRetry() {
					// Retry reuses the same bundle, so the request repeats with the same paging
					// state.
					getSetFollowList(requestBundle);
					
				}
			});			
		}
	}
	
	@Override
	protected void initViews(LayoutInflater inflater, View view) {		
		
		butShowFollowerList = (Button) view.findViewById(R.id.butShowFollowerList);
		butShowFollowingList = (Button) view.findViewById(R.id.butShowFollowingList);		
		
		etSearch = (EditText) view.findViewById(R.id.etSearch);

		// Type 0 marks the follower bundle and 1 the following bundle.
		requestBundleFollower = initRequestBundle(view,R.id.lvFollowerList, 0);
		requestBundleFollowing = initRequestBundle(view, R.id.lvFollowingList, 1);
				
		butShowFollowerList.setOnClickListener(this);
		butShowFollowingList.setOnClickListener(this);
		
	}
	
    /**
     * Created when the fragment is constructed, so it is bound to that thread's Looper; the
     * adapters post their progress updates through it.
     */
    Handler handler = new Handler();
    
	private RequestBundle<FollowDTO> initRequestBundle(View view,int lvID, int type){		
		RequestBundle<FollowDTO> bundle = new RequestBundle<FollowDTO>();

		final ListView listView = (ListView) view.findViewById(lvID);
		AdapFollowList adap = new AdapFollowList(getRealActivity(), this, bundle);	
		listView.setAdapter(adap);
		bundle.setListViewAndAdapter(getActivity(), listView, adap, true);
		bundle.displayCount = DISPLAY_COUNT_FOR_FOLLOWLIST ;
		bundle.put("type", type);
		
		return bundle;
	}

	@Override
	public void onStart() {
		super.onStart();
		if(Values.USE_GA)
			GAHelper.sendEvent("BASIC_", "UserPage", "FollowList", "", 1L);
	}
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == R.id.butShowFollowerList) {
			
			if(requestBundleFollower != null){
				// Loads only when the list is empty, so switching tabs keeps the pages already
				// loaded.
				if(requestBundleFollower.getCount() == 0)
					getSetFollowList(requestBundleFollower);
				
				requestBundleFollower.listView.setVisibility(View.VISIBLE);
				requestBundleFollowing.listView.setVisibility(View.GONE);	
			}
			
			butShowFollowerList.setSelected(true);
			butShowFollowingList.setSelected(false);
			
		} else if (id == R.id.butShowFollowingList) {
			
			if(requestBundleFollowing != null){
				if(requestBundleFollowing.getCount() == 0)
					getSetFollowList(requestBundleFollowing);
				
				requestBundleFollower.listView.setVisibility(View.GONE);
				requestBundleFollowing.listView.setVisibility(View.VISIBLE);
			}
			
			butShowFollowerList.setSelected(false);
			butShowFollowingList.setSelected(true);
		}
	}
	@Override
	public boolean allowBackPressed() {

		// Back press always returns true, after it restores the follower tab and resets both
		// bundles.
		if(requestBundleFollower != null && requestBundleFollowing != null){
			butShowFollowerList.setSelected(true);
			butShowFollowingList.setSelected(false);
			requestBundleFollower.listView.setVisibility(View.VISIBLE);
			requestBundleFollowing.listView.setVisibility(View.GONE);
			
			clear(requestBundleFollower);
			clear(requestBundleFollowing);				
		}
		return true;
	}
	
	private void clear(RequestBundle<FollowDTO> requestBundle){
		requestBundle.reset(true, false);		
		requestBundle.put(IS_USE_LOCAL_DB_FOR_SEARCH, false);
	}
	
	/**
	 * Compares by reference: any bundle that is not the follower bundle clears the follower list.
	 */
	public void clearAnother(RequestBundle<FollowDTO> _requestBundle){		
		if(_requestBundle == requestBundleFollower)
			clear(requestBundleFollowing);
		else
			clear(requestBundleFollower);
	}	
}
