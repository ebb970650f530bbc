/*
 * RecyclerView holder for a voice message in a board detail view, showing the star image, star
 * name, voice content and uploader. Its constructor hides the listen and confirm buttons and
 * applies TimelineMessageShowHelper's layout params once, so these settings hold for every later
 * bind of the holder.
 */
package io.bluemoon.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.TimelineMessageShowHelper;

public class VH_Voice extends RecyclerView.ViewHolder {
    public View vVoiceView;
    public ImageView ivStar;
    public TextView tvStarName;
    public TextView tvVoiceContent;
    public TextView tvUploader;

    public VH_Voice(Context context, View v) {
        super(v);
        vVoiceView = v.findViewById(R.id.vVoiceView);
        ivStar = (ImageView) v.findViewById(R.id.ivStar);
        tvStarName = (TextView) v.findViewById(R.id.tvStarName);
        tvVoiceContent = (TextView) v.findViewById(R.id.tvVoiceContent);
        tvUploader = (TextView) v.findViewById(R.id.tvUploader);
        // These buttons are only looked up to be hidden and are not kept as fields, so the adapter
        // cannot show them again.
        View butVoiceListen = v.findViewById(R.id.butVoiceListen);
        View butVoiceConfirm = v.findViewById(R.id.butVoiceConfirm);
        butVoiceListen.setVisibility(View.GONE);
        butVoiceConfirm.setVisibility(View.GONE);
        // Applied in the constructor, so it runs once per holder and not on each bind.
        TimelineMessageShowHelper.setVoiceLayoutParams(context, vVoiceView, tvStarName);
    }

    /**
     * Inflates from the given context without attaching; the same context is used for the layout
     * params.
     */
    public static VH_Voice create(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_board_item_voice_in_detail, parent, false);
        return new VH_Voice(context, v);
    }

}
