package io.bluemoon.base;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.LocalUtil;
import io.bluemoon.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapNewsList extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Object> list = new ArrayList<Object>();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private FandomGnbActivity.NewsListBundle bundle;
    private FandomGnbActivity activity;
    private boolean isDeleteMode = false;
    private boolean setAllCheck = false;


    public AdapNewsList(FandomGnbActivity activity, FandomGnbActivity.NewsListBundle bundle) {
        inflater = LayoutInflater.from(activity);
        this.bundle = bundle;
        this.activity = activity;
    }

    public void setDeleteMode(boolean isDeleteMode) {
        this.isDeleteMode = isDeleteMode;
    }

    public void setAllCheck(boolean allCheck) {
        this.setAllCheck = allCheck;
    }

    public void clear() {
        this.list.clear();
    }

    public void addAll(ArrayList<Object> arrPushedAlarmList) {
        if (arrPushedAlarmList != null)
            this.list.addAll(arrPushedAlarmList);
    }

    public List<Object> getList() {
        return this.list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.size() <= position ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (position > getCount() - 5) {
            if (!bundle.isAutoRefreshing && !bundle.isEndOfList)
                activity.startRefresh(bundle);
        }
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_pushed_alarm, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivUser = (ImageView) convertView.findViewById(R.id.ivUser);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.tvText = (TextView) convertView.findViewById(R.id.tvText);
            viewHolder.tvNewMessageCount = (TextView) convertView.findViewById(R.id.tvNewMessageCount);
            viewHolder.butCheck = convertView.findViewById(R.id.butCheck);
            viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
            viewHolder.ivMute = (ImageView) convertView.findViewById(R.id.ivMute);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Object obj = getItem(position);

        if (obj != null) {
            if (obj instanceof PushedAlarmDTO) {
                PushedAlarmDTO item = (PushedAlarmDTO) obj;
                showPushedAlarm(convertView, viewHolder, item);
            } else if (obj instanceof NoteDTO) {
                NoteDTO item = (NoteDTO) obj;
                showNote(convertView, viewHolder, item);
            }
        }

        return convertView;
    }


    private void showPushedAlarm(View convertView, final ViewHolder viewHolder, final PushedAlarmDTO item) {
        String url = LocalUtil.getFullProfileImgPath(item.userImgUrl, LocalUtil.Size.Medium);
        imageLoader.displayImage(url, viewHolder.ivUser, AUIL_Options.getUserProfileCircleOptions());
        viewHolder.ivMute.setVisibility(View.GONE);

        if (item.category == PushedAlarmDTO.PushedAlarmCategory.BoardComment) {
            viewHolder.tvName.setText(item.userName);
            ViewUtil.checkBubbleText(activity, viewHolder.tvText, item.message, R.color.bubbleColor);
            viewHolder.tvText.setMaxLines(2);
            if (DBHandler.getInstance().getBoardMessageAlarmDenyStatus(item.targetIndex) == -1) {
                viewHolder.ivMute.setVisibility(View.VISIBLE);
            }
        } else if (item.category == PushedAlarmDTO.PushedAlarmCategory.ScheduleRegisted) {
            String name = activity.getString(R.string.scheduleMaster);
            viewHolder.tvName.setText(name);
            viewHolder.tvText.setText(Html.fromHtml(item.message));
            viewHolder.tvText.setMaxLines(100);
        }
        if (!item.isRead && DBHandler.getInstance().getUnreadPushedAlarmCount(item.targetIndex, item.category.name()) != 0) {
            int count = DBHandler.getInstance().getUnreadPushedAlarmCount(item.targetIndex, item.category.name());
            viewHolder.tvNewMessageCount.setVisibility(View.VISIBLE);
            viewHolder.tvNewMessageCount.setText("" + count);
            convertView.setBackgroundResource(R.drawable.but_pushed_alarm_unread_bg_selector);
        } else {
            viewHolder.tvNewMessageCount.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.drawable.but_pushed_alarm_read_bg_selector);
        }
        if (isDeleteMode) {
            viewHolder.ivMute.setVisibility(View.GONE);
            viewHolder.tvTime.setVisibility(View.GONE);
            viewHolder.butCheck.setVisibility(View.VISIBLE);
            viewHolder.butCheck.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (item.isDeleteCheck) {
                        item.isDeleteCheck = false;
                        viewHolder.butCheck.setSelected(false);
                        activity.checkSelectAll();
                    } else {
                        item.isDeleteCheck = true;
                        viewHolder.butCheck.setSelected(true);
                        activity.checkSelectAll();
                    }

                }
            });
            if (setAllCheck) {
                item.isDeleteCheck = true;
                viewHolder.butCheck.setSelected(true);
            } else {
                item.isDeleteCheck = false;
                viewHolder.butCheck.setSelected(false);
            }
        } else {
            viewHolder.tvTime.setVisibility(View.VISIBLE);
            viewHolder.butCheck.setVisibility(View.GONE);
            String time = DateUtil.calculateRegTimeToNow(item.registerTime, activity);
            viewHolder.tvTime.setText(time);
        }


    }


    private void showNote(View convertView, final ViewHolder viewHolder, final NoteDTO item) {
        int partnerID = item.getPartnerID();

        String url = LocalUtil.getFullProfileImgPath(item.getPartnerImgUrl(), LocalUtil.Size.Medium);
        String name = item.getPartnerName();
        imageLoader.displayImage(url, viewHolder.ivUser, AUIL_Options.getUserProfileCircleOptions());
        viewHolder.ivMute.setVisibility(View.GONE);
        viewHolder.tvName.setText(name);
        ViewUtil.checkBubbleText(activity, viewHolder.tvText, item.content, R.color.bubbleColor);
        viewHolder.tvText.setMaxLines(2);

        if (DBHandler.getInstance().getNoteDenyStatus(partnerID) == -1) {
            viewHolder.ivMute.setVisibility(View.VISIBLE);
        }


        // 안읽은 쪽지 개수, 또는 보내다 취소된 항목 표시
        if (item.isRead() == false && (item.senderDBID != MainUserCtrl.getInstance().userInfo.userIndex || item.status == -1)) {
            int count = DBHandler.getInstance().getUnreadNoteCount(partnerID);

            viewHolder.tvNewMessageCount.setVisibility(View.VISIBLE);
            viewHolder.tvNewMessageCount.setText(String.valueOf(count));

            convertView.setBackgroundResource(R.drawable.but_pushed_alarm_unread_bg_selector);
        } else {
            viewHolder.tvNewMessageCount.setVisibility(View.GONE);

            convertView.setBackgroundResource(R.drawable.but_pushed_alarm_read_bg_selector);
        }

        if (isDeleteMode) {
            viewHolder.ivMute.setVisibility(View.GONE);
            viewHolder.tvTime.setVisibility(View.GONE);
            viewHolder.butCheck.setVisibility(View.VISIBLE);
            convertView.setClickable(true);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (item.isDelete) {
                        item.isDelete = false;
                        viewHolder.butCheck.setSelected(false);
                        activity.checkSelectAll();
                    } else {
                        item.isDelete = true;
                        viewHolder.butCheck.setSelected(true);
                        activity.checkSelectAll();
                    }

                }
            });
            if (setAllCheck) {
                item.isDelete = true;
                viewHolder.butCheck.setSelected(true);
            } else {
                item.isDelete = false;
                viewHolder.butCheck.setSelected(false);
            }
        } else {
            convertView.setClickable(false);
            viewHolder.tvTime.setVisibility(View.VISIBLE);
            viewHolder.butCheck.setVisibility(View.GONE);
            String time = DateUtil.calculateRegTimeToNowAtGmt(item.sendTime, activity);
            viewHolder.tvTime.setText(time);
        }
    }


    public class ViewHolder {
        ImageView ivUser;
        TextView tvName;
        TextView tvTime;
        TextView tvText;
        TextView tvNewMessageCount;
        View butCheck;
        ImageView ivCheck;
        ImageView ivMute;
    }

}
