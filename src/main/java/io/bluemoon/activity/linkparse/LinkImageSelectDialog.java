/*
 * Shows a dialog that lays out a list of image URLs in a three-column grid and reports the one the
 * user taps. The three-argument constructor supplies the context, URLs and listener. onCreateView
 * then sets up the window, inflates the layout and builds the grid. Each tap passes that item's
 * URL to the listener and then dismisses the dialog.
 */
package io.bluemoon.activity.linkparse;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.DialogFragmentBase;

import java.util.ArrayList;

public class LinkImageSelectDialog extends DialogFragmentBase {
    private Context ctx = null;
    private OnSelectListener listener = null;
    private RecyclerView rvLImages;
    private AdapterLinkImages adapLinkImages;
    private ArrayList<String> imgUrls;

    public LinkImageSelectDialog() {
    }

    public LinkImageSelectDialog(Context context, ArrayList<String> imgUrls, OnSelectListener listener) {
        this.ctx = context;
        this.listener = listener;
        this.imgUrls = imgUrls;
        // Retaining the instance keeps these constructor-set fields across configuration changes,
        // since they are not stored in fragment arguments.
        setRetainInstance(true);
    }

    public
    @Override
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation because requestFeature must be called before the dialog's content
        // is added.
        setWindow();
        View view = inflater.inflate(R.layout.dialog_link_image_select, container);
        initView(view);
        return view;
    }

    private void setWindow() {
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // The window's attributes are replaced with fresh params, and a dim amount of 1.0 fully
        // darkens everything behind the dialog.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 1.0f;
        getDialog().getWindow().setAttributes(lpWindow);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    private void initView(View v) {

        rvLImages = (RecyclerView) v.findViewById(R.id.rvLImages);
        rvLImages.setHasFixedSize(true);
        rvLImages.setLayoutManager(new GridLayoutManager(ctx, 3));

        adapLinkImages = new AdapterLinkImages(ctx, imgUrls, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is resolved from the tapped item view, so the URL passed on matches
                // the cell the user touched.
                int itemPosition = rvLImages.getChildAdapterPosition(v);
                listener.onSelect(adapLinkImages.getItem(itemPosition));
                // The dialog closes only after the listener has received the URL.
                dismiss();
            }
        });


        rvLImages.setAdapter(adapLinkImages);

    }


    public interface OnSelectListener {
        void onSelect(String imgUrl);
    }

}
