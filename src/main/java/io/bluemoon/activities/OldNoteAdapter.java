/*
 * Renders notes as chat-style rows, one view holder per note. Each row's layout holds both an
 * incoming and an outgoing bubble, and show() hides one of them by comparing the note's sender
 * with the logged-in user's index. Outgoing notes are further split into sent, sending and failed
 * states. Failed rows send Cancel and Retry back to the OldNoteActivity that the adapter hands to
 * every holder, which also uses it to measure the screen, open user pages and load images.
 */
package io.bluemoon.activities;

import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.GlideHelper;

public class OldNoteAdapter extends RecyclerArrayAdapter<NoteDTO> {
    private OldNoteActivity activity;

    public OldNoteAdapter(OldNoteActivity activity) {
        this.activity = activity;
    }


    /**
     * Linear scan of the backing list that returns the first note whose noteID matches, or null
     * when none does, so callers must check for null.
     */
    public NoteDTO getItemByNoteID(long noteID) {
        for (NoteDTO dto : arrBody) {
            if (dto.noteID == noteID) {
                return dto;
            }
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return VH_Note.create(activity, parent);
    }

    @Override
    public void onBindBodyViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((VH_Note) vh).show(getItem(position));
    }

    public static class VH_Note extends RecyclerView.ViewHolder {
        OldNoteActivity activity;

        /**
         * 상대방이 보낸 메시지
         */
        View vThier_Root;

        ImageView ivThier_User;
        TextView tvThier_User, tvThier_Content, tvThier_SendTime;

        /**
         * 내가 보낸 메시지
         */
        View vMe_Root;
        TextView tvMe_Content, tvMe_SendTime;


        /**
         * 전송하기 관련
         */
        ProgressBar pbSending;
        View vRetryGroup;
        Button butRetry, butCancel;


        /**
         * Looks up every child view once so that show() can reuse them on each rebind; the
         * incoming bubble's width cap is fixed here rather than on every bind.
         */
        public VH_Note(OldNoteActivity activity, View itemView) {
            super(itemView);
            this.activity = activity;

            vThier_Root = itemView.findViewById(R.id.vThier_Root);
            ivThier_User = (ImageView) itemView.findViewById(R.id.ivThier_User);
            tvThier_User = (TextView) itemView.findViewById(R.id.tvThier_User);
            tvThier_Content = (TextView) itemView.findViewById(R.id.tvThier_Content);
            setTheir_ContentMaxWidth(tvThier_Content);
            tvThier_SendTime = (TextView) itemView.findViewById(R.id.tvThier_SendTime);

            /* ME */
            vMe_Root = itemView.findViewById(R.id.vMe_Root);
            tvMe_Content = (TextView) itemView.findViewById(R.id.tvMe_Content);
            tvMe_SendTime = (TextView) itemView.findViewById(R.id.tvMe_SendTime);
            pbSending = (ProgressBar) itemView.findViewById(R.id.pbSending);
            vRetryGroup = itemView.findViewById(R.id.vRetryGroup);
            butRetry = (Button) itemView.findViewById(R.id.butRetry);
            butCancel = (Button) itemView.findViewById(R.id.butCancel);
        }

        /**
         * Caps the incoming text at the screen width less 125dp; for example, on a 1080px screen
         * where 125dp converts to 375px, the bubble may grow to 705px before wrapping.
         */
        private void setTheir_ContentMaxWidth(TextView tvTheir_Content) {
            int sw = DimUtil.getScreenWidth(activity);
            int space = (int) DimUtil.getPxByDp(activity, 125);
            tvTheir_Content.setMaxWidth(sw - space);
        }

        public void show(final NoteDTO dto) {
            TextView tvContent, tvSendTime;
            // The sender's DB id is compared with the current user's userIndex to pick the
            // outgoing or incoming bubble, and exactly one root stays visible.
            if (dto.senderDBID == MainUserCtrl.getInstance().userInfo.userIndex) {
                /** 내가 보낸 메시지 */
                vMe_Root.setVisibility(View.VISIBLE);
                vThier_Root.setVisibility(View.GONE);

                tvContent = tvMe_Content;
                tvSendTime = tvMe_SendTime;

                // Notes with an id below Integer.MAX_VALUE - 1000 count as sent. A note with id
                // 500 shows its time, while one with id Integer.MAX_VALUE - 5 falls into the
                // pending branch.
                if (dto.noteID < Integer.MAX_VALUE - 1000) {
                    /** 전송에 성공한 메시지 */
                    /** 시간 : VISIBLE */
                    /** progressbar : GONE */
                    /** 알림 : GONE */
                    tvSendTime.setVisibility(View.VISIBLE);
                    pbSending.setVisibility(View.GONE);
                    vRetryGroup.setVisibility(View.GONE);
                } else {
                    /** 아직 전송중이거나 실패한 메시지 */
                    /** 시간 : GONE */
                    tvSendTime.setVisibility(View.GONE);

                    // Status -1 marks a failed send; any other status on a pending note shows the
                    // progress bar instead.
                    if (dto.status == -1) {
                        /** 실패했을 때 */

                        /** progress : GONE */
                        /** 알림 : VISIBLE */
                        pbSending.setVisibility(View.GONE);
                        vRetryGroup.setVisibility(View.VISIBLE);

                        /** button */
                        butCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.Cancel(dto);
                            }
                        });

                        butRetry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Status is set to 1 before Retry so that, if the row is rebound,
                                // it leaves the -1 branch and shows the progress bar instead of
                                // the retry buttons.
                                dto.status = 1;
                                activity.Retry(dto);
                            }
                        });

                    } else {
                        /** 전송중일 때 */

                        /** progress : VISIBLE */
                        /** 알림 : GONE */
                        pbSending.setVisibility(View.VISIBLE);
                        vRetryGroup.setVisibility(View.GONE);
                    }
                }
            } else {
                /** 상대방이 보낸 메시지 */
                vMe_Root.setVisibility(View.GONE);
                vThier_Root.setVisibility(View.VISIBLE);

                tvThier_User.setText(dto.senderName);
                // Taps on the avatar are handled by the activity, which is given the sender's id,
                // image, name and artist id.
                activity.setStartUserPageListener(ivThier_User, dto.senderDBID, dto.senderImgUrl, dto.senderName, dto.artistID);
                GlideHelper.displayProfile_M(activity, dto.getPartnerImgUrl(), ivThier_User);

                tvContent = tvThier_Content;
                tvSendTime = tvThier_SendTime;
            }

            // Both branches have pointed tvContent and tvSendTime at the visible bubble, so these
            // shared steps fill whichever one is shown.
            tvContent.setText(dto.content);
            // The pattern asks for the AM/PM marker before a 12-hour hour and minute; for pending
            // notes the time is still set but stays hidden.
            tvSendTime.setText(DateUtil.convertTimeForLocalTimeZone("a hh:mm", dto.sendTime));
        }

        public static VH_Note create(OldNoteActivity activity, ViewGroup parent) {
            View view = LayoutInflater.from(activity).inflate(R.layout.listitem_note_bundle, parent, false);
            return new VH_Note(activity, view);
        }
    }
}
