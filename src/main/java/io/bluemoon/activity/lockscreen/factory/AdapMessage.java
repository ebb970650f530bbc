/*
 * Adapter for the list of scheduled lock screen messages: a header row that opens the message
 * editor for a new message, and one row per LockMessageDTO. Each row draws the message text with
 * its "%s" placeholders shown as a bitmap of the current theme's user name. It also shows a
 * summary of the weekdays and time range, and has an edit tap and a delete button. Binding near
 * the end of the list asks Fm_MessageList for more data, and a confirmed delete removes the
 * message from the database and from arrBody.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.LockMessageDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.ViewUtil;

import java.util.Collections;
import java.util.Comparator;

public class AdapMessage extends RecyclerArrayAdapter<LockMessageDTO> {

    private FragmentBase fm;
    private View.OnClickListener listener;

    /**
     * Weekday labels run from index 0 for Monday to 6 for Sunday; a DTO day value d reads
     * dayWord[d - 1], and 0 stands for every day.
     */
    private String[] dayWord;

    public AdapMessage(FragmentBase context, View.OnClickListener listener) {
        super();
        this.fm = context;
        this.listener = listener;
        dayWord = new String[7];
        dayWord[0] = context.getString(R.string.mon);
        dayWord[1] = context.getString(R.string.tue);
        dayWord[2] = context.getString(R.string.wed);
        dayWord[3] = context.getString(R.string.thu);
        dayWord[4] = context.getString(R.string.fri);
        dayWord[5] = context.getString(R.string.sta);
        dayWord[6] = context.getString(R.string.sun);
    }

    /**
     * View type 15 is a message row whose root carries the passed click listener; all other types
     * get the header layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case 15:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_lock_message_item, parent, false);
                v.setOnClickListener(listener);
                vh = new VH_Message(v);
                break;
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_lock_message_header, parent, false);
                vh = new VH_MessageHeader(v);
                break;
        }
        return vh;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        super.onBindHeaderViewHolder(viewholder, position);

        // Opened without arguments, Fm_MessageAdd starts a new message; rows below pass mode 1 and
        // their DTO to edit it instead.
        if (viewholder.getItemViewType() == 13) {
            final VH_MessageHeader vh = (VH_MessageHeader) viewholder;
            vh.llLockMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((FandomBaseActivity) fm.getActivity()).replaceMainFragment(Fm_MessageAdd.class, null, true, true);
                }
            });
        }
    }

    @Override
    public void onBindBodyViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
        // This uses the same paging rule as the theme list: with 30 items, binding position 21 or
        // later calls getData, and it does so on every such bind.
        if (getItemCount() - 10 < position) {
            if (fm instanceof Fm_MessageList)
                ((Fm_MessageList) fm).getData();
        }

        final LockMessageDTO model = getItem(position);
        if (viewholder != null && model != null) {
            VH_Message vh = (VH_Message) viewholder;

            LockThemeHelper.getInstance().getCurrLockTheme(fm.getActivity());
            // The user-name bitmap comes from the theme currently in use, not from the message, so
            // every row shows the same name; 17 is passed straight through to ViewUtil.
            Bitmap bd = ViewUtil.getLockMessageBitmap(fm.getActivity(), LockThemeHelper.getInstance().getCurrLockTheme(fm.getActivity()).balloonStyle.callMyName, 17);

            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(model.message);

            // Show every "%s" placeholder as the name bitmap
            int lastPos = 0;
            // Each two-character "%s" is covered by an ImageSpan while the text itself stays. For
            // "Hi %s, %s" the spans cover 3 to 5 and 7 to 9, end exclusive, and lastPos moves past
            // each match until indexOf returns -1.
            while(true) {
                int pos = sb.toString().indexOf("%s", lastPos);
                if (pos == -1)
                    break;
                ImageSpan span = new ImageSpan(bd);
                sb.setSpan(span, pos, pos + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                lastPos = pos + 2;
            }

            vh.rlFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle arg = new Bundle();
                    arg.putInt("mode", 1);
                    arg.putParcelable("data", model);
                    ((FandomBaseActivity) fm.getActivity()).replaceMainFragment(Fm_MessageAdd.class, arg, true, true);
                }
            });
            vh.tvMessageTitle.setText(sb);
            vh.tvMessageTitle.setSelected(true);

            String descStr = "";
            // Sorts the DTO's own day list in place, ascending. A 0 therefore comes first and the
            // loop stops at the every-day label: [0, 3] gives only that label, and [5, 1, 3]
            // becomes the Monday, Wednesday and Friday labels separated by spaces.
            Collections.sort(model.day, new Comparator<Integer>() {
                @Override
                public int compare(Integer obj1, Integer obj2) {
                    if (obj1 < obj2)
                        return -1;
                    else if (obj1 > obj2)
                        return 1;
                    else
                        return 0;
                }
            });
            for (int i = 0; i < model.day.size(); i++ ) {
                Integer v=model.day.get(i);
                if (v == 0) {
                    descStr += fm.getString(R.string.every_day);
                    break;
                }
                if (i != 0)
                    descStr += " ";
                descStr += dayWord[v - 1];
            }
            descStr += " / ";
            // Exactly 00:00 to 24:00 shows the whole-day label; any other range, such as 09:00 and
            // 18:00, is formatted by timeDescStr as start ~ end.
            if (model.startTime.equals("00:00") && model.endTime.equals("24:00")) {
                descStr += fm.getString(R.string.wholeday);
            } else {
                descStr += LockThemeHelper.getInstance().timeDescStr(model.startTime);
                descStr += " ~ ";
                descStr += LockThemeHelper.getInstance().timeDescStr(model.endTime);
            }

            vh.tvMessageDesc.setText(descStr);

            vh.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtil.getInstance().showYesNoDialog(fm.getActivity(), R.string.delete_message_title, R.string.delete_message_desc, false, new Fm_Dlg_Default.DlgYesNoListener() {
                        @Override
                        public void OnClick_Yes(Fm_Dlg_Default dlg) {
                            // The message is deleted from the database by messageID first, then
                            // dropped from arrBody, and every row is rebound.
                            DBHandler.getInstance().deletelockMessage(model.messageID);
                            arrBody.remove(model);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void OnClick_No(Fm_Dlg_Default dlg) {
                            dlg.dismiss();
                        }
                    });
                }
            });


        }
    }
}
