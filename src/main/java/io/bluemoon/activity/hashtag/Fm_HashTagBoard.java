/*
 * Shows one tab of hashtag posts in a RecyclerView backed by AdapterHashTagSearchResult, ordered
 * by orderBy. initViews builds the list, the adapter and a RequestBundle that holds paging state
 * for both. getData builds the URL from that bundle, the activity's artist ID, orderBy and
 * hashTagDTO, then loads a page through RequestArrayData. The adapter calls getData as the user
 * nears the end of the list. The activity calls onMessageChanged to reset paging and reload.
 */
package io.bluemoon.activity.hashtag;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataSelectingListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.HashTagDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.utils.GlideHelper;

import java.util.ArrayList;

public class Fm_HashTagBoard extends FragmentWithAllowBackPressed {
    /**
     * Row count at or above which clear() also empties Glide's memory cache.
     */
    private final int MAX_LIMIT_MESSAGE_COUNT_TO_CLEAR_MEMORY = 60;
    private int orderBy = 0;    // 0: 인기글, 1: 최신글

    HashTagDTO hashTagDTO;
    View tvEmpty;
    RecyclerView lvMessage;

    /**
     * Public because the adapter checks isCanGetData() on it before asking for more pages.
     */
    public RequestBundle<MessageDTO> requestBundle;
    AdapterHashTagSearchResult lvMessageAdapter;

    public Fm_HashTagBoard() {
        super(R.layout.fm_hashtag_board);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // isReset comes from the base fragment; clearing it here means this path loads the first
        // page only once per reset.
        if (isReset) {
            isReset = false;
            getData();
        }
    }

    @Override
    protected void setThrowArguments(Bundle bundle) {
        hashTagDTO = bundle.getParcelable(HashTagDTO.NAME);
        // getInt yields 0 when the key is absent, which selects popular order.
        orderBy = bundle.getInt("orderBy");
    }

    public void getData() {

        // With no activity the fragment is detached, so no request is made.
        if(getRealActivity() != null) {
            String url = InitUrlHelper.getHashTagPostList(requestBundle, getRealActivity().getArtistID(), orderBy, hashTagDTO);
            RequestArrayData.get().request(url, requestBundle, new RequestArrayDataSelectingListener<MessageDTO>() {

                @Override
                public void OnDownloadSuccess(RequestBundle<MessageDTO> requestBundle, ArrayList<MessageDTO> arrTemp, Object additionalDataFromParsing) {
                    super.OnDownloadSuccess(requestBundle, arrTemp, additionalDataFromParsing);

                    // Only an empty first page swaps the list for the empty text; an empty later
                    // page leaves the loaded rows visible.
                    if (requestBundle.isFirstRequest() && arrTemp.size() == 0) {
                        // 리스트는 보이지 않게 하고
                        lvMessage.setVisibility(View.GONE);
                        // 데이터가 없다고 나오게
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public Object OnParseData(ArrayList<MessageDTO> arrTemp, String response) {
                    return ParseHelper.getHashTagPostList(arrTemp, response);
                }

                @Override
                public Object getPivot(ArrayList<MessageDTO> arrTemp, int startIdx) {
                    // The pivot is the registTime of the first post in the downloaded page;
                    // arrTemp must be non-empty here or get(0) throws.
                    return arrTemp.get(0).registTime;
                }

                @Override
                public boolean isRemoveCondition(MessageDTO o) {
                    // Posts by users that DBHandler marks as denied are dropped from the page.
                    return DBHandler.getInstance().isDenyUser(o.userID);
                }

                @Override
                public void onRemovedAllData() {
                    // If every post in a page was filtered out, it fetches again so the list does
                    // not stop on an empty page.
                    getData();
                }
            });
        }
    }

    @Override
    protected void initViews(LayoutInflater inflater, View view) {
        tvEmpty = view.findViewById(R.id.tvEmpty);

        lvMessage = (RecyclerView) view.findViewById(R.id.lvMessage);
        lvMessage.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        lvMessageAdapter = new AdapterHashTagSearchResult(getRealActivity(), this, lvMessage);
        lvMessage.setAdapter(lvMessageAdapter);

        // The bundle ties paging to this list and adapter; parentNum 0 is sent with each request
        // built from it.
        requestBundle = new RequestBundle<>(getActivity(), lvMessage, lvMessageAdapter);
        requestBundle.put("parentNum", 0);
    }

    @Override
    protected HashTagActivity getRealActivity() {
        return (HashTagActivity) getActivity();
    }

    public void onMessageChanged() {
        // Paging is reset first, so getData fetches from the start rather than appending.
        clear();
        getData();
    }

    private void clear() {
        if (requestBundle != null) requestBundle.reset(true, false);

        // For example, 75 loaded rows meets the limit of 60 and frees image memory, while 30 rows
        // leaves the cache alone.
        if (lvMessageAdapter != null && lvMessageAdapter.getItemCount() >= MAX_LIMIT_MESSAGE_COUNT_TO_CLEAR_MEMORY) {
            GlideHelper.clearMemory(getActivity());
        }
    }
}
