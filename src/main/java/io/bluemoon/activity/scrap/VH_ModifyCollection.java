/*
 * Provides the header row of a collection list that toggles the adapter's reorder mode. init
 * inflates the row and, when usable, sets a click that enters or leaves modification mode; leaving
 * it posts the new order only if the adapter flagged a change. setStatus swaps the edit and
 * confirm icons to match the current mode.
 */
package io.bluemoon.activity.scrap;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.helper.RequestDataHelper;

public class VH_ModifyCollection extends RecyclerView.ViewHolder {
    public boolean usable;
    public View butModify;
    public View ivModify;
    public View ivConfirm;

    public VH_ModifyCollection(View itemView) {
        super(itemView);
        butModify = itemView.findViewById(R.id.butModify);
        ivModify = itemView.findViewById(R.id.ivModify);
        ivConfirm = itemView.findViewById(R.id.ivConfirm);
    }

    /**
     * Returns null when activity is null; usable false hides the button and both icons.
     */
    public static VH_ModifyCollection init(FandomBaseActivity activity, final AdapterCollectionList adapter, ViewGroup parent, boolean usable) {
        VH_ModifyCollection vh = null;
        if (activity != null) {
            View view = activity.getLayoutInflater().inflate(R.layout.listitem_modify_collection, parent, false);
            vh = new VH_ModifyCollection(view);
            vh.usable = usable;

            if (vh.usable) {
                vh.butModify.setVisibility(View.VISIBLE);
                vh.butModify.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        if (adapter.isModificationMode) {
                            adapter.setModificationMode(false);

                            // The reorder request is built from adapter.arrBody and sent only when
                            // the order changed during this edit session.
                            if (adapter.isOrderUpdated) {
                                String url = InitUrlHelper.reorderCollection(adapter.arrBody);
                                RequestData.get().requestPost(url, new RequestDataListener() {
                                    @Override public void OnDownloadComplete(String result, String rawJson) {
                                        if(RequestDataHelper.isSuccess(result)){

                                        }
                                    }
                                });
                            }
                        } else {
                            // Clearing the flag on entry means only moves made in this session
                            // trigger the reorder request on exit.
                            adapter.isOrderUpdated = false;
                            adapter.setModificationMode(true);
                        }
                    }
                });
            } else {
                vh.butModify.setVisibility(View.GONE);
                vh.ivModify.setVisibility(View.GONE);
                vh.ivConfirm.setVisibility(View.GONE);
            }
        }
        return vh;
    }

    /**
     * Does nothing when the row is not usable or either icon view is missing.
     */
    public void setStatus(boolean isModificationMode) {
        if (usable) {
            if (ivModify != null && ivConfirm != null) {
                if (isModificationMode) {
                    ivModify.setVisibility(View.GONE);
                    ivConfirm.setVisibility(View.VISIBLE);
                } else {
                    ivModify.setVisibility(View.VISIBLE);
                    ivConfirm.setVisibility(View.GONE);
                }
            }
        }
    }
}
