/*
 * Feeds hashtag search results into the RecyclerView of one Fm_HashTagBoard tab, and fills post
 * rows through the hosting HashTagActivity's showHelper. Paging is driven by scrolling: while a
 * row near the end is bound, the adapter asks the fragment for the next page, gated by the
 * fragment's requestBundle. Rows are handled by view holder type: post rows, recommendation cards,
 * and Facebook or InMobi native ad entries. getPreLoadLink gives the superclass the first content
 * image of a post so it can be preloaded.
 */
package io.bluemoon.activity.hashtag;

import android.support.v7.recyclerview.IViewType;
import android.support.v7.recyclerview.RecyclerArrayPreLoadAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.TimelineMessageShowHelper;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.RecommendFeatureDTO;
import io.bluemoon.helper.FBNativeAdHelper;
import io.bluemoon.helper.IMNativeAdHelper;

import java.util.ArrayList;
import java.util.Timer;

public class AdapterHashTagSearchResult extends RecyclerArrayPreLoadAdapter<IViewType> {

    LayoutInflater inflater;
    private HashTagActivity activity;
    Fm_HashTagBoard fm;
    ArrayList<Timer> arrTimer = new ArrayList<>();

    public AdapterHashTagSearchResult(HashTagActivity activity, Fm_HashTagBoard fm, RecyclerView mRecyclerView) {
        super(activity, mRecyclerView);
        // The inflater comes from fm.getActivity(), so fm must already be attached to an activity
        // when this adapter is built.
        this.inflater = LayoutInflater.from(fm.getActivity());
        this.activity = activity;
        this.fm = fm;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Each item row is created as a post view, and its subviews are looked up once per holder.
        View v = inflater.inflate(R.layout.listitem_message, parent, false);
        return new VH_Message(v, activity.showHelper);
    }

    @Override
    public void onBindBodyViewHolder(RecyclerView.ViewHolder vh, int position) {

        // Prefetch window of ten rows. With 50 items, 50 - 10 = 40 < position, so binding
        // positions 41 to 49 calls fm.getData(). The request only goes out while
        // requestBundle.isCanGetData() is true.
        if (getItemCount() - 10 < position && fm.requestBundle.isCanGetData()) {
            fm.getData();
        }

        IViewType item = getItem(position);

        // Each branch casts the item to the DTO that matches the holder type, so a holder paired
        // with the wrong item type throws ClassCastException.
        if (vh instanceof VH_RecommendFeature) {
            ((VH_RecommendFeature) vh).bind((RecommendFeatureDTO) item);
        }
        else if (vh instanceof FBNativeAdHelper.VH_FBAd) {
            // Facebook native ad row
            FBNativeAdHelper.VH_FBAd vhFbAd = (FBNativeAdHelper.VH_FBAd) vh;

            FBNativeAdHelper.FBNativeAdDTO fbNativeAdDTO = (FBNativeAdHelper.FBNativeAdDTO) item;

            vhFbAd.show(this.activity, fbNativeAdDTO, this);
        }
        else if (vh instanceof IMNativeAdHelper.VH_IMAd) {
            // InMobi native ad row
            IMNativeAdHelper.VH_IMAd vhFbAd = (IMNativeAdHelper.VH_IMAd) vh;
            IMNativeAdHelper.IMNativeAdDTO imNativeAdDTO = (IMNativeAdHelper.IMNativeAdDTO) item;
            vhFbAd.show(this.activity, imNativeAdDTO, this);
        }
        else if (vh instanceof VH_Message && item instanceof MessageDTO) {
            TimelineMessageShowHelper.TimeLineViewHolder timeLineViewHolder = ((VH_Message) vh).timeLineViewHolder;
            activity.showHelper.showMessage(timeLineViewHolder, (MessageDTO) item, position);
            // Taps on the author image are routed through the activity with this row's message.
            activity.setIvUserClickListener(timeLineViewHolder.ivUser, (MessageDTO) item);
        }
    }

    @Override
    public String getPreLoadLink(int position) {
        String link = null;
        // Null for non-post rows or a null post, so only post images are preloaded.
        if (getItem(position) instanceof MessageDTO) {

            MessageDTO o = (MessageDTO) getItem(position);
            if (o != null) {
                link = o.getFirstContentImageLink();
            }
        }
        return link;
    }

    /** a post row, filled by the activity's TimelineMessageShowHelper */
    static class VH_Message extends RecyclerView.ViewHolder {
        TimelineMessageShowHelper.TimeLineViewHolder timeLineViewHolder;

        VH_Message(View v, TimelineMessageShowHelper showHelper) {
            super(v);
            // initView binds the row's subviews once, and later binds reuse this holder.
            timeLineViewHolder = showHelper.initView(v);
        }
    }

    class VH_RecommendFeature extends RecyclerView.ViewHolder {

        protected VH_RecommendFeature() {
            super(null);
        }

        TextView tvBody;
        View butNo;
        TextView butYes;

        /**
         * A null dto leaves the card untouched. Listeners are rebuilt on each bind, so they always
         * capture the row's current dto.
         */
        public void bind(final RecommendFeatureDTO dto) {
            if (dto != null) {
                tvBody.setText(dto.descText);
                butYes.setText(dto.butYseOfstrID);

                butYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dto.recommendFeatureListener.onYesClick();
                    }
                });

                butNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dto.recommendFeatureListener.onNoClick();
                        // After the listener is told "no", the card removes itself at its current
                        // position.
                        remove(getPosition());
                    }
                });
            }
        }
    }
}
