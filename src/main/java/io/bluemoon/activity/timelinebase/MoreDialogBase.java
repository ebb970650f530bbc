/*
 * Provides static helpers for building "more" menus. `init` stores an inflater, `getItemView`
 * builds rows with a title, an optional HTML description and a click handler, and `show` puts the
 * rows under a title in a custom dialog. The inflater and the current dialog are static and shared
 * by all callers. `init` must run before `show` or `getItemView`, because both use the inflater.
 */
package io.bluemoon.activity.timelinebase;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.utils.DialogUtil;

import java.util.ArrayList;

public class MoreDialogBase {

    /**
     * Null until `init` is called, and afterwards bound to the context passed to the latest
     * `init`.
     */
    protected static LayoutInflater inflater;

    /**
     * Holds the dialog last opened by `show`, so at most one is tracked at a time.
     */
    protected static Dialog dialog;

    public static void init(Context context) {
        inflater = LayoutInflater.from(context);
    }

    protected static void show(Context context, String title, ArrayList<View> items) {
        View vRoot = inflater.inflate(R.layout.dialog_more_for_post, null, false);
        ((TextView) vRoot.findViewById(R.id.tvTitle)).setText(title);
        LinearLayout llItems = (LinearLayout) vRoot.findViewById(R.id.llItems);
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            llItems.addView(item);
            // The last row is flagged so that its background can differ from the rows above it.
            // With three items, only index 2 gets `true`.
            Fm_Dlg_Listview.setListItemBG(item, (i == items.size() - 1));
        }

        // Any dialog still tracked is closed before the new one opens, so only one menu stays on
        // screen.
        dismiss();
        dialog = DialogUtil.getInstance().showCustomDialog(context, vRoot);
    }

    protected static void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException e) {

            }
            dialog = null;
        }
    }

    public static View getItemView(int titleStrID, View.OnClickListener listener) {
        return getItemView(titleStrID, null, listener);
    }

    /**
     * A null `desc` hides the description line; otherwise it is rendered from HTML.
     */
    public static View getItemView(int titleStrID, String desc, View.OnClickListener listener) {
        View vRoot = inflater.inflate(R.layout.listitem_more_for_post, null, false);
        ((TextView) vRoot.findViewById(R.id.tvTitle)).setText(titleStrID);

        if (desc != null) {
            ((TextView) vRoot.findViewById(R.id.tvDesc)).setText(Html.fromHtml(desc));
        }
        else {
            vRoot.findViewById(R.id.tvDesc).setVisibility(View.GONE);
        }
        vRoot.setOnClickListener(listener);

        return vRoot;
    }


    public interface BlockUserListener {
        /**
         * More dialog > 차단하기 버튼 클릭시
         */
        public void onBlockuserButtonClicked();
    }

    public interface EditButtonListener {
        /**
         * More dialog > 수정하기 버튼 클릭시
         */
        public void onEditButtonClicked();
    }

    public interface DeleteListener {
        /**
         * More dialog > 삭제하기 버튼 클릭시
         */
        public void onDelete();
    }

    public interface AlarmStatusChangeListener {
        /**
         * More dialog > 설정하기 버튼 클릭시. 알람 상태 변경
         */
        public void onAlarmStatusChanged(int alarmStatus);
    }

    public interface CommonAlarmStatusChangeListener {
        /**
         * More dialog > 설정하기 버튼 클릭시. 알람 상태 변경
         */
        public void onCommonAlarmStatusChanged(int alarmStatus);
    }
}
