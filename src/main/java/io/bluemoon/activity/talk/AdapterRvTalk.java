/*
 * Adapts a list of TalkDTO items for a RecyclerView on the talk board fragment, creating VH_Talk
 * holders and filling each through VH_Talk.setDTO. While body rows are bound, it asks the fragment
 * for more talks as the user nears the end of the list. It checks the search bundle or the
 * new-list bundle, depending on fm.isSearchResult. Header rows bind nothing.
 */
package io.bluemoon.activity.talk;

import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.TalkDTO;

public class AdapterRvTalk extends RecyclerArrayAdapter<TalkDTO> {

	Fm_TalkBoard fm;
	LayoutInflater inflater;
	private FandomBaseActivity activity;
	
	public AdapterRvTalk(FandomBaseActivity activity, Fm_TalkBoard fm){
		super();
		this.activity = activity;
		this.fm = fm;
		// The inflater comes from the fragment's activity, so fm must be attached when the adapter
		// is built.
		this.inflater = LayoutInflater.from(fm.getActivity());
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are simply row positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public VH_Talk onCreateItemViewHolder(ViewGroup parent, int viewType) {
		return new VH_Talk(VH_Talk.getView(inflater, parent));
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

	}

	@Override
	public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
		// 현재 포지션이 카운트 - 10 보다 크면 다음을 로딩한다.
		if(position > getItemCount() - 10 && (fm.isSearchResult ? fm.requestBundleSearch : fm.requestBundleNew).isCanGetData()){
			// With 50 items, binding positions 41 through 49 triggers loading, but only while the
			// chosen bundle reports that more data can be fetched.
			fm.getMoreTalkList();
		}

		if(holder instanceof VH_Talk){
			TalkDTO talk = getItem(position);
			bindTalk((VH_Talk) holder, talk);
		}
	}
	
	private void bindTalk(VH_Talk vh, TalkDTO dto) {
		// A null holder or item is skipped without binding.
		if(vh != null && dto != null){
			vh.setDTO(activity, fm, dto);
		}
	}

}
