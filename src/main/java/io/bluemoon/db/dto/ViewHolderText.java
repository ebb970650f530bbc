/*
 * Holds the body and read-more text views of a text content row. The row comes from inflating a
 * fresh scrap item layout or from wrapping a view that already exists. Both factories end in the
 * constructor, which looks up the two views once so later binding avoids repeated findViewById
 * calls.
 */
package io.bluemoon.db.dto;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

public class ViewHolderText extends ViewHolderContent<Content>{
	public TextView tvContent;
	public TextView tvReadMore;
	
	@Override
	public void show(Content contentText) {

	}
	
	public ViewHolderText(FragmentActivity activity, View itemView) {
		super(activity, itemView);
		
		this.tvContent = (TextView)itemView.findViewById(R.id.tvContent);
		this.tvReadMore = (TextView)itemView.findViewById(R.id.tvReadMore);
	}

	public static ViewHolderText init(FragmentActivity activity, ViewGroup parent){
		View v;
		v = activity.getLayoutInflater().inflate(R.layout.layout_scrap_item_text, parent, false);
		return new ViewHolderText(activity, v);
	}
	
	public static ViewHolderText initWithoutInflate(FragmentActivity activity, View v){
		// The view being wrapped may be hidden, so it is made visible before the holder takes it.
		v.setVisibility(View.VISIBLE);
		return new ViewHolderText(activity, v);
	}
}
