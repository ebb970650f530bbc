/*
 * Opens the dialogs for managing scrap collections: a form for adding or renaming a collection,
 * delete confirmations for a collection or one of its items, and a yes/no prompt built on the
 * letsMoveToScrapMain string. The add and rename forms share VH_ScrapDialog and differ only in
 * title, in the prefilled DTO and in the DTO passed to setListener.
 */
package io.bluemoon.dialog;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.scrap.VH_ScrapDialog;
import io.bluemoon.activity.timelinebase.MoreDialogBase;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.db.dto.ScrapCollectionDTO;
import io.bluemoon.db.dto.ScrapItemDTO;
import io.bluemoon.utils.DialogUtil;

public class ScrapDialog extends MoreCommonDialog {
    public interface ScrapDialogListener extends MoreDialogBase.DeleteListener {
    }


    /**
     * The previous shared dialog is dismissed before the new one is stored, and listeners are
     * wired only after showing so they receive the new dialog. Touching outside does not close the
     * form, and this add form passes null where modifyCollection passes the edited DTO.
     */
    public static VH_ScrapDialog insertCollection(final FandomBaseActivity activity, final FragmentBase fm) {
        VH_ScrapDialog vh = VH_ScrapDialog.init(inflater);

        vh.tvTitle.setText(R.string.addScrapCollection);

        dismiss();

        dialog = DialogUtil.getInstance().showCustomDialog(activity, vh.itemView);
        // showCustomDialog can return null, so the flag is set only when a dialog came back;
        // setListener then receives that null.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }

        VH_ScrapDialog.setListener(vh, activity, fm, dialog, null);

        return vh;
    }

    public static VH_ScrapDialog modifyCollection(final FandomBaseActivity activity, final FragmentBase fm, ScrapCollectionDTO dto) {
        VH_ScrapDialog vh = VH_ScrapDialog.init(inflater);

        vh.tvTitle.setText(R.string.modifyScrapCollection);
        vh.setDTO(activity, dto);

        dismiss();

        dialog = DialogUtil.getInstance().showCustomDialog(activity, vh.itemView);
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }

        VH_ScrapDialog.setListener(vh, activity, fm, dialog, dto);

        return vh;
    }

    /**
     * Both delete entry points hand straight to the inherited confirmation dialog with the
     * caller's listener.
     */
    public static void deleteCollection(final FandomBaseActivity activity, ScrapCollectionDTO dto, MoreDialogBase.DeleteListener listener) {
        showDeleteConfirmDialog(activity, dto, listener);
    }

    public static void deleteItemFromCollection(final FandomBaseActivity activity, ScrapItemDTO dto, MoreDialogBase.DeleteListener listener) {
        showDeleteConfirmDialog(activity, dto, listener);
    }

    public static void moveToScrapMain(FandomBaseActivity activity, Fm_Dlg_Default.DlgYesNoListener listener) {
        DialogUtil.getInstance().showYesNoDialog(activity, 0, R.string.letsMoveToScrapMain, false, listener);
    }
}
