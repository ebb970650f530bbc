/*
 * RecyclerView holder for an image in a board detail view, exposing the image, a centred icon over
 * it and a loading view for the adapter to drive.
 */
package io.bluemoon.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltator.fandomMainLibrary.R;

public class VH_Image extends RecyclerView.ViewHolder {
    public ImageView ivImage;
    public ImageView ivCenterIcon;
    public View pbLoading;

    public VH_Image(View itemView) {
        super(itemView);
        ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
        ivCenterIcon = (ImageView) itemView.findViewById(R.id.ivCenterIcon);
        pbLoading = itemView.findViewById(R.id.pbLoading);
    }

    /**
     * Inflates unattached so RecyclerView can add the view itself.
     */
    public static VH_Image create(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.layout_board_item_image_in_detail, parent, false);
        return new VH_Image(v);
    }
}
