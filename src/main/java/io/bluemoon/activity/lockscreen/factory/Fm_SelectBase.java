/*
 * Runs a grid screen for one kind of lock-screen image, with subclasses supplying the adapter,
 * column count, picker request codes, image type, deletion and adding. prepareStart loads the
 * stored images from DBHandler on a worker thread into two parallel lists, then posts to the
 * main-thread handler to fill the adapter. The screen has two modes, switched only by modeChange.
 * In Select, tapping a cell toggles its flag and saves it to the database. In Delete, taps only
 * toggle the adapter's flag until the confirm bar's Delete button calls deleteFiles. The options
 * menu either toggles the mode or opens Fm_Dlg_SelectImage to add an image.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.dialog.Fm_Dlg_SelectImage;
import io.bluemoon.utils.ViewUtil;

import java.util.ArrayList;

/**
 * 아지트에서 쓰일 배경 또는 피벗이미지를 선택하는 프래그먼트.
 */
public abstract class Fm_SelectBase extends FragmentForReplace implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private GridView gvLsBGs;
	public TextView tvEmpty;

	private LinearLayout llDeleteConfirm;
	private Button butCancel, butDelete;
	private View vDiv;

	/**
	 * Filled together by DBHandler, with one flag per image at the same index.
	 */
	private ArrayList<LockScreenImgDTO> arrLsImg = new ArrayList<LockScreenImgDTO>();
	private ArrayList<Boolean> arrSelectFlag = new ArrayList<Boolean>();
	/**
	 * Starts in Select; modeChange is the only code that switches it.
	 */
	private LockScreenFactoryBaseActivity.Mode mode = LockScreenFactoryBaseActivity.Mode.Select;

	public AdapSelectBase selectAdapter;
	public int columCount, RC_PICK_FROM_FILE_LS, RC_SELECT_FROM_ARTISTIST;
	/**
	 * Stays 0 until a subclass sets a string resource for the picker's title.
	 */
	protected int pickerDialogTitle = 0;
	public LockScreenImgDTO.LsImgType lsImgType;

	public Fm_SelectBase() {
		super(R.layout.fm_lsf_select_img);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loading reads lsImgType, so it runs only after the subclass values are set.
		prepareStart();
		
		setHasOptionsMenu(true);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler();

	protected void prepareStart() {
		// Cleared first, so a repeated call reloads instead of appending duplicates.
		arrLsImg.clear();
		arrSelectFlag.clear();

		/**
		 * 아지트에서 사용되는 이미지들을 가져온다.
		 */
		new Thread() {
			public void run() {
				DBHandler.getInstance().getLockScreenImageList(true,
						lsImgType, arrLsImg, arrSelectFlag);

				handler.post(new Runnable() {

					@Override
					public void run() {
						// When nothing is loaded, the adapter and tvEmpty are left as they are.
						if (arrLsImg != null && arrLsImg.size() > 0) {
							tvEmpty.setVisibility(View.GONE);
							selectAdapter.clear();
							selectAdapter.addAll(arrLsImg, arrSelectFlag);
							selectAdapter.notifyDataSetChanged();
						}
					}
				});
			};
		}.start();
	}

	protected abstract void deleteFiles();

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.butBack) {
			getActivity().onBackPressed();
		} else if (id == R.id.butCancel) {
			// Cancel leaves delete mode without deleting anything; Delete hands the flagged items
			// to the subclass.
			modeChange();
		} else if (id == R.id.butDelete) {
			deleteFiles();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.lockscreen_factory, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.mRemoveLsImg) {
			modeChange();
		} else if (itemId == R.id.mAddLsImg) {
			// Adding always starts from Select mode, so the delete confirm bar is closed first.
			if (mode == LockScreenFactoryBaseActivity.Mode.Delete)
				modeChange();

			if (getActivity() != null) {
				// Passes both request codes and the activity's fandom info, so picked results can
				// be sent back for this image type.
				Fm_Dlg_SelectImage fm_Dlg_SelectImage = Fm_Dlg_SelectImage.newInstance(pickerDialogTitle,RC_PICK_FROM_FILE_LS,
						RC_SELECT_FROM_ARTISTIST, getRealActivity().getFandomInfoBaseDTO());
				fm_Dlg_SelectImage.show(getFragmentManager(), "listView");
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void initViews(LayoutInflater inflater, View v) {
		gvLsBGs = (GridView) v.findViewById(R.id.gvLsBGs);
		// An empty StateListDrawable as the selector removes the grid's default press highlight.
		gvLsBGs.setSelector(new StateListDrawable());

		// columCount and selectAdapter must already be set by the subclass when this runs.
		gvLsBGs.setNumColumns(columCount);
		gvLsBGs.setAdapter(selectAdapter);
		gvLsBGs.setOnItemClickListener(this);

		tvEmpty = (TextView) v.findViewById(R.id.tvEmpty);

		llDeleteConfirm = (LinearLayout) v.findViewById(R.id.llDeleteConfirm);
		butCancel = (Button) v.findViewById(R.id.butCancel);
		butDelete = (Button) v.findViewById(R.id.butDelete);

		butCancel.setOnClickListener(this);
		butDelete.setOnClickListener(this);

		vDiv = v.findViewById(R.id.vDiv);
	}

	/**
	 * Select to Delete shows the confirm bar and divider, sliding the bar in when the activity
	 * supplies aniSlideIn. Delete to Select hides both. Either way the adapter gets the new mode
	 * and redraws.
	 */
	protected void modeChange() {
		switch (mode) {
		case Select:
			mode = LockScreenFactoryBaseActivity.Mode.Delete;
			llDeleteConfirm.setVisibility(View.VISIBLE);
			vDiv.setVisibility(View.VISIBLE);

			if (getRealActivity() != null
					&& getRealActivity().aniSlideIn != null)
				llDeleteConfirm.startAnimation(getRealActivity().aniSlideIn);

			break;

		case Delete:
			mode = LockScreenFactoryBaseActivity.Mode.Select;
			vDiv.setVisibility(View.GONE);
			llDeleteConfirm.setVisibility(View.GONE);
			break;
		}

		selectAdapter.setMode(mode);
		selectAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int rawPosition,
			long id) {
		// Flips the adapter's flag at the tapped position and redraws only that cell. In Select
		// mode the new value is also written to the database on a worker thread, which is why dto
		// and flag are final.
		final LockScreenImgDTO dto = selectAdapter.getItem(rawPosition);
		final boolean flag = selectAdapter.getFlag(rawPosition);
		selectAdapter.setFlag(rawPosition, !flag);
		ViewUtil.redrawRow(gvLsBGs, dto);

		if (mode == LockScreenFactoryBaseActivity.Mode.Select) {
			new Thread() {
				public void run() {
					DBHandler.getInstance().updateLockScreenImageFlag(dto,!flag);
				};
			}.start();
		}
	}

	public abstract void addImgToList(Context context, Uri imageUri);

	@Override
	protected LockScreenFactoryBaseActivity getRealActivity() {
		// getActivity can return null while the fragment is detached, so callers such as
		// modeChange check the result.
		return (LockScreenFactoryBaseActivity) getActivity();
	}
}
