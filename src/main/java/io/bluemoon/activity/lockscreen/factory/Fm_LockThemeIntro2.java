/*
 * Shows the second lock-theme intro page. Its heading is rendered from HTML markup, and two
 * buttons branch to the theme shop or the theme-creation screen. Each button starts its activity
 * with an empty Bundle and a false flag, and creation uses request code 128.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;

public class Fm_LockThemeIntro2 extends FragmentBase implements OnClickListener{
	//Views
	private LinearLayout btnShop;
	private LinearLayout btnCreate;
	public Fm_LockThemeIntro2(){
		super(R.layout.fm_lock_theme_intro_2);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the reset flag is cleared, because the views hold nothing that needs reloading.
		if (isReset) {
			isReset = false;
		}
	}

	@Override
	public void initViews(LayoutInflater inflater, View v) {
		TextView title = (TextView) v.findViewById(R.id.title);
		// Html.fromHtml turns the markup in the string resource into styled text, so tags in it
		// show as formatting rather than raw text.
		title.setText(Html.fromHtml(getString(R.string.intro_easy)));
		
		this.btnShop = (LinearLayout) v.findViewById(R.id.btnShop);
		this.btnCreate = (LinearLayout) v.findViewById(R.id.btnCreate);
		this.btnShop.setOnClickListener(this);
		this.btnCreate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        int i = v.getId();
        Bundle b;
        // A fresh empty Bundle is built for each tap, so no extras are passed to either screen.
        if (i == R.id.btnShop) {
            b = new Bundle();
            LockThemeShopActivity.startActivityForResult(getRealActivity(), b, false);
        } else if (i == R.id.btnCreate) {
            b = new Bundle();
            // Request code 128 is the same one Fm_LockThemeInfo uses when it opens the create
            // screen.
            LockThemeCreateActivity.startActivityForResult(getRealActivity(), 128, b, false);
        }
	}

	@Override
	public FandomBaseActivity getRealActivity() {
		return (FandomBaseActivity) getActivity();
	}
}
