/*
 * Feeds a RecyclerView of star-time results: plain result rows in the body, and special rows in
 * the header area built from the Pair entries in arrHeader. Binding a body row near the end asks
 * the activity to fetch more data, so the list pages in as it scrolls. Header binding marks first
 * and last entries with a flag image and shows the rank and the user's own flag depending on the
 * row's type and owner.
 */
package io.bluemoon.activity.startime;

import android.support.v4.util.Pair;
import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.StarTimeResultDTO;

public class AdapterStarTimeResult extends RecyclerArrayAdapter<StarTimeResultDTO> {

	public AdapterStarTimeResult(StarTimeResultActivity activity) {
		this.activity = activity;
	}

	StarTimeResultActivity activity;

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public VH_StarTimeResult onCreateItemViewHolder(ViewGroup parent, int viewType) {

		LayoutInflater inflater = LayoutInflater.from(activity);
		VH_StarTimeResult result;

		// View type 210 inflates the plain result layout and 211 the special one; any other type
		// gets null.
		switch (viewType) {
		case 210: // 일반 결과
			View vResult = inflater.inflate(R.layout.listitem_startime_result, parent, false);
			result = new VH_StarTimeResult(vResult);
			break;
		case 211: // 스페셜 결과
			View vResultSpecial = inflater.inflate(R.layout.listitem_startime_result_special, parent, false);
			result = new VH_StarTimeResultSpecial(vResultSpecial);
			break;
		default:
			result = null;
			break;
		}

		return result;
	}

	@Override
	public void onBindBodyViewHolder(RecyclerView.ViewHolder vh, int position) {
		// Loads the next page once binding reaches the last ten items, e.g. with 50 items
		// positions 41 to 49 trigger it; requestBundle decides whether another fetch may start.
		if (position > getItemCount() - 10) {
			if (activity.requestBundle.isCanGetData())
				activity.getData();
		}

		// The special holder is assigned to a VH_StarTimeResult variable when it is created, so
		// this instanceof check accepts both kinds of row.
		if (vh instanceof VH_StarTimeResult) {
			((VH_StarTimeResult) vh).show(activity, getItem(position));
		}
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder vh, int position) {

		Pair<Integer, Object> item = arrHeader.get(position);

		StarTimeResultDTO dto = (StarTimeResultDTO) item.second;
		VH_StarTimeResultSpecial vhs = (VH_StarTimeResultSpecial) vh;
		vhs.show(activity, (StarTimeResultDTO) item.second);

		// Type 1 gets the first-place flag and type 2 the last-place flag, each hiding the rank;
		// any other type hides the flag image.
		switch (dto.type) {
		case 1:
			vhs.ivFirstOrLastFlag.setVisibility(View.VISIBLE);
			vhs.ivFirstOrLastFlag.setImageResource(R.drawable.msgflag_first);
			vhs.tvRank.setVisibility(View.GONE); // 1위인 경우에는 rank View 내용 gone
			break;
		case 2:
			vhs.ivFirstOrLastFlag.setVisibility(View.VISIBLE);
			vhs.ivFirstOrLastFlag.setImageResource(R.drawable.msgflag_last);
			vhs.tvRank.setVisibility(View.GONE);
			break;
		default:
			vhs.ivFirstOrLastFlag.setVisibility(View.GONE);
			break;
		}

		// True when the row belongs to the logged-in user or its type is 0; because this runs
		// after the switch, it can show the rank again on a type 1 or 2 row.
		boolean isMy = !((MainUserCtrl.getInstance().userInfo.userIndex != dto.userID) && (dto.type != 0));

		if (isMy) {
			vhs.ivMyFlag.setVisibility(View.VISIBLE);
			vhs.tvRank.setVisibility(View.VISIBLE);
			vhs.tvRank.setText(activity.getString(R.string.rank, dto.rank));
		} else {
			vhs.ivMyFlag.setVisibility(View.GONE);
			vhs.tvRank.setVisibility(View.GONE);
		}

	}
}
