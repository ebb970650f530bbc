/*
 * Binds lock theme image styles into a RecyclerView as background or pivot tiles depending on
 * mode, loading each image from the local file cache or straight from its filename. In modify mode
 * each tile shows a delete button whose handler removes the item from arrBody. When the owner is
 * Fm_LockThemeCreate, deletion also toggles the list against its empty placeholder and updates
 * that fragment's background preview. Binding and deletion both call showRecyclerView, so the
 * placeholder follows the list size.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentBase;
import io.bluemoon.db.dto.LockThemeDTO;
import io.bluemoon.externalsource.FileCache;
import io.bluemoon.utils.GlideHelper;

import java.io.File;

public class AdapCreateImageStyle extends RecyclerArrayAdapter<LockThemeDTO.ImageStyle> {

    /**
     * Rebuilt on every bind for the item being bound and attached at once to that holder's delete
     * button, so each button keeps its own model.
     */
    private View.OnClickListener removeListener;
    private FragmentBase fm;
    private View.OnClickListener listener;
    /**
     * Also picks the layout and holder type; any value other than 0 creates a pivot holder.
     */
    int mode = 0;
    boolean local = false;
    boolean modify = false;

    /**
     * @param fm       Owning fragment
     * @param local    Local flag
     * @param mode     0: background images, 1: Pivot control
     * @param modify   Show delete buttons
     * @param listener Item click listener
     */
    public AdapCreateImageStyle(FragmentBase fm, boolean local, int mode, boolean modify,
                                View.OnClickListener listener) {
        this.fm = fm;
        this.listener = listener;
        this.mode = mode;
        this.local = local;
        this.modify = modify;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(mode == 0 ? R.layout.viewholder_lock_theme_bg
                        : R.layout.viewholder_lock_theme_pivot, parent,
                        false);
        // The shared listener goes on each item's root view, not on the delete button.
        if (listener != null)
            v.setOnClickListener(listener);

        RecyclerView.ViewHolder vh;
        if (mode == 0)
            vh = new VH_BG(v);
        else
            vh = new VH_Pivot(v);

        return vh;
    }

    @Override
    public void onBindBodyViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        final LockThemeDTO.ImageStyle model = getItem(position);

        // Binding any item of a non-empty list in the create fragment switches from the
        // placeholder to the list.
        if (fm instanceof Fm_LockThemeCreate && arrBody.size() > 0)
            showRecyclerView(true);

        // Delete 버튼 클릭 리너
        setRemoveListener(model);

        if (mode == 0 /*BG*/) {
            VH_BG vh = (VH_BG) viewholder;
            showBG(vh, model);

        } else if (mode == 1 /*Pivot*/) {
            VH_Pivot vh = (VH_Pivot) viewholder;
            showPivot(vh, model);

        }
    }

    private void showBG(VH_BG vh, final LockThemeDTO.ImageStyle model) {
        // For example, a local item with filename a.jpg loads a.jpg from the LockScreenBG cache
        // folder; otherwise a.jpg is passed to Glide as the source string.
        if (local) {
            String filename = model.filename;
            FileCache.CacheFolder cacheFolder = FileCache.CacheFolder.LockScreenBG;
            File f = FileCache.getInstance(fm.getActivity()).getFile(
                    cacheFolder, filename);
            GlideHelper.display(fm.getActivity(), f, vh.imgBg);
        } else {
            GlideHelper.display(fm.getActivity(), model.filename, vh.imgBg);
        }
        if (modify)
            vh.btnDelete.setVisibility(View.VISIBLE);
        else
            vh.btnDelete.setVisibility(View.GONE);

        vh.btnDelete.setOnClickListener(removeListener);
    }

    private void showPivot(VH_Pivot vh, final LockThemeDTO.ImageStyle model) {
        if (local) {
            String filename = model.filename;
            // Pivot images are read from their own cache folder, separate from backgrounds.
            FileCache.CacheFolder cacheFolder = FileCache.CacheFolder.LockScreenPivot;
            File f = FileCache.getInstance(fm.getActivity()).getFile(
                    cacheFolder, filename);
            GlideHelper.display(fm.getActivity(), f, vh.imgPivot);
        } else
            GlideHelper.display(fm.getActivity(), model.filename, vh.imgPivot);

        if (modify)
            vh.btnDelete.setVisibility(View.VISIBLE);
        else
            vh.btnDelete.setVisibility(View.GONE);
        vh.btnDelete.setOnClickListener(removeListener);

    }

    private void setRemoveListener(final LockThemeDTO.ImageStyle model) {
        removeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemRemoved(model);
                // Removes by object, not position, so the right item is dropped even if positions
                // shifted after this listener was built.
                arrBody.remove(model);
                if (fm instanceof Fm_LockThemeCreate && arrBody.size() == 0)
                    showRecyclerView(false);

                // In background mode the preview falls back to the cached file of the first
                // remaining image, or is cleared with null once none remain.
                if (mode == 0 && fm instanceof Fm_LockThemeCreate) {
                    if (arrBody.size() == 0) {
                        ((Fm_LockThemeCreate) fm).showMessageBG(null);
                    } else {
                        String filename = arrBody.get(0).filename;
                        FileCache.CacheFolder cacheFolder = FileCache.CacheFolder.LockScreenBG;
                        File f = FileCache.getInstance(fm.getActivity())
                                .getFile(cacheFolder, filename);
                        ((Fm_LockThemeCreate) fm).showMessageBG(f);
                    }
                }
            }
        };
    }

    /**
     * Casts fm to Fm_LockThemeCreate without checking, so callers must ensure the owner is that
     * fragment, as the instanceof guards in this class do.
     */
    public void showRecyclerView(boolean isShow) {
        if (mode == 0) {
            ((Fm_LockThemeCreate) fm).tvNoBg.setVisibility(isShow ?
                    View.GONE : View.VISIBLE);
            ((Fm_LockThemeCreate) fm).rvBG.setVisibility(!isShow ?
                    View.GONE : View.VISIBLE);

        } else if (mode == 1) {
            ((Fm_LockThemeCreate) fm).tvNoPivot.setVisibility(isShow ?
                    View.GONE : View.VISIBLE);
            ((Fm_LockThemeCreate) fm).rvPivot.setVisibility(!isShow ?
                    View.GONE : View.VISIBLE);
        }
    }
}
