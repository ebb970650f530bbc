/*
 * Holds the header row of the message list, with its llLockMessage container looked up once for
 * binding code.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.daltator.fandomMainLibrary.R;

public class VH_MessageHeader extends RecyclerView.ViewHolder  {
    LinearLayout llLockMessage;
    public VH_MessageHeader(View v)
    {
        super(v);
        llLockMessage = (LinearLayout) v.findViewById(R.id.llLockMessage);
    }
}
