/*
 * Holds the row that offers the shop and create entries.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.daltator.fandomMainLibrary.R;

public class VH_ThemeSetting extends RecyclerView.ViewHolder {
    LinearLayout llShop;
    LinearLayout llCreate;
    public VH_ThemeSetting(View v) {
        super(v);
        llShop = (LinearLayout) v.findViewById(R.id.llShop);
        llCreate = (LinearLayout) v.findViewById(R.id.llCreate);
    }

    /**
     * Both entries share one listener, so the handler must tell them apart, for example by
     * comparing the clicked view's id with R.id.llShop or R.id.llCreate.
     */
    public void setListener(View.OnClickListener listener) {
        llShop.setOnClickListener(listener);
        llCreate.setOnClickListener(listener);
    }
}
