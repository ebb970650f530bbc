/*
 * Holds one background list item's image and delete button, found once when the item view is made
 * so binding needs no lookups.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.daltator.fandomMainLibrary.R;

public final class VH_BG extends RecyclerView.ViewHolder {
    ImageView imgBg;
    ImageView btnDelete;

    public VH_BG(View v) {
        super(v);
        imgBg = (ImageView) v.findViewById(R.id.imgBg);
        btnDelete = (ImageView) v.findViewById(R.id.btnDelete);
    }

}
