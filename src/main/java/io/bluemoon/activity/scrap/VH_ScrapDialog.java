/*
 * Holds the views of the dialog that creates or edits a scrap collection. init inflates the
 * layout, setDTO fills the title and cover when editing, and setListener attaches one click
 * listener that dispatches on view ID to upload a cover, remove it, submit, or cancel. Cover state
 * lives in coverImageUrl together with the visibility of flCover. Submitting sends an
 * insert-or-modify request and, on success or DUPLICATE, refreshes the calling fragment by its
 * type and dismisses the dialog.
 */
package io.bluemoon.activity.scrap;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.userpage.Fm_Collection;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ImageInfoDTO;
import io.bluemoon.db.dto.ScrapCollectionDTO;
import io.bluemoon.fileuploader.FileUploader;
import io.bluemoon.fileuploader.FileUploaderListener;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.StringUtil;

public class VH_ScrapDialog extends RecyclerView.ViewHolder {
    /**
     * -1 marks a new collection; setDTO replaces it with the edited collection's ID.
     */
    private long collectionID = -1;
    /**
     * null means no cover is chosen.
     */
    private String coverImageUrl = null;

    public TextView tvTitle;
    public View flCover;
    public ImageView ivCover;
    public View butAddCover;
    public View butDeleteCover;
    public EditText etTitle;
    public View butComplete;
    public View butCancel;

    public VH_ScrapDialog(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        flCover = itemView.findViewById(R.id.flCover);
        ivCover = (ImageView) itemView.findViewById(R.id.ivCover);
        butAddCover = itemView.findViewById(R.id.butAddCover);
        butDeleteCover = itemView.findViewById(R.id.butDeleteCover);
        etTitle = (EditText) itemView.findViewById(R.id.etTitle);
        butComplete = itemView.findViewById(R.id.butComplete);
        butCancel = itemView.findViewById(R.id.butCancel);
    }

    public static VH_ScrapDialog init(LayoutInflater inflater) {
        VH_ScrapDialog dialog = null;
        if (inflater != null) {
            // No parent is given because the view becomes dialog content.
            View view = inflater.inflate(R.layout.dialog_for_scrap, null, false);
            dialog = new VH_ScrapDialog(view);
        }
        return dialog;
    }

    /**
     * A null or empty URL behaves like removing the cover.
     */
    private void setCover(Context context, String coverImage) {
        if (coverImage == null || coverImage.length() <= 0) {
            unsetCover();
        } else {
            this.coverImageUrl = coverImage;
            GlideHelper.display(context, coverImageUrl, ivCover);
            flCover.setVisibility(View.VISIBLE);
            butAddCover.setVisibility(View.GONE);
        }
    }

    private void unsetCover() {
        coverImageUrl = null;
        flCover.setVisibility(View.GONE);
        ivCover.setBackgroundResource(R.color.ar_transparent);
        butAddCover.setVisibility(View.VISIBLE);
    }

    public void setDTO(FandomBaseActivity activity, ScrapCollectionDTO collectionDTO) {
        if (collectionDTO != null) {
            collectionID = collectionDTO.collectionID;
            // Clearing then appending leaves the cursor after the existing name.
            etTitle.setText("");
            etTitle.append(collectionDTO.name);
            setCover(activity, collectionDTO.coverImage);
        }
    }


    /**
     * Nothing is wired unless vh, activity and dialog are non-null; fm and collectionDTO may be
     * null.
     */
    public static void setListener(final VH_ScrapDialog vh, final FandomBaseActivity activity, final FragmentBase fm, final Dialog dialog, final ScrapCollectionDTO collectionDTO) {
        if (vh != null && activity != null && dialog != null) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    if (id == R.id.butAddCover || id == R.id.ivCover) {
                        // Tapping the add button or the cover itself starts an image upload; a
                        // multi-image result uses only the first element.
                        FileUploader.get().upload(activity, activity.getArtistID(), FileUploader.UploadImgType.Default, false, false, null,
                                new FileUploaderListener() {
                                    @Override
                                    public void OnCompleted(ImageInfoDTO imageInfoDTO) {
                                        if (imageInfoDTO != null) {
                                            vh.setCover(activity, imageInfoDTO.url);
                                        }
                                    }

                                    @Override
                                    public void OnCompleted(ImageInfoDTO[] imageInfoDTOs) {
                                        if (imageInfoDTOs != null && imageInfoDTOs.length > 0) {
                                            OnCompleted(imageInfoDTOs[0]);
                                        }
                                    }
                                });
                    } else if (id == R.id.butDeleteCover) {
                        vh.unsetCover();
                    } else if (id == R.id.butComplete) {
                        final View button = view;
                        // The button is disabled to block double submits and re-enabled on an
                        // empty title or when the response arrives.
                        button.setEnabled(false);
                        String title = vh.etTitle.getText().toString().trim();
                        if (StringUtil.isEmpty(title)) {
                            DialogUtil.getInstance().showToast(activity, activity.getString(R.string.insertTitle2));
                            button.setEnabled(true);
                            return;
                        }

                        // An edited DTO is mutated in place so the caller's object sees the new
                        // name and cover; collectionID always comes from the holder, so it stays
                        // -1 unless setDTO ran.
                        final ScrapCollectionDTO dto = (collectionDTO == null) ? new ScrapCollectionDTO() : collectionDTO;
                        dto.collectionID = vh.collectionID;
                        dto.name = title;
                        // The cover is sent only while the frame is visible and a URL is held;
                        // otherwise an empty string is sent.
                        if (vh.flCover.getVisibility() == View.VISIBLE && vh.coverImageUrl != null)
                            dto.coverImage = vh.coverImageUrl;
                        else
                            dto.coverImage = "";
                        String url = InitUrlHelper.insertOrModifyCollection(dto);
                        RequestData.get().request(url, new RequestDataListener() {
                            @Override
                            public void OnDownloadComplete(String result, String rawJson) {
                                button.setEnabled(true);

                                try {
                                    // DUPLICATE is handled like success; for any other result, or
                                    // when fm is null, the dialog stays open, and a null result
                                    // throws inside the try and is ignored.
                                    if ((result.equals("success") || result.equals("DUPLICATE")) && fm != null) {
                                        if (fm instanceof Fm_ScrapItem) {
                                            ((Fm_ScrapItem) fm).resetCollectionList();
                                        } else if (fm instanceof Fm_Collection) {
                                            ((Fm_Collection) fm).resetCollectionList();
                                        } else if(fm instanceof Fm_ScrapMain){
                                            ((Fm_ScrapMain)fm).onModifyCollection(dto);
                                        }
                                        dialog.dismiss();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else if (id == R.id.butCancel) {
                        dialog.dismiss();
                    }
                }
            };

            // The one listener serves all five views, telling them apart by ID.
            vh.butAddCover.setOnClickListener(listener);
            vh.butDeleteCover.setOnClickListener(listener);
            vh.butComplete.setOnClickListener(listener);
            vh.butCancel.setOnClickListener(listener);
            vh.ivCover.setOnClickListener(listener);
        }
    }
}
