/*
 * Binds a list of album songs to the rows of a ListView. Each row shows the song and singer names
 * from its AlbumSongDTO, the image of the one shared AlbumDTO as its thumbnail, and a striped
 * background. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package io.bluemoon.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.db.dto.AlbumDTO;
import io.bluemoon.db.dto.AlbumSongDTO;

import java.util.ArrayList;
import java.util.List;

public class AlbumSongListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the same ArrayList given to the constructor, so clear() also empties the caller's
	 * list, and the caller's changes show up here.
	 */
	public List<AlbumSongDTO> list;

	public AlbumDTO albumDTO;

	ImageLoader imageLoader = ImageLoader.getInstance();

	public AlbumSongListAdapter(Context context,
			ArrayList<AlbumSongDTO> arrayList, AlbumDTO albumDTO) {
		this.context = context;
		this.list = arrayList;
		this.albumDTO = albumDTO;
	}

	public void clear() {
		this.list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the row slot and not the song when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Only a new row is inflated and searched for its child views; a recycled row reuses the
		// holder saved in its tag.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.listitem_album_song,
					parent, false);

			holder = new ViewHolder();

			holder.llAlbumSongLink = (LinearLayout) convertView
					.findViewById(R.id.llAlbumSongLink);
			holder.ivAlbumSongThumnail = (ImageView) convertView
					.findViewById(R.id.ivAlbumSongThumnail);
			holder.tvAlbumSongTitle = (TextView) convertView
					.findViewById(R.id.tvAlbumSongTitle);
			holder.tvAlbumSongSinger = (TextView) convertView
					.findViewById(R.id.tvAlbumSongSinger);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry returns the view without rebinding it, so a recycled row keeps what it
		// showed before.
		if (holder != null && list.get(position) != null) {

			
			// Every row gets the same image, the album's imageLink, whatever the song.
			String youtubeLink = albumDTO.imageLink;
			imageLoader.displayImage(youtubeLink, holder.ivAlbumSongThumnail);

			holder.llAlbumSongLink.setVisibility(View.GONE);
			holder.tvAlbumSongTitle.setText(list.get(position).songName);
			holder.tvAlbumSongSinger.setText(list.get(position).singerName);

			// Position 0 gets lv_item2_selector, 1 gets lv_item1_selector and 2 gets
			// lv_item2_selector again, which gives striped rows.
			if (position % 2 == 1) {
				convertView.setBackgroundResource(R.drawable.lv_item1_selector);
			} else {
				convertView.setBackgroundResource(R.drawable.lv_item2_selector);
			}

		}
		return convertView;
	}

	public class ViewHolder {
		LinearLayout llAlbumSongLink;
		ImageView ivAlbumSongThumnail;
		TextView tvAlbumSongTitle;
		TextView tvAlbumSongSinger;
	}

}
