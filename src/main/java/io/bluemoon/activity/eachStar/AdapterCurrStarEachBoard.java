/*
 * Feeds a star board's message list, with row layout and binding handed off to the activity's
 * showHelper. Binding a row close to the end of the list asks the owning fragment to fetch the
 * next page, which gives endless scrolling.
 */
package io.bluemoon.activity.eachStar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.activity.timelinebase.TimelineMessageShowHelper;
import io.bluemoon.db.dto.MessageDTO;

import java.util.ArrayList;

public class AdapterCurrStarEachBoard extends ArrayAdapter<MessageDTO> {

    ImageLoader imageLoader = ImageLoader.getInstance();

    ArrayList<MessageDTO> messages = new ArrayList<MessageDTO>();

    LayoutInflater inflater;
    Fm_EachStarBoard fm;
    private EachStarBaseActivity activity;

    public AdapterCurrStarEachBoard(EachStarBaseActivity ac, Fm_EachStarBoard fm) {
        super(ac, 0);
        inflater = LayoutInflater.from(ac);
        this.activity = ac;
        this.fm = fm;
    }

    @Override
    public long getItemId(int position) {
        // The position is the ID, so an ID follows the slot rather than the message when items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // load the next page when nearing the end of the list
        if (getCount() - 10 < position && fm.requestBundle.isCanGetData()) {
            // With 30 items, binding any position from 21 to 29 triggers a fetch, but only while
            // the fragment's requestBundle reports that more data can be loaded.
            fm.getData(false);
        }

        TimelineMessageShowHelper.TimeLineViewHolder vHld = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_message, parent, false);
            vHld = activity.showHelper.initView(convertView);
            convertView.setTag(vHld);
        } else {
            vHld = (TimelineMessageShowHelper.TimeLineViewHolder) convertView.getTag();
        }
        // Skips binding when initView returned no holder or the item is null, which leaves the
        // inflated or recycled row as it was.
        if(vHld != null && getCount() > 0 && getItem(position) != null)
            activity.showHelper.showMessage(vHld, getItem(position), position);
        return convertView;
    }
}
