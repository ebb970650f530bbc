/*
 * Shows the privacy policy and terms of service texts, filling them in and hiding their progress
 * bars in two delayed steps.
 */
package com.daltator.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

public class Fm_PrivacyPolicy extends Fragment
{
	Handler handler = new Handler();

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fm_privacy_policy, null);
		initViews(v);
		return v;
	}
	
	
	private void initViews(final View v)
	{
		// The texts are set 100 ms after the view is built, and the progress bars are hidden 200
		// ms later, at 300 ms, so the spinners stay up until the texts are in.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				((TextView)v.findViewById(R.id.tvTermsOfPrivacyPolicyContent)).setText(R.string.termsOfPrivacyPolicyContent);
				((TextView)v.findViewById(R.id.tvTermsOfServiceContent)).setText(R.string.termsOfServiceContent);
			}
		}, 100);
		
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				v.findViewById(R.id.pbTS).setVisibility(View.GONE);
				v.findViewById(R.id.pbPP).setVisibility(View.GONE);
			}
		}, 300);
	}
}
