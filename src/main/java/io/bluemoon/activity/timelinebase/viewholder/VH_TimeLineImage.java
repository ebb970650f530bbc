/*
 * Timeline row for image posts. create adds the image content layout into the common row's flItem
 * frame, and the constructor finds the image, a centered icon and a loading indicator. No binding
 * is done here, so callers fill these public fields directly.
 */
package io.bluemoon.activity.timelinebase.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;

public class VH_TimeLineImage extends VH_TimeLineCommon {

    public ImageView ivImage;
    public ImageView ivCenterIcon;
    public View pbLoading;

    public VH_TimeLineImage(TimeLineBaseActivity activity, View itemView) {
        super(activity, itemView);

        ivImage = (ImageView)itemView.findViewById(R.id.ivImage);
        // The value is in pixels, and ImageView applies a max height only when adjustViewBounds is
        // enabled.
        ivImage.setMaxHeight(400);
        ivCenterIcon = (ImageView)itemView.findViewById(R.id.ivCenterIcon);
        pbLoading = itemView.findViewById(R.id.pbLoading);
    }

    public static VH_TimeLineImage create(TimeLineBaseActivity activity, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = getCommonRootView(inflater, parent);
        FrameLayout fl = ((FrameLayout)v.findViewById(R.id.flItem));
        // The content is inflated unattached, then added at index 0 of flItem before construction
        // so the lookups above can find its views.
        View child = inflater.inflate(R.layout.layout_board_item_image, fl, false);
        fl.addView(child, 0);
        return new VH_TimeLineImage(activity, v);
    }


}
