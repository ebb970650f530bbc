/*
 * Drives the comment list of a talk detail screen on top of the shared content-with-comment
 * adapter, and hands data work back to the owning Fm_TalkDetail. Binding near the end of the list
 * asks the fragment for more comments. Deleting a comment makes the fragment reload the whole
 * talk. Image taps in the list or the header open Fm_MessageFullImg with the author and talk id
 * from fm.talkDTO.
 */
package io.bluemoon.activity.talk;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.bluemoon.activity.timelinebase.Fm_MessageFullImg;
import io.bluemoon.base.AdapterJsonContentWithComment;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.viewholder.VH_Image;

public class AdapterLvComment extends AdapterJsonContentWithComment{

    FandomBaseActivity activity;
    Fm_TalkDetail fm;
    public AdapterLvComment(FandomBaseActivity activity, Fm_TalkDetail fm){
        // The base constructor reads fm.commentHelper and fm.lvComment right away, so the fragment
        // must create them before it builds this adapter.
        super(activity, fm.commentHelper, fm, fm.lvComment);
        this.activity = activity;
        this.fm = fm;
    }

    @Override
    public void preLoadComment(int currentPosition) {
        // Prefetch starts once the position is inside the last ten items, e.g. from position 21 on
        // with 30 items, and only while the request bundle still allows fetching.
        if(currentPosition > getItemCount() - 10 && fm.requestBundle.isCanGetData()){
            fm.getCommentList(false);
        }
    }

    @Override
    public void onDeleteComment(CommentDTO dto) {
        // Comment 가 하나 삭제되어 목록을 다시 받는다.
        fm.resetTalk();
    }

    @Override
    public View.OnClickListener onImageClicked(final ContentImage contentImage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fm.talkDTO is read when the tap happens, not when the listener is created.
                Fm_MessageFullImg.replaceFragment(activity, fm.talkDTO.userName, fm.talkDTO.userID, fm.talkDTO.talkID, "talk", contentImage);
            }
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindHeaderViewHolder(holder, position);

        // Header entries are pairs whose second element is the bound object; only a matching
        // holder and object type run a branch, otherwise just the base binding applies.
        final Object obj = arrHeader.get(position).second;
        if(holder instanceof VH_TalkDetailTop && obj instanceof TalkDTO){
            ((VH_TalkDetailTop) holder).setDTO(activity, (TalkDTO)obj);
        } else if(holder instanceof VH_Image && obj instanceof ContentImage){
            final ContentImage ci = (ContentImage)obj;
            ((VH_Image) holder).ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TalkDTO talkDTO = fm.talkDTO;
                    // Taps made before the fragment holds a talk are ignored.
                    if(talkDTO != null) {
                        Fm_MessageFullImg.replaceFragment(activity, talkDTO.userName, talkDTO.userID, talkDTO.talkID, "talk", ci);
                    }
                }
            });
        }
    }
}
