/*
 * Shows the users who joined one event, identified by the noticeCode argument, in a paged
 * ListView. The adapter and RequestBundle are created together once per reset. Every time the
 * activity is created, the list is cleared and the first page is requested; later pages are
 * requested by the adapter through getData().
 */
package io.bluemoon.activity.agency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.EventUserDTO;

import java.util.ArrayList;

public class Fm_EventJoinedUserList extends FragmentWithAllowBackPressed {

    private int noticeCode;
    private ListView lvEventJoinedUser;
    private AdapterEventJoinedUser adapterEventJoinedUser;
    /**
     * Public so that the adapter can check isCanGetData() before asking for the next page.
     */
    public RequestBundle<EventUserDTO> requestBundle;

    public Fm_EventJoinedUserList() {
        super(R.layout.fm_event_joined_user_list);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter needs this fragment, and the bundle needs the adapter and the list view, so
        // they are built in this order, and only when isReset is set.
        if (isReset) {
            isReset = false;
            adapterEventJoinedUser = new AdapterEventJoinedUser(getRealActivity(), this);
            lvEventJoinedUser.setAdapter(adapterEventJoinedUser);

            requestBundle = new RequestBundle<>(getActivity(), lvEventJoinedUser, adapterEventJoinedUser);
        }
        // clear() runs before show() so that getData() builds its URL from the reset start point
        // rather than from a previous page.
        clear();
        show();
    }

    protected void show() {
        getActivity().setTitle(R.string.participationList);
        getRealActivity().setBarItemVisible(0);
        getData();
    }

    @Override
    protected FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();
    }

    @Override
    protected void setThrowArguments(Bundle args) {
        noticeCode = args.getInt("noticeCode");
    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        lvEventJoinedUser = (ListView) v.findViewById(R.id.lvEventJoinedUser);
    }

    public void getData() {
        // The 1 is passed unchanged as the helper's first argument; the paging values are read
        // from requestBundle at the moment of the call.
        String url = InitUrlHelper.getEventJoinedUserList(1, noticeCode, getRealActivity().getArtistID(), requestBundle.startPoint, requestBundle.displayCount);
        RequestArrayData.get().request(url, requestBundle, new RequestArrayDataListener<EventUserDTO>() {

            @Override
            public Object OnParseData(ArrayList<EventUserDTO> arrTemp, String rawJson) {
                return ParseHelper.getEventJoinedUserList(arrTemp, rawJson);
            }

            @Override
            public Object getPivot(ArrayList<EventUserDTO> arrTemp, int indexOfDataThatParsed) {
                return arrTemp.get(0).regTime;
            }
        });
    }

    /**
     * Requires onActivityCreated to have built requestBundle and the adapter first;
     * notifyDataSetChanged then redraws the now empty list.
     */
    public void clear() {
        requestBundle.reset();
        adapterEventJoinedUser.clear();
        adapterEventJoinedUser.notifyDataSetChanged();
    }

}
