/*
 * Backs a grid of selectable artists for categorization and keeps each selection in the
 * ArtistDTO's own isSelected flag. Callers fill the list with add or addAll and toggle the flags.
 * They then read the selection through isSelectedSomething, isSelectedAll or setSelectedDTO.
 * withETC shifts which leading rows the select-all methods skip. In group mode the first row can
 * be labeled as all members.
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

public class Adapter_Gv_ArtistList extends BaseAdapter
{
	public List<ArtistDTO> list = new ArrayList<ArtistDTO>();
	ImageLoader imageLoader = ImageLoader.getInstance();
	LayoutInflater inflater;
	boolean isGroup;
	boolean withETC;
	Context context;

	public Adapter_Gv_ArtistList(Context context, boolean isGroup, boolean withETC)
	{
		this.isGroup = isGroup;
		this.context = context;
		this.withETC = withETC;
		inflater = LayoutInflater.from(context);
	}

	public boolean isSelectedSomething()
	{
		for (ArtistDTO dto : list) {
			if (dto.isSelected) {
				return true;
			}
		}

		return false;
	}

	public void setSelectedDTO(List<ArtistDTO> target)
	{
		// The target is cleared first, so afterwards it holds only the selected artists, in grid
		// order.
		target.clear();
		for (ArtistDTO dto : list) {
			if (dto.isSelected) {
				target.add(dto);
			}
		}
	}

	public void setGroupFlag(boolean isGroup)
	{
		this.isGroup = isGroup;
	}

	public boolean isSelectedAll()
	{
		boolean isSelectAll = true;
		int size = list.size();
		// Leading rows are skipped in the check: the first two with withETC, otherwise the first
		// one. A list made up only of those rows counts as all selected.
		int index = withETC ? 2 : 1;

		for (int i = index; i < size; i++) {
			if (!list.get(i).isSelected) {
				isSelectAll = false;
				break;
			}
		}

		return isSelectAll;
	}

	public void setSelectAll(boolean value)
	{
		// Starts at index 1 with withETC, otherwise at 0; e.g. with withETC true and five rows,
		// rows 1 to 4 are set.
		int index = withETC ? 1 : 0;
		for (int i = index; i < list.size(); i++) {
			list.get(i).isSelected = value;
		}
	}

	public List<ArtistDTO> getList()
	{
		return list;
	}

	public void addAll(List<ArtistDTO> arr)
	{
		list.addAll(arr);
	}

	public void add(ArtistDTO dto)
	{
		list.add(dto);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_categorized_artist, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivThum = (ImageView) convertView.findViewById(R.id.ivThum);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ArtistDTO dto = list.get(position);
		if (viewHolder != null && dto != null) {
			// Rows whose tagPresetID is 786 get a bundled drawable as their image, written back
			// into the DTO so later reads see it too.
			if (dto.tagPresetID == 786) {
				dto.imageLink = "drawable://" + R.drawable.icon_feel;
			}

			// Loaded through the shared ImageLoader into the possibly recycled view, so the row
			// shows its own image.
			imageLoader.displayImage(dto.imageLink, viewHolder.ivThum, AUIL_Options.getRoundedOptions(context, 2));

			// Only the first row can qualify, and artistPersonalID must be non-null when isGroup
			// is set.
			if (position == 0 && isGroup && dto.artistPersonalID.equals(dto.artistID)) { // 그룹일 경우면 첫번째 값에 모든 멤버가 들어간다.
				viewHolder.tvName.setText(R.string.allMembers);
			} else {
				viewHolder.tvName.setText(StringUtil.removeParenthesisAfter(dto.name));
			}

			// The check icon shows isSelected through the view's selected state.
			viewHolder.ivCheck.setSelected(dto.isSelected);
		}

		return convertView;
	}

	public class ViewHolder
	{
		ImageView ivThum;
		TextView tvName;
		ImageView ivCheck;
	}
}
