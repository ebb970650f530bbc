/*
 * Shows a dimmed dialog listing the places an image can be picked from, and starts the chosen
 * picker for a result. newInstance stores the request codes and turns on both built-in sources
 * through the pickFrom bit mask. initViews turns that mask, plus any extra menu ids, into a list
 * of string resource ids, and the adapter also uses these ids as row ids. onItemClick compares the
 * tapped row's id with those string ids to start the gallery picker or an artist-list activity, or
 * hands any other id to the AddedMenuListener, and then closes the dialog. Results arrive in the
 * host activity under the stored request codes.
 */
package io.bluemoon.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.fileuploader.FilePicker;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "deprecation", "unused" })
public class Fm_Dlg_SelectImage extends DialogFragment implements AdapterView.OnItemClickListener {
	TextView tvTitle; 
	ListView lvBody;
	
	
	int titleId;
	String strTitle;
	
	AdapSelectImg baseAdapter;
	AddedMenuListener listener;
	
	static Uri imageUri = null;
	static Uri croppedImageUri = null;
	
	// pickFrom is a bit mask: bit 1 adds the gallery row and bit 2 adds the fandom album row.
	int requestSelectFromGallery, requestSelectFromFandomAlbum, pickFrom;
	// Extra string resource ids listed after the built-in rows; each id is also the value
	// AddedMenuListener.onCall receives.
	ArrayList<Integer> addedMenu = new ArrayList<Integer>();
	private FandomInfoBaseDTO dependFandomInfo = null;
	
	public static Fm_Dlg_SelectImage newInstance(int titleId, int requestSelectFromGallery, int requestSelectFromFandomAlbum, FandomInfoBaseDTO dependFandomInfo){
		Fm_Dlg_SelectImage instance = new Fm_Dlg_SelectImage();
		instance.titleId = titleId;
		instance.requestSelectFromGallery = requestSelectFromGallery;
		instance.requestSelectFromFandomAlbum = requestSelectFromFandomAlbum;
		instance.pickFrom = 3;	// gallery (1) | fandom album (2)
		instance.dependFandomInfo = dependFandomInfo;
		return instance;
	}
	
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.dialog_listview, null);
		
		// titleId 0 leaves strTitle null, so the title row stays hidden.
		if(titleId!=0) strTitle = getString(titleId);
		initViews(v);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// change dim color
		final Window window = getDialog().getWindow();
		WindowManager.LayoutParams windowParams = window.getAttributes();
		windowParams.dimAmount=0.6f;
		windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(windowParams);
	}
	
	
	public void initViews(View view){
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		lvBody = (ListView) view.findViewById(R.id.lvBody);
		
		// With pickFrom 3 both bits pass, so the list is gallery, then fandom album, then
		// addedMenu in order; with pickFrom 2 only the album row would appear.
		ArrayList<Integer> arrPickFrom = new ArrayList<Integer>();
		if((pickFrom & 1)!=0) arrPickFrom.add(R.string.selectFromGallery);
		if((pickFrom & 2)!=0) arrPickFrom.add(R.string.selectFromFandomAlbum);
		arrPickFrom.addAll(addedMenu);
		baseAdapter = new AdapSelectImg(getActivity(), arrPickFrom);
		lvBody.setAdapter(baseAdapter);
		lvBody.setOnItemClickListener(this);
		
		// Only null hides the title; an empty string would still show an empty title row.
		if(strTitle==null) tvTitle.setVisibility(View.GONE); else {tvTitle.setVisibility(View.VISIBLE); tvTitle.setText(strTitle); }
	}
	


	@Override
	public void onItemClick(AdapterView<?> parent, View v, int rawPosition, long id) {
		// Row ids are string resource ids (see AdapSelectImg.getItemId), so the cast back to int
		// loses nothing, and rows are told apart by id, not by position.
		int castId = (int)id;
		if(castId==R.string.selectFromGallery) {	// pick from gallery
			FilePicker.getInstance().pickFromGallery(getActivity(), requestSelectFromGallery);
		}else if(castId==R.string.selectFromFandomAlbum) {	// pick from Fandom Album
			// Without a fandom the global artist screen opens; with one, the artist list for that
			// fandom opens.
			if(dependFandomInfo == null) {
				selectFromGlobalArtistlist(requestSelectFromFandomAlbum);
			} else {
				// fandom depend to artist list
				selectFromDependArtistlist(requestSelectFromFandomAlbum);
			}
		}else if(listener!=null) {
			listener.onCall(castId);
		}
		// Every tap closes the dialog, including an extra-menu tap made while no listener is set.
		dismiss();
	}
	
	private void selectFromDependArtistlist(int requestSelectFromFandomAlbum) {
		Intent intent = new Intent("fandom.intent.action.fxFandom.ArtistListActivity");
		intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, dependFandomInfo);
		intent.putExtra("IS_SELECT_PICTURE_MODE", true);
		// The activity is started from the host activity rather than the fragment, so the result
		// reaches the activity's onActivityResult with the request code unchanged.
		this.getActivity().startActivityForResult(intent, requestSelectFromFandomAlbum);
		
	}

	protected void selectFromGlobalArtistlist(int requestCode) {
		// Uses the same select-picture flag as the fandom-specific path, but without a fandom
		// extra.
		Intent intent = new Intent("fandom.intent.action.fxFandom.EachStarActivity");
		intent.putExtra("IS_SELECT_PICTURE_MODE", true);
		this.getActivity().startActivityForResult(intent, requestCode);
	}
	
	
	/**
	 * Adapter for select image list view<br>
	 * Extends BaseAdapter
	 * */
	public class AdapSelectImg extends BaseAdapter {
		public List<Integer> list;
		Context context;
		
		
		public AdapSelectImg(Context context, List<Integer> list) {
			this.list = list;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Integer getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Returns the string resource id as the row id, which onItemClick relies on.
			return list.get(position);
			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null){
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.listitem_dlg_listview, parent, false);
			}
			int strId = getItem(position);
			// The cast requires the row layout's root to be a TextView; an id of 0 is not set as
			// text.
			if(strId!=0) ((TextView)convertView).setText(strId);
			
			return convertView;
		}
	}


	// Receives the string resource id of a tapped row that was added through addedMenu.
	public static interface AddedMenuListener {
		public void onCall(int uid);
	}
}
