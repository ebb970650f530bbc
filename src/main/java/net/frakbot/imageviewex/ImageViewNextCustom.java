/*
 * Hides the registered progress bar and image view once an image load succeeds, then shows this
 * view. It can also make this view clickable. setSubViews must be called before the load finishes,
 * or onSuccess has nothing to hide.
 */
package net.frakbot.imageviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class ImageViewNextCustom extends ImageViewNext{

	ProgressBar pb;
	ImageView iv;
	boolean isClickable;
	
	public ImageViewNextCustom(Context context) {
		super(context);
	}

	public ImageViewNextCustom(Context context, AttributeSet customAttrs) {
		super(context, customAttrs);
	}	


	@Override
	protected void onSuccess(byte[] image) {
		
		// The parent handles the loaded bytes first; only then do the sibling views change.
		super.onSuccess(image);
		
		if(pb != null) {
			pb.setVisibility(View.GONE);
		}
		
		if(iv != null) {
			iv.setVisibility(View.GONE);
		}
			
		setVisibility(View.VISIBLE);
		
		// This only ever enables clicking and never turns it off.
		if(isClickable) setClickable(true);
	}

	public void setSubViews(ProgressBar pb, ImageView iv){
		// Defaults to making the view clickable after a successful load.
		setSubViews(pb, iv, true);
	}
	
	public void setSubViews(ProgressBar pb, ImageView iv, boolean isClickable){
		this.pb = pb;
		this.iv = iv;		
		this.isClickable = isClickable;		
	}

}
