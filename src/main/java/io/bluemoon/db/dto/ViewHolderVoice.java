/*
 * Binds a voice content item to a row that shows the artist image, artist name, voice text and
 * uploader. Two factories build the row in different places. One nests the voice row inside a
 * framed base layout. The other inflates a scrap list item using an adapter's inflater and
 * activity. Both pass the root view to the constructor, which caches the four views, and show
 * fills them, loading the image through GlideHelper.
 */
package io.bluemoon.db.dto;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.scrap.AdapterItemList;
import io.bluemoon.utils.GlideHelper;

public class ViewHolderVoice extends ViewHolderContent<ContentVoice>{
	public ImageView ivStar;
	public TextView tvStarName;
	public TextView tvVoiceContent;
	public TextView tvUploader;
	
	@Override
	public void show(ContentVoice contentVoice){
		// The holder's activity is the context for the image load, and artistImage is what gets
		// loaded into ivStar.
		GlideHelper.display(activity, contentVoice.artistImage, ivStar);
		tvStarName.setText(contentVoice.artistName);
		tvVoiceContent.setText(contentVoice.voiceContent);
		tvUploader.setText(contentVoice.voiceUploader);
	}
	
	public ViewHolderVoice(FragmentActivity activity, View v) {
		super(activity, v);
		this.ivStar = (ImageView)v.findViewById(R.id.ivStar);
		this.tvStarName = (TextView)v.findViewById(R.id.tvStarName);
		this.tvVoiceContent = (TextView)v.findViewById(R.id.tvVoiceContent);
		this.tvUploader = (TextView)v.findViewById(R.id.tvUploader);
	}

	public static ViewHolderVoice createViewHolder(FragmentActivity activity, LayoutInflater inflater, ViewGroup parent){
		View v;
		FrameLayout parentLayout;
		// The voice row is inflated without attaching and then inserted at index 0, ahead of any
		// children the base frame already has. The holder wraps the frame, so the four view IDs
		// are found inside the nested row.
		parentLayout = (FrameLayout)inflater.inflate(R.layout.layout_add_message_added_item_base, parent, false);
		v = inflater.inflate(R.layout.listitem_voice_collection, parentLayout, false);
		parentLayout.addView(v, 0);
		return new ViewHolderVoice(activity, parentLayout);
	}
	
	public static ViewHolderVoice createViewHolder(AdapterItemList adapter, ViewGroup parent){
		View v;
		// Uses the adapter's shared inflater and activity instead of taking them as separate
		// arguments.
		v = adapter.inflater.inflate(R.layout.layout_scrap_item_voice, parent, false);
		return new ViewHolderVoice(adapter.activity, v);
	}
}
