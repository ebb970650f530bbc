/*
 * Gives the help and notice interstitials a shared dialog shell. Subclasses supply the DTO check,
 * title, contents, key, header string and do-not-show type, and this class builds the view from
 * them. onCreateView requires a FandomBaseActivity, removes the title and background, and then
 * initViews fills a RecyclerView with a title header followed by the content rows. Closing with
 * the do-not-show box checked writes a seen record whose kind depends on the type, and isShowCheck
 * reads that record back for the subclasses' filters.
 */
package io.bluemoon.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.DialogFragmentBase;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.Content;
import io.bluemoon.utils.Check;

import java.util.ArrayList;

public abstract class Fm_Dlg_InterstitialNoti_Base extends DialogFragmentBase{
	protected abstract boolean checkDTO();
	protected abstract String getTitle();
	protected abstract ArrayList<Content> getContents();
	protected abstract String getItemKey();
	protected abstract int getHeaderTitleRes();
	protected abstract int getDoNotShowType();
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews casts the host to FandomBaseActivity, so any other host is rejected here first
		// with a RuntimeException.
		if(!(this.getActivity() instanceof FandomBaseActivity)){
			throw new RuntimeException("Fm_Dlg_InterstitialNoti 는 FandomBaseActivity에서만 실행됩니다.");
		}
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// requestFeature has to run before the dialog window gets its content, so it is called
		// while the view is still being created.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.fm_dlg_interstitial_noti, null, false);
		initViews(v);	
		return v;
	}

	@SuppressWarnings("deprecation")
	public void initViews(View v){
		TextView tvHeaderTitle = (TextView)v.findViewById(R.id.tvHeaderTitle);
		tvHeaderTitle.setText(getHeaderTitleRes());
		
		RecyclerView rvContent = (RecyclerView)v.findViewById(R.id.rvContent);
		
		if(checkDTO()){
			rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
			AdapIntertitial adapter  = new AdapIntertitial((FandomBaseActivity)getActivity(), rvContent);
			rvContent.setAdapter(adapter);
			
			VH_NoticeTitle vh_noticeTitle = Fm_Dlg_InterstitialNoti_Base.VH_NoticeTitle.create(LayoutInflater.from(getActivity()), rvContent);
			vh_noticeTitle.setTitle(getTitle());
			// The title row is added as a header holder keyed 30, and the body rows come from
			// getContents through setContents.
			adapter.addHeaderViewHolder(30, vh_noticeTitle);
			adapter.setContents(getContents());

			final CheckBox cbDoNotShow = (CheckBox)v.findViewById(R.id.cbDoNotShow);
			View butClose = v.findViewById(R.id.butClose);
			butClose.setOnClickListener(new View.OnClickListener(){
				@Override 
				public void onClick(View v) {
					// Type 0 marks the key as first run done, and any other type marks it updated
					// today. An unchecked box records nothing, so the dialog can appear again.
					if(cbDoNotShow.isChecked()){
						if(getDoNotShowType() == 0){
							Check.setFirstRun(getItemKey());
						}else{
							Check.setUpdatedToday(getItemKey());
						}
					}
					Fm_Dlg_InterstitialNoti_Base.this.dismiss();
				}
			});
		}else{
			// Without a DTO the dialog closes at once, after setting the header but with no list
			// and no close handler.
			dismiss();
		}
	}
	
	public static boolean isShowCheck(int doNotShowType, String itemKey) {
		// Type 0 counts as shown once the key is no longer a first run. Other types count as shown
		// once the key is marked updated today, which matches what the close button writes.
		return doNotShowType == 0 ? !Check.isFirst(itemKey) : Check.isUpdatedToday(itemKey);
	}
    
    private static class VH_NoticeTitle extends RecyclerView.ViewHolder{
    	TextView tvTitle;
		public VH_NoticeTitle(View itemView){
			super(itemView);
			tvTitle = (TextView) itemView;
		}
		
		public void setTitle(String title){
			tvTitle.setText(title);
		}
		
		public static VH_NoticeTitle create(LayoutInflater inflater, ViewGroup parent){
			View v = inflater.inflate(R.layout.layout_noti_title, parent, false);
			return new VH_NoticeTitle(v);
		}
	}
}
