/*
 * Shows albums in a pinned-header list, grouped into sections by album type. The albums arrive in
 * one flat list already sorted by type, and arrSectionPosition gives each section's size in order.
 * Positions inside a section are turned into flat indices by adding up the sizes of the sections
 * before it. Each header is named after the type of its section's first album.
 */
package io.bluemoon.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.db.dto.AlbumDTO;
import io.bluemoon.values.Values;

import java.util.ArrayList;

import za.co.immedia.pinnedheaderlistview.SectionedBaseArrayAdapter;

/**
 * The albums, one section for each album type (Values.ALBUM_TYPE) under a pinned header.
 * The albums come sorted by type; arrSectionPosition holds how many albums each section has.
 */
public class PinnedAlbumListViewAdapter extends SectionedBaseArrayAdapter<AlbumDTO> {

	/**
	 * Indexed in step with Values.ALBUM_TYPE: entry i is the label for type i.
	 */
	private static final int[] ALBUM_TYPE_TEXT = { R.string.album_type_regular, R.string.album_type_irregular,
			R.string.album_type_single, R.string.album_type_ownband, R.string.album_type_partcompil };

	/**
	 * Per-section album counts, not start offsets. Their sum should equal the list size for every
	 * row to resolve.
	 */
	private final Integer[] arrSectionPosition;
	private final LayoutInflater inflater;
	private final ImageLoader imageLoader = ImageLoader.getInstance();

	public PinnedAlbumListViewAdapter(Context context, ArrayList<AlbumDTO> arrayList, Integer[] arrSectionPosition) {
		super(context, arrayList);
		// A null array becomes empty, so the list then reports zero sections.
		this.arrSectionPosition = arrSectionPosition == null ? new Integer[0] : arrSectionPosition;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getSectionCount() {
		return arrSectionPosition.length;
	}

	@Override
	public int getCountForSection(int section) {
		return arrSectionPosition[section];
	}

	/**
	 * Walks the counts of the earlier sections to find the flat index. For example, with counts
	 * {3, 2, 4}, section 2 position 1 gives 3 + 2 + 1 = 6. An index past the list's end returns
	 * null.
	 */
	@Override
	public Object getItem(int section, int position) {
		int index = position;
		for (int s = 0; s < section; s++) {
			index += arrSectionPosition[s];
		}
		return index < list.size() ? list.get(index) : null;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an album row, since the same list also
		// recycles header views.
		if (convertView == null || convertView.getId() != R.id.llAlbumItem) {
			convertView = inflater.inflate(R.layout.listitem_album, parent, false);
		}
		AlbumDTO album = (AlbumDTO) getItem(section, position);
		// A null album leaves the row showing whatever a recycled view held before.
		if (album != null) {
			imageLoader.displayImage(album.imageLink, (ImageView) convertView.findViewById(R.id.ivAlbumImage));
			((TextView) convertView.findViewById(R.id.tvAlbumName)).setText(album.albumName);
			((TextView) convertView.findViewById(R.id.tvAlbumTitleSong)).setText(album.albumTitleSong);
			((TextView) convertView.findViewById(R.id.tvAlbumReleaseDate)).setText(album.albumReleaseDate);
		}
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		if (convertView == null || convertView.getId() != R.id.tvAlbumSection) {
			convertView = inflater.inflate(R.layout.listitem_album_section, parent, false);
		}
		// The header is derived from the section's first album. An empty or missing album leaves
		// the text empty.
		AlbumDTO first = (AlbumDTO) getItem(section, 0);
		String text = "";
		if (first != null && first.albumType != null) {
			text = first.albumType;
			// If no known type matches, the raw albumType string is shown as the header.
			for (int i = 0; i < Values.ALBUM_TYPE.length && i < ALBUM_TYPE_TEXT.length; i++) {
				if (Values.ALBUM_TYPE[i].equals(first.albumType)) {
					text = context.getString(ALBUM_TYPE_TEXT[i]);
					break;
				}
			}
		}
		((TextView) convertView).setText(text);
		return convertView;
	}
}
