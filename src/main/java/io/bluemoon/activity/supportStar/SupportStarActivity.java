package io.bluemoon.activity.supportStar;

import android.os.Bundle;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;

/**
 * The support-star vote (action fandom.intent.action.fxFandom.SupportStarActivity):
 * Fm_SupportStarMain pages between the vote (Fm_Vote) and the history (Fm_History).
 */
public class SupportStarActivity extends FandomBaseActivity {

	public SupportStarActivity() {
		super(R.layout.activity_support_star, R.id.flMain);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the base onCreate has already finished the activity, nothing else is set up.
		if (isFinishing())
			return;

		setTitle(R.string.vote);
		setHomeAsUpIndicator_Back();
		replaceMainFragment(Fm_SupportStarMain.class, false);
	}
}
