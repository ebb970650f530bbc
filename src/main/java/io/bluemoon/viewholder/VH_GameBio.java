/*
 * RecyclerView holder for a game bio block in a board detail view, which looks up its title,
 * profile image, score, description, game link and four rank labels once, for the adapter to fill.
 */
package io.bluemoon.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

public class VH_GameBio extends RecyclerView.ViewHolder {
    /**
     * Container of the whole game block, separate from the item root.
     */
    public ViewGroup vGame;

    public TextView title;
    public ImageView ivProfile;
    public TextView tvScore;
    public TextView tvDesc;
    public TextView gameUrl;
    /**
     * Always four labels, filled in order from part1 to part4, so index 0 is part1.
     */
    public TextView[] rank;

    public VH_GameBio(View v) {
        super(v);
        vGame = (ViewGroup) v.findViewById(R.id.vGame);

        title = (TextView) v.findViewById(R.id.title);
        ivProfile = (ImageView) v.findViewById(R.id.ivProfile);
        tvScore = (TextView) v.findViewById(R.id.tvScore);
        tvDesc = (TextView) v.findViewById(R.id.tvDesc);
        gameUrl = (TextView)v.findViewById(R.id.gameUrl);
        rank = new TextView[4];
        rank[0] = (TextView)v.findViewById(R.id.part1);
        rank[1] = (TextView)v.findViewById(R.id.part2);
        rank[2] = (TextView)v.findViewById(R.id.part3);
        rank[3] = (TextView)v.findViewById(R.id.part4);
    }

    /**
     * Inflates without attaching to parent, as RecyclerView needs, and wraps the result.
     */
    public static VH_GameBio create(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.layout_board_item_game_bio_in_detail, parent, false);
        return new VH_GameBio(v);
    }
}
