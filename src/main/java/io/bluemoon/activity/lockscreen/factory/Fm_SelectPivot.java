/*
 * Fills in the pivot-image version of the shared picker screen: a three-column grid over the
 * LockScreenPivot folder, picker request codes 111 and 113, and the Pivot image type. Deletion
 * matches the background screen except that each image has only one file to remove. Adding saves
 * the picked image through LockScreenHelper and appends it to the grid.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.externalsource.FileCache;
import io.bluemoon.utils.DialogUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 잠금화면 만들기시 피벗 이미지 설정시 사용되는 프래그먼트.
 */
public class Fm_SelectPivot extends Fm_SelectBase {

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(R.string.lockScreenFactory_Pivot);
	}

	@Override
	protected void initValuesBeforeInitviews() {
		pickerDialogTitle = R.string.lockScreenFactory_Pivot;
		// The adapter reads the full-size pivot folder directly, since pivot images have no
		// separate thumbnails.
		selectAdapter = new AdapSelectPivot(getActivity(),
				FileCache.CacheFolder.LockScreenPivot);
		columCount = 3;
		RC_PICK_FROM_FILE_LS = 111;
		RC_SELECT_FROM_ARTISTIST = 113;
		lsImgType = LockScreenImgDTO.LsImgType.Pivot;
	}

	@Override
	protected void deleteFiles() {
		DialogUtil.getInstance().showProgressDialog(getActivity(),
				R.string.committing);
		/**
		 * DB 및 디스크에 있는 파일 삭제.
		 */
		new Thread() {
			public void run() {

				try {
					// Positions are gathered before any removal, so getItem still sees the
					// original order.
					ArrayList<Boolean> arr = selectAdapter.arrDeleteFlag;
					ArrayList<Integer> arrPositions = new ArrayList<Integer>();

					int i;

					for (i = 0; i < arr.size(); i++) {
						if (arr.get(i))
							arrPositions.add(i);
					}

					ArrayList<LockScreenImgDTO> arrDelDTOs = new ArrayList<LockScreenImgDTO>();
					for (int i2 : arrPositions) {
						arrDelDTOs.add(selectAdapter.getItem(i2));
					}

					for (LockScreenImgDTO lockScreenImgDTO : arrDelDTOs) {
						String fName = lockScreenImgDTO.getFilename();

						DBHandler.getInstance().deleteLockScreenImage(
								lockScreenImgDTO);

						// Only one file per image is deleted, in LockScreenPivot, and only if it
						// exists.
						File ori = FileCache.getInstance(getActivity())
								.getFile(FileCache.CacheFolder.LockScreenPivot, fName);

						if (ori.exists())
							ori.delete();
					}

					selectAdapter.removeAll(arrDelDTOs);

					handler.post(new Runnable() {

						@Override
						public void run() {
							modeChange();

							if (selectAdapter.size() == 0)
								tvEmpty.setVisibility(View.VISIBLE);
						}
					});
				} finally {
					// Placed in finally so the progress dialog closes even if deletion throws.
					handler.post(new Runnable() {

						@Override
						public void run() {
							DialogUtil.getInstance().dismissProgressDialog();
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void addImgToList(Context context, Uri imageUri) {
		LockScreenHelper.saveImg_Pivot(context, imageUri, handler, new LockScreenHelper.SaveImgListener() {

			@Override
			public void OnSuccess(LockScreenImgDTO dto) {
				// Appends the saved image and hides the empty label if it was showing.
				selectAdapter.add(dto);
				selectAdapter.notifyDataSetChanged();

				if (tvEmpty.isShown())
					tvEmpty.setVisibility(View.GONE);
			}
		});
	}
}
