/*
 * RecyclerView holder for a link preview in a board detail view. It exposes the outer layout, an
 * image frame with a type icon and divider, and title, description and URL texts, all looked up
 * once in the constructor.
 */
package io.bluemoon.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

public class VH_Link extends RecyclerView.ViewHolder {
    public RelativeLayout vLink;
    public View flImg;
    public LinearLayout llLink;

    public ImageView ivType;
    public View vImgDiv;
    public TextView tvTitle;
    public TextView tvDesc;
    public TextView tvUrl;

    public VH_Link(View v) {
        super(v);
        // Casts fix the layout's types: vLink must be a RelativeLayout and llLink a LinearLayout,
        // or a ClassCastException is thrown.
        vLink = (RelativeLayout) v.findViewById(R.id.vLink);
        flImg = v.findViewById(R.id.flImg);
        llLink = (LinearLayout) v.findViewById(R.id.llLink);

        ivType = (ImageView) v.findViewById(R.id.ivType);
        vImgDiv = v.findViewById(R.id.vImgDiv);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvDesc = (TextView) v.findViewById(R.id.tvDesc);
        tvUrl = (TextView) v.findViewById(R.id.tvUrl);
    }

    /**
     * Inflates unattached; RecyclerView attaches the view later.
     */
    public static VH_Link create(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.layout_board_item_link_in_detail, parent, false);
        return new VH_Link(v);
    }
}
