/*
 * Lists the users who liked an item, paging through the like-user endpoint with a RequestBundle.
 * setThrowArguments reads the item index, like category and artistID from the arguments, and
 * initViews finds the list view. onActivityCreated builds the adapter and bundle only while
 * isReset is set, then clears any earlier rows and shows the first page. Later pages are requested
 * by the adapter, which calls getData once the user scrolls near the end.
 */
package io.bluemoon.activity.timelinebase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.LikeUserDTO;
import io.bluemoon.db.dto.LikeUserPageDTO;
import io.bluemoon.db.dto.LikeUserPageDTO.LikeUserCategory;

import java.util.ArrayList;

public class Fm_LikeUserList extends FragmentForReplace {


    private ListView lvLikeUser;

    /**
     * Public so the adapter can check isCanGetData; it is null until onActivityCreated has run
     * once with isReset set.
     */
    public RequestBundle<LikeUserDTO> requestBundle;
    private AdapterLikeUser likeUserAdapter;


    /**
     * Read by the adapter when it opens a user page.
     */
    public String artistID;

    private long index;
    private LikeUserCategory likeUserCategory;


    public Fm_LikeUserList() {
        super(R.layout.fm_like_user_list);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and bundle are made once per reset and reused when the activity is created
        // again.
        if (isReset) {
            isReset = false;
            likeUserAdapter = new AdapterLikeUser(getActivity(), this);
            lvLikeUser.setAdapter(likeUserAdapter);
            requestBundle = new RequestBundle<LikeUserDTO>(getActivity(), lvLikeUser, likeUserAdapter);
        }

        // Resetting paging and emptying the adapter on every creation means the first page is
        // always loaded fresh.
        clear();
        show();
    }

    protected void show() {
        getActivity().setTitle(R.string.like);
        getRealActivity().setBarItemVisible(0);
        getData();
    }

    @Override
    protected FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();
    }

    @Override
    protected void setThrowArguments(Bundle args) {
        index = args.getLong("index");
        // The category travels as its ordinal under the enum's class name, so an index outside the
        // enum's range throws here.
        likeUserCategory = LikeUserCategory.values()[args.getInt(LikeUserCategory.class.getName())];
        artistID = args.getString("artistID");

    }

    @Override
    public void initViews(LayoutInflater inflater, View v) {
        lvLikeUser = (ListView) v.findViewById(R.id.lvLikeUser);
    }

    /**
     * Builds the page request from the bundle's current startPoint and displayCount; the bundle
     * has to exist before this is called.
     */
    public void getData() {
        LikeUserPageDTO dto = new LikeUserPageDTO();
        dto.category = likeUserCategory;
        dto.index = index;
        dto.startPoint = requestBundle.startPoint;
        dto.displayCount = requestBundle.displayCount;

        RequestArrayData.get().request(InitUrlHelper.getLikeUserList(dto), requestBundle,
                new RequestArrayDataListener<LikeUserDTO>() {

            @Override
            public Object OnParseData(ArrayList<LikeUserDTO> arrTemp, String rawJson) {
                return ParseHelper.getLikeUserList(arrTemp, rawJson);
            }

            @Override
            public Object getPivot(ArrayList<LikeUserDTO> arrTemp, int arraySize) {
                // The first downloaded item's registration date is used as the pivot.
                return arrTemp.get(0).regDate;
            }

        });
    }

    /**
     * Resets paging first and then empties the adapter and redraws, so the next getData asks for
     * the first page into an empty list.
     */
    public void clear() {
        requestBundle.reset();
        likeUserAdapter.clear();
        likeUserAdapter.notifyDataSetChanged();
    }
}
