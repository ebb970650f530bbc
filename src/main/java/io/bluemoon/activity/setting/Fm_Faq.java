/*
 * Shows an expandable FAQ list. The adapter is built from the hosting activity only when the
 * inherited isReset flag is set, and that flag is cleared first, so later calls skip building a
 * new adapter.
 */
package io.bluemoon.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentForReplace;

public class Fm_Faq extends FragmentForReplace {

	private AdapterFaq adapterFaq;
	private ExpandableListView lvFaq;

	public Fm_Faq() {
		super(R.layout.fm_faq);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isReset) {
			isReset = false;
			adapterFaq = new AdapterFaq(getRealActivity());
			lvFaq.setAdapter(adapterFaq);
		}

	}

	@Override
	public void onResume() {
		getRealActivity().setTitle(R.string.faqHelp);
		super.onResume();
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		lvFaq = (ExpandableListView) v.findViewById(R.id.lvFaq);
	}

	@Override
	public SettingBaseActivity getRealActivity() {
		return (SettingBaseActivity) getActivity();
	}
}
