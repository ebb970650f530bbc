/*
 * Feeds a RecyclerView with image URLs, one item per URL, and loads each into its holder's image
 * view through GlideHelper. Every item view gets the same click listener from the caller, so the
 * caller must work out which item was tapped.
 */
package io.bluemoon.activity.linkparse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.utils.GlideHelper;

import java.util.ArrayList;

public class AdapterLinkImages extends RecyclerView.Adapter<VH_LinkImage> {
    private Context ctx;
    private ArrayList<String> items;
    private View.OnClickListener listener;

    public AdapterLinkImages(Context ctx, ArrayList modelData, View.OnClickListener listener) {
        this.ctx = ctx;
        this.items = modelData;
        this.listener = listener;
    }

    @Override
    public VH_LinkImage onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vh_item_link_image, viewGroup, false);
        // One shared listener serves all rows, and it receives the tapped view rather than a
        // position.
        itemView.setOnClickListener(listener);
        VH_LinkImage viewHolder = new VH_LinkImage(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final VH_LinkImage viewHolder, final int i) {
        String imgUrl = items.get(i);
        GlideHelper.display(ctx, imgUrl, viewHolder.ivImage);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Callers first map a clicked view to its adapter position, then read the URL here.
     */
    public String getItem(int position) {
        return items.get(position);
    }


}
