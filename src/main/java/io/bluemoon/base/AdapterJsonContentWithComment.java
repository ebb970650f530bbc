/*
 * Extends the content adapter so that a comment list forms the body rows under the content
 * headers. Comment rows get their own holder and are drawn by CommentHelper with delete and
 * more-menu callbacks, and each bind first calls the subclass's preLoadComment. clear and addAll
 * keep CommentHelper's local mention list in step with the comments held by the adapter.
 */
package io.bluemoon.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.MoreDialogBase;
import io.bluemoon.activity.timelinebase.RedrawManager;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.dialog.CommentMoreDialog;
import io.bluemoon.dialog.PostMoreDialogListener;
import io.bluemoon.helper.CommentHelper;
import io.bluemoon.viewholder.ViewHolderComment;

import java.util.Collection;

public abstract class AdapterJsonContentWithComment extends AdapterJsonContent<CommentDTO> {

    private LayoutInflater inflater;
    /**
     * Passed to CommentHelper on every bind, so a change through setAnonymous shows only on rows
     * bound afterwards.
     */
    private boolean isAnonymous = false;
    protected CommentHelper commentHelper;
    protected RedrawManager redrawManager;

    public AdapterJsonContentWithComment(final FandomBaseActivity activity, final CommentHelper commentHelper, final RedrawManager redrawManager, final RecyclerView recyclerView) {
        super( activity, recyclerView );
        this.commentHelper = commentHelper;
        this.redrawManager = redrawManager;
        inflater = LayoutInflater.from( activity );
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // View type 1021 inflates listitem_comment into a ViewHolderComment; any other type falls
        // through to ContentHelper in the parent.
        switch ( viewType ) {
            case 1021 :
                viewHolder = new ViewHolderComment( inflater.inflate( R.layout.listitem_comment, parent, false ) );
                break;
            default :
                viewHolder = super.onCreateItemViewHolder(parent, viewType);
                break;
        }

        return viewHolder;
    }

    public abstract void onDeleteComment(CommentDTO comment);
    public abstract void preLoadComment( int position );

    @Override
    public void onBindBodyViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Called first on every body bind with the bound position, before the item is read.
        preLoadComment(position);

        final CommentDTO dto = getItem(position);
        // The message type from CommentHelper is written onto the DTO itself before drawing, so
        // the held comment keeps it after the bind.
        dto.messageType = commentHelper.getMessageType().value;

        // The cast assumes every body row was created by the 1021 branch of
        // onCreateItemViewHolder.
        commentHelper.showComment(
                (ViewHolderComment) vh,
                isAnonymous,
                dto,
                new CommentHelper.CommentShowListener() {
                    @Override
                    public void onMyPostDelete() {
                        CommentMoreDialog.showMyComment(activity, dto, new MoreDialogBase.DeleteListener() {
                            @Override
                            public void onDelete() {
                                // Removes the row from this adapter before telling the subclass,
                                // so onDeleteComment runs after the comment is gone from the list.
                                AdapterJsonContentWithComment.this.remove(dto);
                                onDeleteComment(dto);
                            }
                        });
                    }

                    @Override
                    public void onDefaultMoreClick() {
                        CommentMoreDialog.showComment(activity, dto, redrawManager, new PostMoreDialogListener() {
                            @Override
                            public void onBlockuserButtonClicked() {
                                // Redraws every row, not only this one, after the block action.
                                AdapterJsonContentWithComment.this.notifyDataSetChanged();
                            }
                        });
                    }
                }
        );
    }

    /**
     * Clears the comments and the mention list together so that no mentions from removed comments
     * remain.
     */
    @Override
    public void clear() {
        super.clear();
        commentHelper.clearLocalMentionList();
    }

    @Override
    public void addAll(Collection<CommentDTO> list) {
        super.addAll(list);
        commentHelper.addLocalMentionList(list);
    }

    public void setAnonymous(boolean anonymous) { this.isAnonymous = anonymous; }
}
