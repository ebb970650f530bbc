/*
 * Holds the views of one lock theme card in a RecyclerView, all looked up once in the constructor.
 * These cover the title bar and its buttons, a preview built from background, pivot image, time
 * and date texts, a message area with a star profile image and name, and a download label.
 * setListener attaches the three click handlers for the card's actions; this class gives the other
 * views no handlers.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.makeramen.FRoundedImageView;

public final class VH_Theme extends RecyclerView.ViewHolder {

    RelativeLayout rlTitle;
    Button btnSetting;
    Button btnRemove;
    ImageView btnModifyTitle;

    FRoundedImageView flLsBG;
    FRoundedImageView ivLsPivot;
    FrameLayout vLsBgEmpty;
    TextView tvTitle;
    ImageView ivGoFandom;
    ImageView ivUnlock;

    LinearLayout llTime;
    TextView tvTime;
    TextView tvDate;

    RelativeLayout rlMessage;
    FrameLayout flStarPf;
    FRoundedImageView ivStarPf;
    TextView tvStarName;
    TextView tvMessage;

    TextView tvDownload;
    public VH_Theme(View v) {
        super(v);

        rlTitle = (RelativeLayout) v.findViewById(R.id.rlTitle);
        btnSetting = (Button) v.findViewById(R.id.btnSetting);
        btnRemove = (Button) v.findViewById(R.id.btnRemove);
        btnModifyTitle = (ImageView) v.findViewById(R.id.btnModifyTitle);

        flLsBG = (FRoundedImageView) v.findViewById(R.id.flLsBG);
        ivLsPivot = (FRoundedImageView) v.findViewById(R.id.ivLsPivot);
        vLsBgEmpty = (FrameLayout) v.findViewById(R.id.vLsBgEmpty);

        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        ivGoFandom = (ImageView) v.findViewById(R.id.ivGoFandom);
        ivUnlock = (ImageView) v.findViewById(R.id.ivUnlock);

        llTime = (LinearLayout) v.findViewById(R.id.llTime);
        tvTime = (TextView) v.findViewById(R.id.tvTime);
        tvDate = (TextView) v.findViewById(R.id.tvDate);

        rlMessage = (RelativeLayout) v.findViewById(R.id.rlMessage);
        flStarPf = (FrameLayout) v.findViewById(R.id.flStarPf);
        ivStarPf = (FRoundedImageView) v.findViewById(R.id.ivStarPf);

        tvStarName = (TextView) v.findViewById(R.id.tvStarName);
        tvMessage = (TextView) v.findViewById(R.id.tvMessage);
        tvDownload = (TextView) v.findViewById(R.id.tvDownload);
    }

    /**
     * Sends sListener to the setting button and rListener to the remove button. mTListener goes to
     * the whole title bar rather than to btnModifyTitle, so a tap anywhere on the title bar
     * triggers the title handler; passing null clears a handler.
     */
    public void setListener(View.OnClickListener sListener, View.OnClickListener rListener, View.OnClickListener mTListener) {
        btnSetting.setOnClickListener(sListener);
        btnRemove.setOnClickListener(rListener);
        rlTitle.setOnClickListener(mTListener);
    }
}
