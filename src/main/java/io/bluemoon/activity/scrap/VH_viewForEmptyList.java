/*
 * Shows a placeholder row with a text message, shown or hidden as a whole through setVisibility.
 */
package io.bluemoon.activity.scrap;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;

public class VH_viewForEmptyList extends RecyclerView.ViewHolder {
    private TextView tvText;

    public VH_viewForEmptyList(View itemView) {
        super(itemView);
        tvText = (TextView)itemView.findViewById(R.id.tvText);
    }

    public static VH_viewForEmptyList init(FandomBaseActivity activity, ViewGroup parent){
        View v = activity.getLayoutInflater().inflate(R.layout.layout_view_for_empty_list, parent, false);
        return new VH_viewForEmptyList(v);
    }

    /**
     * GONE removes the row from layout instead of leaving blank space; both the row and its text
     * change together.
     */
    public void setVisibility(boolean usable){
        if(usable){
            itemView.setVisibility(View.VISIBLE);
            tvText.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            tvText.setVisibility(View.GONE);
        }
    }
}
