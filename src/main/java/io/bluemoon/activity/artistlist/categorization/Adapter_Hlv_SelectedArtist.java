/*
 * Backs a horizontal strip of the artists chosen so far, showing a circular thumbnail and a name
 * for each. A list passed in is used directly, so add, remove and clear change the caller's list.
 * As in the grid adapter, in group mode the first row is labeled as all members when its personal
 * ID equals its artist ID.
 */
package io.bluemoon.activity.artistlist.categorization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Hlv_SelectedArtist extends BaseAdapter
{
	public List<ArtistDTO> list;
	LayoutInflater inflater;
	ImageLoader imageLoader = ImageLoader.getInstance();
	boolean isGroup;

	public Adapter_Hlv_SelectedArtist(Context context, boolean isGroup, List<ArtistDTO> list)
	{
		inflater = LayoutInflater.from(context);
		// A null list is replaced by a new empty one, so the adapter never holds null.
		this.list = list == null ? new ArrayList<ArtistDTO>() : list;
		this.isGroup = isGroup;
	}

	public List<ArtistDTO> getList()
	{
		return list;
	}

	public void clear()
	{
		list.clear();
	}

	public void add(ArtistDTO dto)
	{
		list.add(dto);
	}

	public void remove(ArtistDTO dto)
	{
		// Removes by equals. None of the list methods here call notifyDataSetChanged, so callers
		// must do it after changing the list.
		list.remove(dto);
	}

	public void setGroupFlag(boolean isGroup)
	{
		this.isGroup = isGroup;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public ArtistDTO getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position is the ID, so IDs shift when items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_categorized_artist_selected, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivThum = (ImageView) convertView.findViewById(R.id.ivThum);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ArtistDTO dto = list.get(position);

		if (viewHolder != null && dto != null) {
			imageLoader.displayImage(dto.imageLink, viewHolder.ivThum, AUIL_Options.getUserProfileCircleOptions());
			// artistPersonalID of the first row must be non-null when isGroup is set.
			if (position == 0 && isGroup && dto.artistPersonalID.equals(dto.artistID)) { // 그룹일 경우면 첫번째 값에 모든 멤버가 들어간다.
				viewHolder.tvName.setText(R.string.allMembers);
			} else {
				viewHolder.tvName.setText(StringUtil.removeParenthesisAfter(dto.name));
			}
		}

		return convertView;
	}

	public class ViewHolder
	{
		ImageView ivThum;
		TextView tvName;
	}
}
