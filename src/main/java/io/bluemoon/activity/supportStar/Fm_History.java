/*
 * Shows the history page, which only sets tvTitle to a fixed Korean message saying there are no
 * saved records.
 */
package io.bluemoon.activity.supportStar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentBase;

public class Fm_History extends FragmentBase {


    public Fm_History(){
        super(R.layout.fm_history);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);

        tvTitle.setText("저장된 기록이 없습니다.");
    }

    @Override
    protected SupportStarActivity getRealActivity() {
        // Casts the host, so this fragment works only inside SupportStarActivity.
        return (SupportStarActivity)getActivity();
    }
}
