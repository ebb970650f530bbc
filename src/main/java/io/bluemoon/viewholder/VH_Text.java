/*
 * RecyclerView holder for a plain text block in a board detail view, with one TextView.
 */
package io.bluemoon.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

public class VH_Text extends RecyclerView.ViewHolder {
    public TextView tvText;

    public VH_Text(View itemView) {
        super(itemView);
        tvText = (TextView) itemView.findViewById(R.id.tvText);
    }

    /**
     * Inflates unattached so RecyclerView adds the view itself.
     */
    public static VH_Text create(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.layout_board_item_text_in_detail, parent, false);
        return new VH_Text(v);
    }

}
