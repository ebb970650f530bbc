/*
 * Shows the header of a collection page with a square cover, the collection name and its item
 * count. Tapping the header opens the modify dialog, but only for the collection's owner.
 */
package io.bluemoon.activity.scrap;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.ScrapCollectionDTO;
import io.bluemoon.dialog.ScrapDialog;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.L;
import io.bluemoon.utils.StringUtil;

public class VH_ScrapMainHeader  extends RecyclerView.ViewHolder{
    ImageView ivCover;
    TextView tvName;
    TextView tvNumItem;

    public VH_ScrapMainHeader(View v) {
        super(v);
        ivCover = (ImageView)v.findViewById(R.id.ivCover);
        tvName = (TextView) v.findViewById(R.id.tvName);
        tvNumItem = (TextView) v.findViewById(R.id.tvNumItem);
    }

    public static VH_ScrapMainHeader init(LayoutInflater inflater, ViewGroup parent){
        // attachToRoot is false so the RecyclerView attaches the header itself.
        return new VH_ScrapMainHeader(inflater.inflate(R.layout.listitem_scrap_main_header, parent, false));
    }

    public void setCollectionDTO(final ScrapActivity activity, final Fm_ScrapMain fm) {
        final ScrapCollectionDTO dto = fm.collectionDTO;
        if (activity != null && dto != null) {
            try {
                float width = DimUtil.getScreenWidth(activity);
                // Cover height equals the screen width, making it square.
                ivCover.getLayoutParams().height = (int) width;
                tvName.setText(dto.name);
                tvNumItem.setText(activity.getString(R.string.numItemInCollection, dto.numItem));

                // Without a cover image the cover is filled with the collection's own color
                // resource.
                if (!StringUtil.isEmpty(dto.coverImage)) {
                    GlideHelper.display(activity, dto.coverImage, ivCover);
                } else {
                    ivCover.setImageDrawable(new ColorDrawable(activity.getResources().getColor(dto.getCoverColorID())));
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // Only the owner of the collection may edit it; other users' taps do
                        // nothing.
                        if (MainUserCtrl.getInstance().isMe(dto.userID)) {
                            // fm.collectionDTO is read at click time, so the dialog gets the
                            // fragment's current collection rather than the one captured when
                            // binding.
                            ScrapDialog.modifyCollection(activity, fm, fm.collectionDTO);
                        }
                    }
                });
            } catch (Exception e) {
                L.p("VH_ScrapMainHeader.setCollectionDTO 에러  : " + e);
            }
        }
    }
}
