/*
 * Timeline row for a voice-collection item. create places the voice collection layout in the
 * common row's flItem frame, and the constructor finds the star image, star name, voice text and
 * uploader views. It hides that layout's listen and confirm buttons, then lets
 * TimelineMessageShowHelper.setVoiceLayoutParams set the layout of the voice view and star name.
 */
package io.bluemoon.activity.timelinebase.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;
import io.bluemoon.activity.timelinebase.TimelineMessageShowHelper;

public class VH_TimeLineVoice extends VH_TimeLineCommon {
    public ImageView ivStar;
    public TextView tvStarName;
    public TextView tvVoiceContent;
    public TextView tvUploader;
    public View vVoiceView;

    public VH_TimeLineVoice(TimeLineBaseActivity activity, View v) {
        super(activity, v);

        ivStar = (ImageView)v.findViewById(R.id.ivStar);
        tvStarName = (TextView)v.findViewById(R.id.tvStarName);
        tvVoiceContent = (TextView)v.findViewById(R.id.tvVoiceContent);
        tvUploader = (TextView)v.findViewById(R.id.tvUploader);
        View butVoiceListen = v.findViewById(R.id.butVoiceListen);
        View butVoiceConfirm = v.findViewById(R.id.butVoiceConfirm);
        // The two buttons are kept only as locals and hidden once at construction, so no binding
        // code can show them again through this holder.
        butVoiceListen.setVisibility(View.GONE);
        butVoiceConfirm.setVisibility(View.GONE);
        vVoiceView = v.findViewById(R.id.vVoiceView);
        // Runs only after vVoiceView and tvStarName have been found, since it is passed both. It
        // is the one constructor among these row types that uses the activity argument.
        TimelineMessageShowHelper.setVoiceLayoutParams(activity, vVoiceView, tvStarName);
    }

    public static VH_TimeLineVoice create(TimeLineBaseActivity activity, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = getCommonRootView(inflater, parent);
        FrameLayout fl = ((FrameLayout)v.findViewById(R.id.flItem));
        View child = inflater.inflate(R.layout.listitem_voice_collection, fl, false);
        fl.addView(child, 0);
        return new VH_TimeLineVoice(activity, v);
    }
}
