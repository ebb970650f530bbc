/*
 * Lists pushed alarms and routes a tap to the matching screen by category. Each body bind first
 * asks the owning Fm_NewsBase for the next page when near the end of the list. VH_PushedAlarm.set
 * then fills the row: board-comment alarms get a mute icon and an unread count from DBHandler
 * keyed by targetIndex, while schedule alarms get long text and a background chosen only by
 * isRead. On tap, a board-comment alarm opens the comment view for its parent board message. A
 * schedule alarm is flagged in the database and opens the schedule detail.
 */
package io.bluemoon.activity.news;

import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.ScheduleActivity;
import io.bluemoon.base.FandomGnbActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.utils.GlideHelper;

public class AdapPushedAlarmList extends RecyclerArrayAdapter<PushedAlarmDTO> {
    private NewsActivity activity;
    private Fm_NewsBase fm;

    public AdapPushedAlarmList(NewsActivity activity,Fm_NewsBase fm) {
        this.fm = fm;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Only one holder type exists; viewType is not consulted.
        return VH_PushedAlarm.create(LayoutInflater.from(activity),parent);
    }

    @Override
    public void onBindBodyViewHolder(RecyclerView.ViewHolder vh, final int position) {
        // Same look-ahead as the note list: binding any of the last 15 rows requests the next
        // page, e.g. position 16 of 30.
        int reloadPos = getBodyCount() - 15;
        if (position > reloadPos) {
            fm.startRefresh();
        }
        final PushedAlarmDTO dto = getItem(position);

        // Only VH_PushedAlarm holders are filled and given a click listener.
        if(vh instanceof VH_PushedAlarm){
            ((VH_PushedAlarm)vh).set(activity, dto);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dto == null ) return;

                    PushedAlarmDTO.PushedAlarmCategory category = dto.category;
                    notifyItemChanged(position);

                    if(category == PushedAlarmDTO.PushedAlarmCategory.BoardComment){
                        FandomInfoBaseDTO fandomInfoBaseDTO = new FandomInfoBaseDTO();
                        fandomInfoBaseDTO.artistID = dto.artistID;
                        fandomInfoBaseDTO.name = dto.artistName;
                        fandomInfoBaseDTO.isMan = activity.isMan();

                        // The alarm's targetIndex identifies the board message whose comment view
                        // is opened.
                        MessageDTO parentMsg = DBHandler.getInstance().getBoardMessage(dto.targetIndex);
                        if (activity != null) {
                            activity.showCommentView(parentMsg, true);
                        }
                    }
                    else if(category == PushedAlarmDTO.PushedAlarmCategory.Schedule ){
                        // FandomGnbActivity is refreshed only when updatePushedAlarmFlag returns
                        // true; the schedule detail opens by contentID either way.
                        if(DBHandler.getInstance().updatePushedAlarmFlag(true, dto.targetIndex,category)){
                            FandomGnbActivity.refreshBundleIfFandomGnbActivity(activity);
                        }
                        ScheduleActivity.viewScheduleDetail(activity, dto.contentID);
                    }
                }
            });
        }
    }

     static class VH_PushedAlarm extends RecyclerView.ViewHolder{
         
         ImageView ivUser;
        TextView tvName;
        TextView tvTime;
        TextView tvText;
        TextView tvNewMessageCount;
        View butCheck;
        ImageView ivCheck;
        ImageView ivMute;

        public VH_PushedAlarm(View itemView){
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

        public static VH_PushedAlarm create(LayoutInflater inflater,ViewGroup parent){
            return  new VH_PushedAlarm(inflater.inflate(R.layout.listitem_pushed_alarm, parent, false));
        }

         public void set(NewsActivity activity, PushedAlarmDTO dto) {

        PushedAlarmDTO.PushedAlarmCategory category = dto.category;

        // The mute icon and badge are hidden first because holders are recycled; only the
        // board-comment branch can show them again.
        ivMute.setVisibility(View.GONE);
        tvNewMessageCount.setVisibility(View.GONE);

        // Rows of any other category get only the hidden icons above; their image and text are not
        // set here.
        if(category == PushedAlarmDTO.PushedAlarmCategory.BoardComment){
            GlideHelper.displayProfile_M(activity, dto.userImgUrl, ivUser);
            tvName.setText(dto.userName);
            tvText.setText(dto.message);
            tvText.setMaxLines(2);
            int deny = DBHandler.getInstance().getBoardMessageAlarmDenyStatus(dto.targetIndex);
            if(deny == -1){
                ivMute.setVisibility(View.VISIBLE);
            }


            // The read background is used if the alarm is flagged read or no unread alarms remain
            // for its targetIndex and category. Otherwise the count is queried again and shown in
            // the badge, e.g. 3 unread gives badge text 3.
            if(dto.isRead || DBHandler.getInstance().getUnreadPushedAlarmCount(dto.targetIndex, dto.category.name()) == 0){
                itemView.setBackgroundResource(R.drawable.but_pushed_alarm_read_bg_selector);
            } else {
                int count = DBHandler.getInstance().getUnreadPushedAlarmCount(dto.targetIndex, dto.category.name());
                tvNewMessageCount.setVisibility(View.VISIBLE);
                tvNewMessageCount.setText(""+count);
                itemView.setBackgroundResource(R.drawable.but_pushed_alarm_unread_bg_selector);
            }

        }
        else if(category == PushedAlarmDTO.PushedAlarmCategory.Schedule){
            GlideHelper.displayProfile_M(activity, dto.userImgUrl, ivUser);

            tvName.setText(dto.userName);
            tvText.setText(dto.message);
            // Schedule text may run to 100 lines, unlike the two-line comment preview, and this
            // branch never shows the badge.
            tvText.setMaxLines(100);
            if(dto.isRead){
                itemView.setBackgroundResource(R.drawable.but_pushed_alarm_read_bg_selector);
            } else {
                itemView.setBackgroundResource(R.drawable.but_pushed_alarm_unread_bg_selector);
            }
        }
    }
     }
}
