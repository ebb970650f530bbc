/*
 * Base RecyclerView adapter that shows a post's content blocks as header rows and leaves the body
 * rows to subclasses. setContents appends each Content as a header keyed by its view type.
 * onCreateItemViewHolder and onBindHeaderViewHolder hand holder creation and drawing to a shared
 * ContentHelper. getPreLoadLink gives each header's media URL to the preloading parent adapter.
 * Subclasses supply the click handler for image blocks.
 */
package io.bluemoon.base;

import android.support.v4.util.Pair;
import android.support.v7.recyclerview.IViewType;
import android.support.v7.recyclerview.RecyclerArrayPreLoadAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.ContentEdited;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.ContentVoice;
import io.bluemoon.db.dto.ContentYoutube;
import io.bluemoon.helper.ContentHelper;
import io.bluemoon.utils.DimUtil;

import java.util.ArrayList;

public abstract class AdapterJsonContent<T extends IViewType> extends RecyclerArrayPreLoadAdapter<T> {

    /**
     * Seven dp in pixels, computed once in the constructor; -1 means not set, and setMargins does
     * nothing while it is -1.
     */
    int _7dp = -1;
    protected FandomBaseActivity activity;
    ContentHelper contentHelper;

    public AdapterJsonContent(final FandomBaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
        this.activity = activity;
        this._7dp = (int) DimUtil.getPxByDp( activity , 7 );
        contentHelper = new ContentHelper( activity );
    }

    /**
     * Item ids equal adapter positions, so a row's id changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {return position;}

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return contentHelper.getViewHolder( activity , parent, viewType );
    }

    @Override
    public void onBindHeaderViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        Pair<Integer, Object> item = arrHeader.get( position );
        if ( viewHolder != null && item != null && item.second instanceof Content ) {
            final Content c = (Content) item.second;
            // Mentioned-text and edited blocks keep their layout margins untouched; every other
            // content block gets spacing.
            if ( !( c instanceof ContentMentionedText) && !(c instanceof ContentEdited ) )
            {
                // A row counts as last when it sits two before the header count: with 5 headers,
                // position 3 gets the larger bottom margin.
                final int excludeContentCount = 2;
                final boolean isLast =
                        position == getHeaderCount() - excludeContentCount;

                setMargins( viewHolder.itemView, isLast );
            }
            View.OnClickListener onImageClick = null;
            if ( c instanceof ContentImage ) {
                onImageClick = onImageClicked( (ContentImage)c );
            }
            contentHelper.showContents( viewHolder, c, onImageClick );
        }
    }

    /**
     * Sets a top margin of _7dp and a bottom margin of _7dp, doubled for the last row, so if _7dp
     * is 14 px the last row ends with 28 px. Layout params other than LinearLayout or RecyclerView
     * params are left as they are.
     */
    private void setMargins(View view, boolean isLast) {
        if ( view == null || _7dp == -1 ) return;

        int bottomMargin;
        if ( isLast ) {
            bottomMargin = _7dp *2;
        } else {
            bottomMargin = _7dp;
        }

        if ( view.getLayoutParams() instanceof LinearLayout.LayoutParams ) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();

            lp.setMargins( 0, _7dp, 0, bottomMargin );
        } else if ( view.getLayoutParams() instanceof RecyclerView.LayoutParams ) {
            RecyclerView.LayoutParams rp = (RecyclerView.LayoutParams) view.getLayoutParams();

            rp.setMargins( 0, _7dp, 0, bottomMargin );
        }
    }

    public abstract View.OnClickListener onImageClicked( ContentImage imageContent );

    /**
     * Returns the URL to preload for a header row: the thumbnail for YouTube, the audio URL for
     * voice and the image URL for images. It returns null for body rows, missing items and other
     * content types.
     */
    @Override
    public String getPreLoadLink(int position) {
        String url = null;
        if ( isHeader( position ) ) {
            Pair<Integer, Object> item = arrHeader.get( position );
            if ( item != null ) {
                Object c = item.second;
                if ( c instanceof ContentYoutube ) {
                    url = ( (ContentYoutube) c ).thumLink;
                } else if ( c instanceof ContentVoice ) {
                    url = ( (ContentVoice) c ).url;
                } else if ( c instanceof ContentImage ) {
                    url = ( (ContentImage) c ).imageInfoDTO.url;
                }
            }
        }

        return url;
    }

    /**
     * Adds each block as a header row in list order, keyed by its own view type so ContentHelper
     * can pick the matching holder.
     */
    public void setContents( ArrayList<Content> contents ) {
        for ( Content content : contents ) {
            addHeaderItem( content.getViewType(), content );
        }
    }
}
