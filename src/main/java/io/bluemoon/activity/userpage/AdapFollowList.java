/*
 * Shows one row per FollowDTO with a profile image, a name and a follow toggle, and asks the
 * owning Fm_FollowList for the next page when rows near the end are drawn. Each row keeps its
 * looked-up views in a ViewHolder stored as the view's tag. Tapping the toggle sends a follow
 * request through the activity and shows a progress view while the request runs. When it finishes,
 * the row updates the DTO and the icon from the result and clears the other list's bundle.
 */
package io.bluemoon.activity.userpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.LocalUtil;

public class AdapFollowList extends ArrayAdapter<FollowDTO>{
	
	LayoutInflater inflater;
	ImageLoader imageLoader = ImageLoader.getInstance();
	Fm_FollowList fm;	
	RequestBundle<FollowDTO> bundle;
	UserPageBaseActivity activity;
	public AdapFollowList(UserPageBaseActivity activity, Fm_FollowList fm, RequestBundle<FollowDTO> bundle){
		super(activity, 0);
		this.inflater = LayoutInflater.from(activity);
		this.bundle = bundle;
		this.fm = fm;
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Prefetch runs only while the bundle says more data can be fetched: with 100 rows,
		// drawing position 91 gives 100 - 91 = 9 < 10, so the next page is requested.
		if(bundle.isCanGetData() && (getCount() - position) < 10){
			fm.getSetFollowList(bundle);
		}
		final ViewHolder viewHolder;
		
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_follow, parent, false);
			viewHolder.ivPf = (ImageView) convertView.findViewById(R.id.ivPf);
			viewHolder.butFollow  = convertView.findViewById(R.id.butFollow);
			viewHolder.ivFollow = (ImageView) convertView.findViewById(R.id.ivFollow);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.pbCommit = convertView.findViewById(R.id.pbCommit);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final FollowDTO dto = getItem(position);
		
		if(dto != null && viewHolder != null){				
			
			String imgUrl = LocalUtil.getFullProfileImgPath(dto.imgUrl, LocalUtil.Size.Medium);
			imageLoader.displayImage(imgUrl, viewHolder.ivPf, AUIL_Options.getUserProfileCircleOptions());
			viewHolder.tvName.setText(dto.name);
			// A recycled row may still show the progress view from an earlier item's request, so
			// every bind hides it first.
			viewHolder.pbCommit.setVisibility(View.GONE);
			
			// Entries with userIndex 0 and the signed-in user's own entry get no follow button.
			if(dto.userIndex == 0 || dto.userIndex == MainUserCtrl.getInstance().userInfo.userIndex){
				viewHolder.butFollow.setVisibility(View.GONE);
			}else{
				viewHolder.butFollow.setVisibility(View.VISIBLE);
				if(dto.isFollow)
					viewHolder.ivFollow.setImageResource(R.drawable.but_friends_list_following);
				else
					viewHolder.ivFollow.setImageResource(R.drawable.but_friends_list_follow);
				
				// The listener is set again on every bind so that it captures this position's dto
				// and viewHolder rather than those of the item the row last showed.
				viewHolder.butFollow.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						activity.requestFollow(dto.userIndex, new RequestDataListener() {
							
							@Override
							public void OnThreadStart() {
								// Progress visibility changes are posted through the fragment's
								// handler, so they run on that handler's thread and not on the
								// thread that calls the listener.
								fm.handler.post(new Runnable() { 
									@Override
									public void run() {
										viewHolder.pbCommit.setVisibility(View.VISIBLE);
									}
								});								
							}
							
							@Override
							public void OnThreadEnd() {
								fm.handler.post(new Runnable() { 
									@Override
									public void run() {
										viewHolder.pbCommit.setVisibility(View.GONE);
									}
								});	
								
							}
							
							@Override
							public void OnFail() {
								
							}
							
							@Override
							public void OnDownloadComplete(final String result, String rawJson) {
								// A result of "follow" sets the following icon and "unFollow" sets
								// the follow icon; any other string leaves the DTO unchanged and
								// shows an error toast.
								if("follow".equals(result)){
									dto.isFollow = true;
									viewHolder.ivFollow.setImageResource(R.drawable.but_friends_list_following);
								}else if("unFollow".equals(result)){
									dto.isFollow = false;
									viewHolder.ivFollow.setImageResource(R.drawable.but_friends_list_follow);
								}else{
									DialogUtil.getInstance().showToast(activity, R.string.unKnownErr);
								}
								// This runs for every result, including an unknown one, and resets
								// the other tab's bundle so that its list is fetched again.
								fm.clearAnother(bundle);
							}
						});						
					}
				});
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView ivPf, ivFollow;
		TextView  tvName;
		View butFollow, pbCommit;
	}
}
