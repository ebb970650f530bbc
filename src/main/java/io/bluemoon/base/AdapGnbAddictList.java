/*
 * Lists the entries of MainUserCtrl's mpAddicted map in a drop-down-style list and appends one
 * final row that shows an "add" view instead of an entry. The constructor and refreshUserList copy
 * the map's values into the adapter, so later map changes appear only after refreshUserList is
 * called again. getCount reports one more row than stored items, and getView uses isAddAddictPos
 * to choose which layout parts to show.
 */
package io.bluemoon.base;

import android.app.Activity;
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
import io.bluemoon.db.dto.AddictedDTO;
import io.bluemoon.utils.LocalUtil;

public class AdapGnbAddictList extends ArrayAdapter<AddictedDTO> {
	
	LayoutInflater inflater;
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	public AdapGnbAddictList(Activity activity) {
		super(activity, 0);
		this.inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
		this.refreshUserList();
	}
	
	public void refreshUserList (){
		
		// Stops clear and each add from notifying the list separately, so the list gets one
		// notification once rebuilding is done.
		this.setNotifyOnChange(false);
		
		clear();
		MainUserCtrl ctrl = MainUserCtrl.getInstance();
		for (AddictedDTO user : ctrl.mpAddicted.values())
			add(user);
		
		notifyDataSetChanged();
		
	}
	
	public boolean isAddAddictPos (int position) {
		// getCount already includes the extra row, so with 3 entries the count is 4 and position 3
		// is the add row; with no entries, position 0 is.
		return (position == (this.getCount() - 1));
	}
	
	
	@Override
	public int getCount() {
		return super.getCount() + 1;// extra row for the add button
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		// Recycled rows may have been either row type, so every visibility is set again on each
		// call.
		if(null == convertView) {
			convertView	= inflater.inflate(R.layout.listitem_gnb_user, parent, false);
			
			viewHolder = new ViewHolder();
			viewHolder.ivUser = (ImageView) convertView.findViewById(R.id.ivUser);
			viewHolder.tvFandomName = (TextView) convertView.findViewById(R.id.tvFandomName);
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			viewHolder.vAddAddict = convertView.findViewById(R.id.vAddAddict);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}		
		
		if (isAddAddictPos(position)){
			viewHolder.vAddAddict.setVisibility(View.VISIBLE);
			viewHolder.ivUser.setVisibility(View.GONE);
			viewHolder.tvFandomName.setVisibility(View.GONE);
			viewHolder.tvUserName.setVisibility(View.GONE);
			
		} else {
			viewHolder.vAddAddict.setVisibility(View.GONE);
			viewHolder.ivUser.setVisibility(View.VISIBLE);
			viewHolder.tvFandomName.setVisibility(View.VISIBLE);
			viewHolder.tvUserName.setVisibility(View.VISIBLE);
			
			// Safe from going out of range because the add row, the only position past the stored
			// items, never reaches here.
			AddictedDTO dto = getItem(position);
			// Image and user name come from the signed-in user's info, not from dto; only the
			// artist name differs per row.
			imageLoader.displayImage(LocalUtil.getFullProfileImgPath(MainUserCtrl.getInstance().userInfo.imgUrl, LocalUtil.Size.Medium), viewHolder.ivUser, AUIL_Options.getUserProfileCircleOptions());
			viewHolder.tvFandomName.setText(dto.artistName);
			viewHolder.tvUserName.setText(MainUserCtrl.getInstance().userInfo.name);
		}
			
		return convertView;
		
	}
	
	/**
	 * Holds the row's looked-up child views in the row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		ImageView ivUser;
		TextView tvFandomName;
		TextView tvUserName;
		View vAddAddict;
		
	}
	
}
