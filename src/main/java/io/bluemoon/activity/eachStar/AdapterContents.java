/*
 * Lists a fixed set of content shortcuts for the each-star screen, each pairing a background
 * drawable with a label string. All items are added once, from the constructor. The ABTestHelper
 * "ContentOrderTest" conditions decide how the photo and schedule entries are ordered. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package io.bluemoon.activity.eachStar;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.helper.ABTestHelper;
import io.bluemoon.utils.DimUtil;

/**
 * Eachstar 하단 컨텐츠 리스트
 */

public class AdapterContents extends ArrayAdapter<AdapterContents.ContentDTO> {

    LayoutInflater inflater;

    public AdapterContents(FragmentActivity ac) {
        super(ac, 0);
        inflater = LayoutInflater.from(ac);
        initItem();
    }

    private void initItem() {
        // With auto-notify off, the adds below fire no per-item change events. The single
        // notifyDataSetChanged at the end publishes the finished list.
        setNotifyOnChange(false);
        add(new ContentDTO(R.drawable.but_contents_voice, R.string.voiceSystem));
        // Both conditions add the same two items in opposite order. If either runs, the list holds
        // 8 entries, with photo and schedule at positions 1 and 2 right after voice.
        ABTestHelper.ABTestStart(getContext(), "ContentOrderTest",
                new ABTestHelper.ABCondition() {
                    @Override
                    public String getConditionName() {
                        return "PHOTO_FIRST";
                    }

                    @Override
                    public void run() {
                        add(new ContentDTO(R.drawable.but_contents_photo_gallery, R.string.picture));
                        add(new ContentDTO(R.drawable.but_contents_schedule, R.string.schedule));
                    }
                },
                new ABTestHelper.ABCondition() {
                    @Override
                    public String getConditionName() {
                        return "SCHEDULE_FIRST";
                    }

                    @Override
                    public void run() {
                        add(new ContentDTO(R.drawable.but_contents_schedule, R.string.schedule));
                        add(new ContentDTO(R.drawable.but_contents_photo_gallery, R.string.picture));
                    }
                });
        add(new ContentDTO(R.drawable.but_contents_lock_screen, R.string.lockScreen));
        add(new ContentDTO(R.drawable.but_contents_vedio, R.string.videoList));
        add(new ContentDTO(R.drawable.but_contents_sotong, R.string.communicate));
        add(new ContentDTO(R.drawable.but_contents_album_list, R.string.album_list));
        add(new ContentDTO(R.drawable.but_contents_megaphone, R.string.shareFandom));

        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The string resource ID serves as the item ID, so an entry keeps its ID whichever A/B
        // order placed it. IDs stay distinct because no two entries share a label.
        ContentDTO dto = getItem(position);
        return dto.strID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHld = null;

        if (convertView == null) {
            vHld = new ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_each_star_content, parent, false);
            vHld.vBg = convertView.findViewById(R.id.vBg);
            vHld.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            convertView.setTag(vHld);
        } else {
            vHld = (ViewHolder) convertView.getTag();
        }
        ContentDTO dto = getItem(position);
        vHld.vBg.setBackgroundResource(dto.bgID);
        // Padding is set again on every bind, after the background, because setting a background
        // drawable can replace the view's padding with the drawable's own.
        vHld.vBg.setPadding((int) DimUtil.getPxByDp(getContext(), 10), 0, 0, 0);
        vHld.tvContent.setText(dto.strID);

        return convertView;
    }

    /**
     * Holds the two resource IDs for one row: the background drawable and the label string.
     */
    class ContentDTO {
        int bgID, strID;

        public ContentDTO(int bgRes, int strRes) {
            bgID = bgRes;
            strID = strRes;
        }
    }

    class ViewHolder {
        View vBg;
        TextView tvContent;
    }

}
