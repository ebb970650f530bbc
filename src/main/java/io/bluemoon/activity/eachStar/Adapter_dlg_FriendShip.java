/*
 * Supplies a two-row dialog list, one row for friendship writing and one for addicted. Each row is
 * a pair of title and description string resource IDs. Most rows show both strings as they are.
 * The friendship row instead reads MainUserCtrl's login state and user counts on every bind, so
 * its text reflects the current user.
 */
package io.bluemoon.activity.eachStar;

import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltator.activity.login.LoginState;
import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

public class Adapter_dlg_FriendShip extends ArrayAdapter<Pair<Integer, Integer>> {

    LayoutInflater inflater;
    FragmentActivity activity;

    public Adapter_dlg_FriendShip(FragmentActivity ac) {
        super(ac, 0);
        inflater = LayoutInflater.from(ac);
        activity = ac;
        // Auto-notify stays off while the two rows are added, and the list is published with one
        // notifyDataSetChanged.
        setNotifyOnChange(false);
        add(Pair.create(R.string.friendShipWrite_html, R.string.friendShipWriteDesc));
        add(Pair.create(R.string.addicted, R.string.AddictedDesc));
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        Pair<Integer, Integer> pairCurr = getItem(position);
        // The ID is the title string resource, which is distinct for the two rows.
        return pairCurr.first;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHld = null;
        if (convertView == null) {
            vHld = new ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_dlg_text_with_subtext, parent, false);
            vHld.tvText = (TextView) convertView.findViewById(R.id.tvText);
            vHld.tvSubText = (TextView) convertView.findViewById(R.id.tvSubText);
            convertView.setTag(vHld);
        } else {
            vHld = (ViewHolder) convertView.getTag();
        }

        Pair<Integer, Integer> pair = getItem(position);
        int subTextResID = pair.second;

        // The check compares the stored resource ID, not the displayed text.
        if (pair.first == R.string.friendShipWrite_html) {
            int CURRENT_FRIEND_WRITE_COUNT = MainUserCtrl.getInstance().userInfo.friendShipWriteUsed;
            int RELEASED_FRIEND_WRITE_COUNT = MainUserCtrl.getInstance().userInfo.friendShipWriteAble;
            String html;
            // When logged in, the title formats used count first and allowed count second into the
            // HTML string. Otherwise it shows the plain friendShipWrite string.
            if(MainUserCtrl.getInstance().loginState == LoginState.LOGINED)
                html = activity.getString(R.string.friendShipWrite_html, CURRENT_FRIEND_WRITE_COUNT,RELEASED_FRIEND_WRITE_COUNT);
            else
                html = activity.getString(R.string.friendShipWrite);
            // Parsing as HTML renders any markup in the chosen string instead of showing the tags.
            vHld.tvText.setText(Html.fromHtml(html));

            // The subtitle depends on isLogon(), while the title depends on loginState, so the two
            // are decided by separate checks.
            if (MainUserCtrl.getInstance().isLogon()) {
                vHld.tvSubText.setText(activity.getString(R.string.friendShipWriteDescWithCount,
                        RELEASED_FRIEND_WRITE_COUNT));
            } else {
                vHld.tvSubText.setText(R.string.friendShipWriteDesc);
            }

        } else {
            // Other rows show the title and description IDs straight from the pair.
            vHld.tvText.setText(activity.getString(pair.first));
            vHld.tvSubText.setText(subTextResID);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvText, tvSubText;
    }

}
