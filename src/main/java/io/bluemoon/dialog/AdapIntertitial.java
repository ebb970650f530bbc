/*
 * Adapts the JSON content adapter for the interstitial dialogs. Body rows bind nothing here, and
 * tapping an image opens it full screen through Fm_MessageFullImg in the same activity.
 */
package io.bluemoon.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.bluemoon.activity.timelinebase.Fm_MessageFullImg;
import io.bluemoon.base.AdapterJsonContent;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.ContentImage;

public class AdapIntertitial extends AdapterJsonContent<CommentDTO>{
	public AdapIntertitial(FandomBaseActivity activity, RecyclerView recyclerView){
		super(activity, recyclerView);
	}
	
	@Override
	public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
		
	}
	
	@Override
	public View.OnClickListener onImageClicked(final ContentImage contentImage){
		// The image is captured as final, so each listener opens the image it was built for.
		return new View.OnClickListener(){
			@Override public void onClick(View v){
				Fm_MessageFullImg.replaceFragment(activity, contentImage);
			}
		};
	}
}
