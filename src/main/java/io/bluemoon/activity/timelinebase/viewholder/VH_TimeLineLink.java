/*
 * Timeline row for shared links. create inserts the link layout into the common row's flItem, and
 * the constructor finds the preview frame, type icon, divider, title, description and URL views.
 * show binds a ContentLink. It sets the type icon's visibility from imgUrl, passes the image area
 * and related views with imgUrl to GlideHelper.displayLinkContent, then sets the title, the
 * description and a shortened URL.
 */
package io.bluemoon.activity.timelinebase.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;
import io.bluemoon.db.dto.ContentLink;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.StringUtil;

public class VH_TimeLineLink extends VH_TimeLineCommon {

    public RelativeLayout vLink;
    public View flImg;
    public LinearLayout llLink;
    public ImageView ivType;
    public View vImgDiv;
    public TextView tvTitle;
    public TextView tvDesc;
    public TextView tvUrl;

    public VH_TimeLineLink(TimeLineBaseActivity activity, View v) {
        super(activity, v);

        vLink = (RelativeLayout)v.findViewById(R.id.vLink);
        flImg = v.findViewById(R.id.flImg);
        llLink = (LinearLayout)v.findViewById(R.id.llLink);
        ivType = (ImageView)v.findViewById(R.id.ivType);
        vImgDiv = v.findViewById(R.id.vImgDiv);
        tvTitle = (TextView)v.findViewById(R.id.tvTitle);
        tvDesc = (TextView)v.findViewById(R.id.tvDesc);
        tvUrl = (TextView)v.findViewById(R.id.tvUrl);

    }

    public static VH_TimeLineLink create(TimeLineBaseActivity activity, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = getCommonRootView(inflater, parent);
        FrameLayout fl = ((FrameLayout)v.findViewById(R.id.flItem));
        View child = inflater.inflate(R.layout.layout_board_item_link, fl, false);
        fl.addView(child, 0);
        return new VH_TimeLineLink(activity, v);
    }

    public void show(Activity activity, ContentLink c) {
        // 이미지 URL이 비어 있거나 '/'로 시작하면 숨김
        if(c.imgUrl.equals("") || c.imgUrl.charAt(0) == '/') {
            ivType.setVisibility(View.GONE);

        } else {
            ivType.setVisibility(View.VISIBLE);
        }

        // The helper gets ivType after its visibility is set above, so whatever it does to these
        // views is applied on top of that choice.
        GlideHelper.displayLinkContent(activity,
                flImg, tvDesc, llLink, ivType,
                vImgDiv,
                c.imgUrl);
        tvTitle.setText(c.title);
        tvDesc.setText(c.desc);
        // Only the root of c.url, as StringUtil.getRootUrl returns it, is shown; title and desc
        // are shown as given.
        tvUrl.setText(StringUtil.getRootUrl(c.url));
    }

}
