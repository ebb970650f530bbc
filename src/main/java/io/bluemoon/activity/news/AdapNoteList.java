/*
 * Shows one row per conversation partner's note in a RecyclerView and opens the note screen on
 * tap. Each bind fills the avatar, name, two-line text, a mute icon and an unread badge from
 * DBHandler lookups by partner ID. It then shows either a timestamp or a check button, depending
 * on delete mode. Binding rows near the end of the list calls startRefresh on the owning
 * Fm_NewsBase, so paging state lives in the fragment.
 */
package io.bluemoon.activity.news;

import android.content.Intent;
import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activities.NoteActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.GlideHelper;

public class AdapNoteList extends RecyclerArrayAdapter<NoteDTO> {
	/**
	 * When true, rows hide the time and mute icon and show the check button instead; showNote
	 * reads this flag on every bind.
	 */
	private boolean isDeleteMode = false;
	private NewsActivity activity;
    private Fm_NewsBase fm;
	/**
	 * In delete mode each bind overwrites the item's isDelete with this value, so a rebind resets
	 * any per-row selection to it.
	 */
	private boolean setAllCheck = false;


    public AdapNoteList(NewsActivity activity,Fm_NewsBase fm) {
        this.fm = fm;
		this.activity = activity;
    }

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        // Both branches inflate the same listitem_pushed_alarm row, so viewType 32 gets no
        // different holder.
        if(viewType == 32){
            return VH_Note.create(LayoutInflater.from(activity),parent);
        }
        else{
        	return  VH_Note.create(LayoutInflater.from(activity),parent);
        }
	}

    public static class VH_Note extends RecyclerView.ViewHolder{

        ImageView ivUser;
        TextView tvName;
        TextView tvTime;
        TextView tvText;
        TextView tvNewMessageCount;
        View butCheck;
        ImageView ivCheck;
        ImageView ivMute;

        public VH_Note(View itemView){
            super(itemView);
            ivUser = (ImageView)itemView.findViewById(R.id.ivUser);
            tvName =(TextView)itemView.findViewById(R.id.tvName);
            tvTime =(TextView) itemView.findViewById(R.id.tvTime);
            tvText = (TextView)itemView.findViewById(R.id.tvText);
            tvNewMessageCount =(TextView) itemView.findViewById(R.id.tvNewMessageCount);
            butCheck = itemView.findViewById(R.id.butCheck);
            ivCheck =(ImageView) itemView.findViewById(R.id.ivCheck);
            ivMute = (ImageView)itemView.findViewById(R.id.ivMute);

        }

        public static VH_Note create(LayoutInflater inflater,ViewGroup parent){
            return  new VH_Note(inflater.inflate(R.layout.listitem_pushed_alarm, parent, false));
        }
    }

    @Override
    public void onBindBodyViewHolder(RecyclerView.ViewHolder vh, final int position) {
        // Requests the next page once binding reaches the last 15 rows. With 30 items reloadPos is
        // 15, so binding position 16 onward calls startRefresh, whose guards drop repeated calls
        // while a load runs or after the list ends.
        int reloadPos = getBodyCount() - 15;
        if (position > reloadPos) {
            fm.startRefresh();
        }
        showNote((VH_Note) vh, getItem(position));

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again at click time by the captured position. Marking the
                // partner's notes read in the database and calling notifyItemChanged makes the row
                // rebind with the read background before NoteActivity opens with the DTO and the
                // keyboard hidden.
                NoteDTO dto = getItem(position);
                if (dto != null) {
                    DBHandler.getInstance().updateNoteRead(dto.getPartnerID());
                    notifyItemChanged(position);
                    //show note detail
                    Intent intent = new Intent(activity, NoteActivity.class);
                    // CLEAR_TOP removes activities above an existing NoteActivity, and SINGLE_TOP
                    // lets that instance receive the intent instead of being recreated.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("NoteDTO", dto);
                    intent.putExtra("ShowKeyboard", false);
                    activity.startActivity(intent);
                }
            }
        });
    }

	private void showNote(final VH_Note vh, final NoteDTO item) {
		int partnerID = item.getPartnerID();
		final String name = item.getPartnerName();
		
	    GlideHelper.displayProfile_M(activity, item.getPartnerImgUrl(), vh.ivUser);
        // The mute icon is hidden first because holders are recycled; it reappears only when the
        // partner's deny status is -1.
        vh.ivMute.setVisibility(View.GONE);
        vh.tvName.setText(name);
        vh.tvText.setText( item.content);
        vh.tvText.setMaxLines(2);
        int deny = DBHandler.getInstance().getNoteDenyStatus(partnerID);
        if (deny == -1) {
            vh.ivMute.setVisibility(View.VISIBLE);
        }

        int count = DBHandler.getInstance().getUnreadNoteCount(partnerID);
        // The badge and unread background need all of these: the item is not read, the partner's
        // unread count is nonzero, and either the sender is not the logged-in user or status is
        // -1. Otherwise the badge is hidden and the read background is used.
        if (!item.isRead() && count != 0 && (item.senderDBID != MainUserCtrl.getInstance().userInfo.userIndex || item.status == -1)){
            vh.tvNewMessageCount.setVisibility(View.VISIBLE);
            vh.tvNewMessageCount.setText(String.valueOf(count));
            vh.itemView.setBackgroundResource(R.drawable.but_pushed_alarm_unread_bg_selector);
        }
        else {
            vh.tvNewMessageCount.setVisibility(View.GONE);
            vh.itemView.setBackgroundResource(R.drawable.but_pushed_alarm_read_bg_selector);
        }

        if (isDeleteMode) {
            vh.ivMute.setVisibility(View.GONE);
            vh.tvTime.setVisibility(View.GONE);
            vh.butCheck.setVisibility(View.VISIBLE);
            vh.itemView.setClickable(true);
            // This listener flips item.isDelete and the check button's selected state together,
            // keeping the two in step.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isDelete) {
                        item.isDelete = false;
                        vh.butCheck.setSelected(false);
                    } else {
                        item.isDelete = true;
                        vh.butCheck.setSelected(true);
                    }
                }
            });

            if(setAllCheck){
                item.isDelete = true;
                vh.butCheck.setSelected(true);
            }else {
                item.isDelete = false;
                vh.butCheck.setSelected(false);
            }
        }
        else {
        	vh.itemView.setClickable(false);
        	vh.tvTime.setVisibility(View.VISIBLE);
            vh.butCheck.setVisibility(View.GONE);
            // Outside delete mode the time label shows sendTime converted by DateUtil relative to
            // now.
            String time = DateUtil.calculateRegTimeToNowAtGmt(item.sendTime, activity);
            vh.tvTime.setText(time);
        }
	}

}
