/*
 * Reuses the collection list of Fm_Collection to pick where an item goes. The list is always the
 * signed-in user's, requested with the item's type and id, and the edit mode is not offered. A tap
 * on a collection that does not yet hold the item sends the insert request. On success the row is
 * marked and counted, and a dialog either shows that collection in place or closes the activity.
 */
package io.bluemoon.activity.scrap;

import android.os.Bundle;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.userpage.Fm_Collection;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ArtistImageDTO;
import io.bluemoon.db.dto.ScrapCollectionDTO;
import io.bluemoon.db.dto.ScrapItemDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.ScrapDialog;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;

/** The user's collections, to put an item (a post or a picture) into one; those that hold it are checked. */
public class Fm_ScrapItem extends Fm_Collection {
	private ScrapItemDTO itemDTO;
	private ArtistImageDTO imageDTO;

	@Override
	protected void setThrowArguments(Bundle args) {
		itemDTO = args.getParcelable(ScrapItemDTO.NAME);
		// Present only when the item is a picture; its url is then sent with the insert.
		imageDTO = args.getParcelable(ArtistImageDTO.CLASS_NAME);
		// The list is always the signed-in user's own, whatever user the arguments name.
		userID = MainUserCtrl.getInstance().userInfo.userIndex;
	}

	@Override
	protected boolean isModifiable() {
		return false;
	}

	@Override
	protected int getTitleRes() {
		return R.string.scrapToCollection;
	}

	@Override
	protected String getCollectionListUrl() {
		return InitUrlHelper.getCollectionList(userID, itemDTO.itemType.value, itemDTO.realID, requestBundle.startPoint, requestBundle.displayCount);
	}

	@Override
	public void onCollectionClicked(final ScrapCollectionDTO dto) {
		if (dto.isScrapped) {
			// A collection that already holds the item is not sent the item again.
			DialogUtil.getInstance().showToast(getActivity(), R.string.alreadyScrapped);
			return;
		}

		String url = InitUrlHelper.insertItemToCollection(dto.collectionID, itemDTO, imageDTO == null ? null : imageDTO.url);
		RequestData.get().request(url, new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				// The fragment may have been detached while the request ran, and a failed result
				// changes nothing.
				if (getActivity() == null || !RequestDataHelper.isSuccess(result))
					return;

				// The DTO is updated in place and its row redrawn without reloading, e.g. numItem
				// 4 becomes 5.
				dto.isScrapped = true;
				dto.numItem++;
				adapter.notifyItemChanged(dto);
				ScrapDialog.moveToScrapMain(getRealActivity(), new Fm_Dlg_Default.DlgYesNoListener() {
					@Override
					public void OnClick_Yes(Fm_Dlg_Default dlg) {
						getRealActivity().showCollection(dto);
					}

					@Override
					public void OnClick_No(Fm_Dlg_Default dlg) {
						getRealActivity().finish();
					}
				});
			}
		});
	}

	@Override
	public ScrapActivity getRealActivity() {
		return (ScrapActivity) getActivity();
	}
}
