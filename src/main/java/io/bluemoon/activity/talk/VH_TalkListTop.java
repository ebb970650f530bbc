/*
 * Builds the header of the talk list: a strip of hot talks plus section captions. `init` inflates
 * the layout and sets the "more" link from an HTML string resource. `addTalkList` fills the strip
 * with one `VH_Talk` row per DTO, and `setVisibility` switches between the normal header and the
 * search-result caption.
 */
package io.bluemoon.activity.talk;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.TalkDTO;

import java.util.ArrayList;

public class VH_TalkListTop extends RecyclerView.ViewHolder {

    public LinearLayout llHotTalk;
    public TextView tvMore;
    public View flHeaderHot;
    public View flHeaderNew;
    public View flHeaderSearch;

    public VH_TalkListTop(View itemView) {
        super(itemView);

        llHotTalk = (LinearLayout) itemView.findViewById(R.id.llHotTalk);
        tvMore = (TextView) itemView.findViewById(R.id.tvMore);

        flHeaderHot = itemView.findViewById(R.id.flHeaderHot);
        flHeaderNew = itemView.findViewById(R.id.flHeaderNew);
        flHeaderSearch = itemView.findViewById(R.id.flHeaderSearch);
    }

    /**
     * Returns null when there is no activity, so callers must check the result.
     */
    public static VH_TalkListTop init(final FandomBaseActivity activity, ViewGroup parent) {
        if(activity == null) return null;

        View view1 = activity.getLayoutInflater().inflate(R.layout.layout_talk_list_top, parent, false);
        VH_TalkListTop vh = new VH_TalkListTop(view1);

        // `Html.fromHtml` makes markup in the string resource render as styled text rather than
        // literal tags.
        vh.tvMore.setText(Html.fromHtml(activity.getString(R.string.moreHotTalk)));
        return vh;
    }

    /**
     * When `isFirst` is false, rows are appended after the existing ones, so a DTO passed twice
     * appears twice. A null `arrTalk` throws at `addAll`, because nothing here catches it.
     */
    public void addTalkList(FandomBaseActivity activity, Fm_TalkBoard fm, ArrayList<TalkDTO> arrTalk, boolean isFirst) {
        if(llHotTalk == null || activity == null) return;

        // 맨처음 호출이라면 모두 제거
        if (isFirst) {
            llHotTalk.removeAllViews();
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        ArrayList<TalkDTO> arr = new ArrayList<>();
        arr.addAll(arrTalk);
        for(TalkDTO dto : arr) {
            // Every DTO gets a newly created view and holder; rows in this strip are not recycled.
            View v = VH_Talk.getView(inflater, null);
            VH_Talk vhTalk = new VH_Talk(v);
            vhTalk.setDTO(activity, fm, dto);
            llHotTalk.addView(v);
        }
    }

    /**
     * 검색결과인 경우 Heat 표시 삭제 및 검색 캡션 표시
     */
    public void setVisibility(boolean isSearchResult) {
        // All five views are set in both branches, so switching either way leaves one consistent
        // state: only the search caption shows for search results, and everything else shows
        // otherwise.
        if(isSearchResult) {
            llHotTalk.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);
            flHeaderHot.setVisibility(View.GONE);
            flHeaderNew.setVisibility(View.GONE);
            flHeaderSearch.setVisibility(View.VISIBLE);
        }
        else {
            llHotTalk.setVisibility(View.VISIBLE);
            tvMore.setVisibility(View.VISIBLE);
            flHeaderHot.setVisibility(View.VISIBLE);
            flHeaderNew.setVisibility(View.VISIBLE);
            flHeaderSearch.setVisibility(View.GONE);
        }
    }

}
