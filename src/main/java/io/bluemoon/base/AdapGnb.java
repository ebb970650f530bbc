package io.bluemoon.base;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.utils.LocalUtil;
import io.bluemoon.values.Values;

import java.util.ArrayList;

/**
 * Supplies the rows of the side navigation menu as a list adapter. refreshGnbItems rebuilds the
 * item list from the fandom mode, the user's addicted state, the store type and the activity's
 * type. getView then draws each entry either as a separator or as an icon-and-label row.
 * isCombineFandom returns false, so the non-combined menu is the one built and no row gets the
 * home styling.
 */
public class AdapGnb extends BaseAdapter {

	Activity activity;	
	
	LayoutInflater inflater;
	ArrayList<GnbItem> arrGnbItems = new ArrayList<GnbItem>();
	
	public AdapGnb(Activity activity) {
		super();
		
		this.activity = activity;
		this.inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
		this.refreshGnbItems();
	}
	
	public void refreshGnbItems (){

		arrGnbItems.clear();
		// Notifies while the list is still empty; nothing in this method notifies again after the
		// items are added.
		notifyDataSetChanged();
		
		if (isCombineFandom()){//COMBINE_FANDOM
			
			// Without an addicted artist the combined menu is short. With one, Addicted comes
			// first and getView draws it as the highlighted home row.
			if (!MainUserCtrl.getInstance().hasAddicted()){
				arrGnbItems.add(GnbItem.MyStars);
				arrGnbItems.add(GnbItem.Favorite);
				arrGnbItems.add(GnbItem.Separator);
				arrGnbItems.add(GnbItem.LockScreen);
			} else {
				arrGnbItems.add(GnbItem.Addicted);//first one is Home
				arrGnbItems.add(GnbItem.Schedule);
				arrGnbItems.add(GnbItem.Picture);
				arrGnbItems.add(GnbItem.LockScreen);
				arrGnbItems.add(GnbItem.Separator);
				arrGnbItems.add(GnbItem.Voice);
				arrGnbItems.add(GnbItem.Video);
				arrGnbItems.add(GnbItem.Communicate);
				arrGnbItems.add(GnbItem.Album);
				arrGnbItems.add(GnbItem.Separator);
				arrGnbItems.add(GnbItem.MyStars);
			}
			
		} else {//NOT_COMBINE_FANDOM
			
			// The non-combined menu has nine rows here, two of them separators, plus OtherFandom
			// for any store other than the T store.
			arrGnbItems.add(GnbItem.Schedule);
			arrGnbItems.add(GnbItem.Picture);
			arrGnbItems.add(GnbItem.LockScreen);
			arrGnbItems.add(GnbItem.Separator);
			arrGnbItems.add(GnbItem.Communicate);
			arrGnbItems.add(GnbItem.Video);
			arrGnbItems.add(GnbItem.Voice);
			arrGnbItems.add(GnbItem.Album);
			arrGnbItems.add(GnbItem.Separator);
			if (Values.STORE_TYPE != Values.StoreType.T_STORE)
				arrGnbItems.add(GnbItem.OtherFandom);
			
		}
		
		// Added in every mode: ShareFandom only for a FandomGnbActivityForShare outside the T
		// store, then Setting always last. For example, a share activity in non-combined mode on
		// another store gets 9 + OtherFandom + ShareFandom + Setting = 12 rows.
		if (activity instanceof FandomGnbActivityForShare && Values.STORE_TYPE != Values.StoreType.T_STORE)
			arrGnbItems.add(GnbItem.ShareFandom);
		arrGnbItems.add(GnbItem.Setting);
		
	}
	
	@Override 
	public int getCount() {
		return arrGnbItems.size();
	}

	@Override
	public GnbItem getItem(int position) {
		return arrGnbItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever the list is rebuilt.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		// Rows are recycled and the holder caches their child views. Each branch below sets the
		// visibility of all three sections, because a reused view may keep the state of an earlier
		// row.
		if(null == convertView) {
			convertView	= inflater.inflate(R.layout.listitem_gnb_item, parent, false);
			
			viewHolder = new ViewHolder();
			viewHolder.vSeparator = convertView.findViewById(R.id.vSeparator);
			viewHolder.vMargin = convertView.findViewById(R.id.vMargin);
			viewHolder.vItem = convertView.findViewById(R.id.vItem);
			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			viewHolder.tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}		
		
		GnbItem item = getItem(position);
		if (item == GnbItem.Separator){
			viewHolder.vSeparator.setVisibility(View.VISIBLE);
			viewHolder.vMargin.setVisibility(View.GONE);
			viewHolder.vItem.setVisibility(View.GONE);
			convertView.setBackgroundResource(0);
		} else {
			viewHolder.vSeparator.setVisibility(View.GONE);
			viewHolder.vItem.setVisibility(View.VISIBLE);
			// Only the first row in combined mode gets the current-item background, white text and
			// home icon in place of the item's own icon.
			if (position == 0 && this.isCombineFandom()){
				viewHolder.vMargin.setVisibility(View.GONE);
				viewHolder.vItem.setBackgroundResource(R.drawable.but_bg_gnb_item_curr);
				viewHolder.tvCategory.setTextColor(Color.WHITE);
				viewHolder.ivIcon.setImageResource(R.drawable.icon_gnb_home_white);
			} else {
				viewHolder.vMargin.setVisibility(View.VISIBLE);
				viewHolder.vItem.setBackgroundResource(R.drawable.but_bg_gnb_item);
				// Opaque ARGB gray used for the text of ordinary rows.
				viewHolder.tvCategory.setTextColor(0xff8c8685);
				viewHolder.ivIcon.setImageResource(item.getIconId());
			}
			
			if (item != null){
				// The Addicted row shows the current artist's fandom name in place of its fixed
				// label.
				if (item == GnbItem.Addicted && MainUserCtrl.getInstance().hasAddicted()){
					String name = LocalUtil.convertNameToFandomName(activity, MainUserCtrl.getInstance().currAddictedDTO.artistName);
					viewHolder.tvCategory.setText(name);
				} else viewHolder.tvCategory.setText(item.getStringId());
			}
			
		}
		
		return convertView;
		
	}
	
	public class ViewHolder {
		View vSeparator;
		View vMargin;
		View vItem;
		ImageView ivIcon;
		TextView tvCategory;
	}
	
	private boolean isCombineFandom(){
		return false;
	}
	

}
