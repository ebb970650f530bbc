/*
 * Holds the views of one message row in a RecyclerView (frame, title, description and delete
 * button), each looked up once in the constructor so binding code can set them without searching
 * the row again.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

public class VH_Message extends RecyclerView.ViewHolder {
    RelativeLayout rlFrame;
    TextView tvMessageTitle;
    TextView tvMessageDesc;
    Button btnDelete;
    public VH_Message(View v) {
        super(v);
        rlFrame = (RelativeLayout) v.findViewById(R.id.rlFrame);
        tvMessageTitle = (TextView) v.findViewById(R.id.tvMessageTitle);
        tvMessageDesc = (TextView) v.findViewById(R.id.tvMessageDesc);
        btnDelete = (Button) v.findViewById(R.id.btnDelete);
    }
}
