/*
 * Base for the news list fragments: it loads items in pages of 30, unread first and then read, and
 * appends each page to a RecyclerArrayAdapter supplied by the subclass. startRefresh posts one
 * page load through FandomHandler and is guarded by isAutoRefreshing and isEndOfList, so adapters
 * can call it on every bind near the end. getItemsWrapper advances iStartPos and switches the
 * mode. clearListview resets that state for reloadList.
 */
package io.bluemoon.activity.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.recyclerview.IViewType;
import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentWithAllowBackPressed;

import java.util.ArrayList;

public abstract class Fm_NewsBase<T extends IViewType> extends FragmentWithAllowBackPressed {

    RecyclerView listView;
	protected boolean isAutoRefreshing = false;
    protected  SwipeRefreshLayout swipeLayout;
    protected int iStartPos = 0;
    protected boolean isEndOfList = false;
    protected final int GET_LIST_MODE_UNREAD_NEWS_LOAD = 0;
    protected final int GET_LIST_MODE_READ_NEWS_LOAD = 1;
    protected int currGetListMode = GET_LIST_MODE_UNREAD_NEWS_LOAD;
    protected RecyclerArrayAdapter<T> adapter;

    public Fm_NewsBase() {
       super(R.layout.fm_news);		
        
	}
    
	 @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
			if(isReset){
				adapter = getAdapter();
					listView.setLayoutManager(new LinearLayoutManager(getActivity()));
					listView.setAdapter(adapter);
					swipeLayout.setOnRefreshListener(getOnRefreshListener());
					startRefresh();
			}
	       
	    }
	 
	 

	    @Override
		protected void initViews(LayoutInflater inflater, View v) {
			swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
			swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
			listView =(RecyclerView) v.findViewById(R.id.lvMessage);
		}
	    
	    protected abstract SwipeRefreshLayout.OnRefreshListener getOnRefreshListener();
	    
	    protected abstract ArrayList<T> filter(ArrayList<T> bodyItems, ArrayList<T> newItems);

		protected abstract RecyclerArrayAdapter<T> getAdapter();

	    protected void reloadList() {
	       clearListview();
	       startRefresh();
	    }

	    protected void startRefresh() {
	        // A call during a load or after the end only stops the refresh spinner, so repeated
	        // triggers queue no extra loads.
	        if (!isAutoRefreshing && !isEndOfList) {
	        	isAutoRefreshing = true;
	            
	        	FandomHandler.with(this).post(new Runnable() {
					@Override
					public void run() {
						// The subclass filter receives the rows already shown plus the new page,
						// and its result is appended.
						adapter.addAll(filter(adapter.getArrBody(), getItemsWrapper()));

						swipeLayout.setRefreshing(false);
						isAutoRefreshing = false;
					}
				});
	        } else {
	            swipeLayout.setRefreshing(false);
	        }
	    }

	    protected void clearListview() {
	        // Resetting the mode, offset and end flag makes the next startRefresh begin again with
	        // the first unread page.
	        currGetListMode = GET_LIST_MODE_UNREAD_NEWS_LOAD; //default mode

	        isAutoRefreshing = false;
	        if (adapter != null){ adapter.clear();}
	        iStartPos = 0;
	        isEndOfList = false;
	    }

	    protected ArrayList<T> getItemsWrapper(){
	        ArrayList<T> result = null;

	        if(currGetListMode == GET_LIST_MODE_UNREAD_NEWS_LOAD){
	        	result = getUnReadItems(iStartPos);
	        }
	        else
	        {
	        	result = getReadItems(iStartPos);
	        }
	        // Example: with 45 unread items, the first call returns 30 and moves iStartPos to 30.
	        // The second call returns 15, switches to read mode and resets iStartPos to 0, so the
	        // next call fetches read items from the start. Subclass fetchers must return a list,
	        // not null, because its size is read.
	        iStartPos += 30;

	        //잔여 메시지가 없을 경우 mode를 전환한다.
	        if (result.size() < 30) {
	            if(currGetListMode == GET_LIST_MODE_UNREAD_NEWS_LOAD){
	            	currGetListMode = GET_LIST_MODE_READ_NEWS_LOAD;
	                iStartPos = 0;
                    if(result.size() == 0){//전환한 모드에서도 아이템이 없을 수 있으므로 재귀호출 한다.
                        result = getItemsWrapper();
                    }
	            }
	            else { //이미 모드전환 후이다. 즉 이미 미읽은 메시지 + 읽은 메시지가 to 까지 이다.
	                isEndOfList = true;
	            }
	        }
	        return result;
	    }
	    
		protected abstract ArrayList<T> getReadItems(int iStartPos2);

		protected abstract ArrayList<T> getUnReadItems(int iStartPos2);

		@Override
		protected NewsActivity getRealActivity() {
			return (NewsActivity)getActivity();
		}
}
