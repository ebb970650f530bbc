/*
 * Backs a ListView of users who joined an event, drawing each row's avatar, name and relative join
 * time. While binding rows near the end, it asks the owning Fm_EventJoinedUserList for the next
 * page. It relies on the fragment's public requestBundle to tell whether another load may start.
 */
package io.bluemoon.activity.agency;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.base.FandomArrayAdapter;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.EventUserDTO;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.GlideHelper;

public class AdapterEventJoinedUser extends FandomArrayAdapter<EventUserDTO> {

    private Fm_EventJoinedUserList fm;
    private FandomBaseActivity activity;

    public AdapterEventJoinedUser(FandomBaseActivity activity, Fm_EventJoinedUserList fm) {
        super(activity, 0);
        this.fm = fm;
        this.activity = activity;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Asks for more once a row within the last ten is drawn. With 30 items, positions 21 to 29
        // trigger it, and with fewer than ten items every row does; each request is gated by
        // isCanGetData().
        if (position > getCount() - 10) {
            if (fm.requestBundle.isCanGetData()) {
                fm.getData();
            }
        }
        ViewHolder viewHolder;

        // A fresh row is inflated only when no recycled view is offered. Its holder is stored as
        // the tag and read back on reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listitem_event_joined_user, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivUser = (ImageView) convertView.findViewById(R.id.ivUser);
            viewHolder.tvUserID = (TextView) convertView.findViewById(R.id.tvUserID);
            viewHolder.tvRegistTime = (TextView) convertView.findViewById(R.id.tvRegistTime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final EventUserDTO dto = getItem(position);


        /** 사용자 정보를 업데이트 한다. */

        if(viewHolder == null || dto == null) {
            return convertView;
        }
        // The placeholder is set first so that a recycled row does not keep the previous user's
        // picture while Glide loads the new one.
        viewHolder.ivUser.setImageResource(R.drawable.icon_profile_img_empty);


        viewHolder.ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPageActivity.startUserPage(activity, dto.userID, dto.imgUrl, dto.name, false, activity.getArtistID());
            }
        });
        GlideHelper.displayProfile_M(activity, dto.imgUrl, viewHolder.ivUser);
        /** 사용자 아이디  */
        viewHolder.tvUserID.setText(dto.name);


        /** 등록 시간 */
        String regTime = DateUtil.calculateRegTimeToNowAtGmt(dto.regTime, activity);
        // When the helper returns null, the text view is left as it was.
        if (regTime != null) {
            viewHolder.tvRegistTime.setText(regTime);
        }

        return convertView;
    }

    public class ViewHolder {
        ImageView ivUser;
        TextView tvUserID;
        TextView tvRegistTime;
    }

}
