/*
 * Binds one star-time record row: the profile image, the user name, the rank, and the record time
 * formatted through a string resource. Tapping the image opens that user's page.
 */
package io.bluemoon.activity.startime;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.StarTimeResultDTO;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.StringUtil;

public class VH_StarTimeResult extends RecyclerView.ViewHolder {
    ImageView ivUser;
    TextView tvUserID, tvRegistTime, tvRank;

    public VH_StarTimeResult(View v) {
        super(v);
        ivUser = (ImageView) v.findViewById(R.id.ivUser);
        tvUserID = (TextView) v.findViewById(R.id.tvUserID);
        tvRegistTime = (TextView) v.findViewById(R.id.tvRegistTime);
        tvRank = (TextView) v.findViewById(R.id.tvRank);
    }

    public void show(final FandomBaseActivity activity, final StarTimeResultDTO dto) {
        GlideHelper.displayProfile_M(activity, dto.userImgUrl, ivUser);

        // hh is the hour of the timestamp folded into 12-hour form and mm is its minute; e.g. a
        // value ending in 1430 gives hh 2 and mm 30.
        int hh = (int) (dto.yyyyMMddHHmm / 100 % 100 % 12);
        int mm = (int) (dto.yyyyMMddHHmm % 100);

        // millis splits into whole seconds and a three-digit fraction; e.g. 12345 gives ss 12 and
        // SSS 345.
        int ss = dto.millis / 1000;
        int SSS = dto.millis % 1000;

        tvUserID.setText(dto.userName);
        String time = activity.getString(R.string.starTimeRecord_html, hh, StringUtil.markToZeroForTime(mm), StringUtil.markToZeroForTime(ss),
                StringUtil.markToZero(SSS, 3));
        tvRegistTime.setText(Html.fromHtml(time));


        // Concatenating with "" makes setText receive a string rather than an int resource ID.
        tvRank.setText("" + dto.rank);

        ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPageActivity.startUserPage(activity, dto.userID, dto.userImgUrl, dto.userName, false, activity.getArtistID());
            }
        });
    }
}
