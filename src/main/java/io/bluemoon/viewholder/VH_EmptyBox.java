/*
 * RecyclerView holder for a blank spacer row whose height and background the caller picks when
 * creating it.
 */
package io.bluemoon.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.utils.DimUtil;

public class VH_EmptyBox extends RecyclerView.ViewHolder {
    public VH_EmptyBox(View itemView) {
        super(itemView);
    }

    public static VH_EmptyBox create(LayoutInflater inflater, ViewGroup root, int heightDp, int resid) {
        VH_EmptyBox vh_emptyBox = new VH_EmptyBox(inflater.inflate(R.layout.listitem_empty_box, root, false));
        // The height is given in dp and turned into pixels; it is set on the layout params before
        // the row is laid out, so no requestLayout call is needed.
        vh_emptyBox.itemView.findViewById(R.id.view).getLayoutParams().height = (int) DimUtil.getPxByDp(heightDp);
        vh_emptyBox.itemView.findViewById(R.id.view).setBackgroundResource(resid);
        return vh_emptyBox;
    }
}
