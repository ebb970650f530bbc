/*
 * Shows the image files of one directory as a grid, lets the user toggle each image's selection,
 * and reports taps and long presses to the hosting activity through OnGridFragmentListener, whose
 * getSelectedUries list is the source of truth for what is selected. onActivityCreated builds the
 * view, the adapter and the listeners. onResume then reloads the files and rebuilds each item's
 * selected flag and selectedCount from that list. The menu's select action uses selectedCount to
 * either return through the listener or show a dialog. A LongClickProgressTouchListener drives the
 * inherited progress bar during long presses.
 */
package io.bluemoon.activity.write.pictureselect.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.daltator.fandomMainLibrary.R;
import com.bumptech.glide.Glide;

import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class GridFragment extends ProgressFragment {

	private OnGridFragmentListener mListener;
	private String directoryPath;

	/**
	 * The useActivityProgressBar flag makes ProgressFragment create the bar that the long-press
	 * touch listener animates; without it that bar stays null.
	 */
	public static GridFragment newInstance(String directoryPath) {
		GridFragment fragment = new GridFragment();
		Bundle args = new Bundle();
		args.putString("DirectoryPath", directoryPath);
		args.putBoolean("useActivityProgressBar", true);

		fragment.setArguments(args);
		return fragment;
	}

	public GridFragment() {
		super(R.layout.fragment_grid);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			directoryPath = getArguments().getString("DirectoryPath");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private GridView gridView;
	private GridViewAdapter adapter;
	private ArrayList<GridImageItem> model;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Setup runs only while the inherited isReset flag is true, and clearing it makes later
		// calls return early, so listeners and the adapter are not rebuilt over existing ones.
		if (isReset) {
			isReset = false;
		} else {
			return;
		}

		try {
			// The hosting activity must implement the listener; otherwise the cast fails and is
			// rethrown with a clearer message.
			mListener = (OnGridFragmentListener) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+ " must implement OnGridFragmentListener");
		}

		gridView = (GridView) getView().findViewById(R.id.grid_view);
		model = new ArrayList<>();
		// The adapter keeps this same list instance, so onResume's clear and addAll followed by
		// notifyDataSetChanged refresh the grid without a new adapter.
		adapter = new GridViewAdapter(getActivity(), model);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				GridImageItem model = (GridImageItem) parent
						.getItemAtPosition(position);

				// The listener is called before the flag flips, so it sees the item's old state.
				// The count uses that old state too: an unselected item adds 1 and then becomes
				// selected, and a selected item subtracts 1.
				mListener.onGridItemClickListener(model);
				selectedCount += model.selected ? -1 : 1;
				model.selected = !model.selected;
				adapter.notifyDataSetChanged();
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				mListener
						.onGridItemLongClickListener((GridImageItem) parent
								.getItemAtPosition(position));
				return true;
			}
		});
		// The touch listener always returns false, so the grid still handles the same events and
		// fires the click and long-click callbacks set above.
		gridView.setOnTouchListener(new LongClickProgressTouchListener(
				getActivity(), progressBar));
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().supportInvalidateOptionsMenu();
		// onResume relies on model, adapter and mListener from onActivityCreated, and replaces the
		// list contents on every resume, so files added or removed while paused appear.
		model.clear();
		model.addAll(getImageFileList());
		recalcSelectedState();
	}

	private int selectedCount;

	/**
	 * Each item marks itself from the listener's URIs and counts 1 if matched. For example, 3
	 * files with 2 matching URIs give a selectedCount of 2. An item matched by duplicate URIs
	 * still counts once, because setItemSelected returns at its first match.
	 */
	public void recalcSelectedState() {
		int count = 0;
		for (GridImageItem gridImageItem : model) {
			count += gridImageItem
					.setItemSelected(mListener.getSelectedUries()) ? 1 : 0;
		}
		selectedCount = count;
		Log.d("GridFragment", "Selected Count : " + selectedCount);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.artistlist, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Every item inflated from the shared menu resource is hidden, and only the select action
		// is shown again.
		for (int i = 0; i < menu.size(); i++) {
			menu.getItem(i).setVisible(false);
		}
		menu.findItem(R.id.select).setVisible(true);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { // Handle action buttons
		switch (item.getItemId()) {
		case R.id.select:
			// With nothing selected, a dialog with a no-op button is shown instead of leaving.
			// Every item, handled or not, still reaches the superclass.
			if (selectedCount > 0) {
				mListener.onBackPressed();
			} else {
				DialogUtil.getInstance().showSingleDialog(getActivity(), 0,
						getString(R.string.no_picture_selected), false, true,
						new Fm_Dlg_Default.DlgSingleListener() {
							@Override
							public void OnClick_Yes(Fm_Dlg_Default dlg) {
							}
						});
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	private ArrayList<GridImageItem> getImageFileList() {
		ArrayList<GridImageItem> ret = new ArrayList<GridImageItem>();

		// A null array from FileUtil gives an empty list. Entries that are not regular files or
		// fail the image check are skipped.
		File[] fileList = FileUtil.getFilesFromDir(directoryPath, 1);
		if (fileList != null) {
			for (File file : fileList) {
				if (file.isFile() && FileUtil.checkIfImageFile(file)) {
					GridImageItem model = new GridImageItem(file);
					ret.add(model);
				}
			}
		}
		return ret;
	}

	public interface OnGridFragmentListener {
		void onGridItemClickListener(GridImageItem gridImageItem);

		void onGridItemLongClickListener(GridImageItem parent);

		void onBackPressed();

		ArrayList<Uri> getSelectedUries();
	}

	public class GridImageItem {
		public File imageFile;
		public boolean selected = false;

		public GridImageItem(File imageFile) {
			this.imageFile = imageFile;
		}

		/**
		 * Matching compares Uri.getPath with File.getPath as exact strings, so differently written
		 * paths to the same file do not match. The result is both stored in selected and returned.
		 */
		public boolean setItemSelected(ArrayList<Uri> selectedUris) {
			for (Uri uri : selectedUris) {
				if (uri.getPath().equals(imageFile.getPath())) {
					return selected = true;
				}
			}
			return selected = false;
		}
	}

	private class GridViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<GridImageItem> model;

		public GridViewAdapter(Context context, ArrayList<GridImageItem> model) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.model = model;
		}

		@Override
		public int getCount() {
			return model.size();
		}

		@Override
		public GridImageItem getItem(int position) {
			return model.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridImageItem item = getItem(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_picture_square,
						parent, false);
			}

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.image_view);
			// Glide loads each file at 200 by 200 pixels into a view that may be recycled through
			// convertView.
			Glide.with(getActivity()).load(item.imageFile).override(200, 200)
					.into(imageView);
			View selectIndicator = (View) convertView
					.findViewById(R.id.select_indicator);
			// INVISIBLE rather than GONE keeps the indicator's layout space, so recycled cells
			// keep the same size.
			selectIndicator.setVisibility(item.selected ? View.VISIBLE
					: View.INVISIBLE);

			return convertView;
		}
	}
}
