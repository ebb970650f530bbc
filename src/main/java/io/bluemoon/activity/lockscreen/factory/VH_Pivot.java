/*
 * Holds one pivot image row in a RecyclerView: the image and its delete control, which here is an
 * ImageView rather than a Button.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.daltator.fandomMainLibrary.R;

public final class VH_Pivot extends RecyclerView.ViewHolder {
    ImageView imgPivot;
    ImageView btnDelete;

    public VH_Pivot(View v) {
        super(v);
        imgPivot = (ImageView) v.findViewById(R.id.imgPivot);
        btnDelete = (ImageView) v.findViewById(R.id.btnDelete);
    }

}
