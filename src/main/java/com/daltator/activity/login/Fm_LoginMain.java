/*
 * Login landing screen offering e-mail sign-up, e-mail login, Facebook and Google login, and a
 * link to the privacy policy. onCreateView looks up the views and wires clicks in initViews. On
 * API 11 and above it then loads and plays staggered entry animations; older devices get every
 * control made visible at once. Each click opens a dialog, swaps in a fragment or starts a social
 * login through the host LoginBaseActivity or the MainUserCtrl singleton, then optionally logs an
 * analytics event. Activity results go to MainUserCtrl's login handler, and view teardown calls
 * its googlePlusDestroy.
 */
package com.daltator.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.externalsource.AnimationListener_Appear;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.values.Values;

public class Fm_LoginMain extends Fragment implements View.OnClickListener
{
	private View tvLoginOneSec;
	private View butSignupEmail;
	private View tvAgree;
	private View butLogin;
	private View llFacebook;
	private View llGoogle;
	private View llKakao;
	private View flLineThrough;

	/**
	 * Used in this class only to delay the entry animations.
	 */
	Handler handler = new Handler();

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with a null parent, so the root's layout params are not resolved against
		// container; the lint warning for this is suppressed above.
		View v = inflater.inflate(R.layout.fm_login_main, null);

		initViews(v);
		// SDK_INT above 10 means API 11 and newer get the staggered animations, while older
		// versions skip them and just reveal every control.
		if(Build.VERSION.SDK_INT > 10)
		{
			initAnims();
			startAnims();
		}
		else
		{
			showAll();
		}
		return v;
	}
	
	@Override
	public void onDestroyView()
	{
		// MainUserCtrl's Google Plus teardown runs every time this fragment's view is destroyed,
		// not only when the fragment itself goes away.
		MainUserCtrl.getInstance().googlePlusDestroy();
		super.onDestroyView();
	}

	/**
	 * Fallback for API 10 and below that sets the controls VISIBLE directly; llGoogle depends on
	 * this because initViews made it INVISIBLE, and llKakao stays GONE.
	 */
	private void showAll()
	{
		butLogin.setVisibility(View.VISIBLE);
		butSignupEmail.setVisibility(View.VISIBLE);
		tvAgree.setVisibility(View.VISIBLE);
		tvLoginOneSec.setVisibility(View.VISIBLE);
		llFacebook.setVisibility(View.VISIBLE);
		flLineThrough.setVisibility(View.VISIBLE);
		llGoogle.setVisibility(View.VISIBLE);
	}

	private void startAnims()
	{
		// The 100 ms delay adds to each animation's start offset, so tvLoginOneSec starts about
		// 100 ms after posting, llFacebook at 150, llGoogle at 180, butLogin at 240, and
		// butSignupEmail and tvAgree together at 270.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				butLogin.startAnimation(anim_appear_down_1);
				butSignupEmail.startAnimation(anim_appear_down_2);
				tvAgree.startAnimation(anim_appear_down_3);

				tvLoginOneSec.startAnimation(anim_appear_up_1);
				llFacebook.startAnimation(anim_appear_up_2);
				llGoogle.startAnimation(anim_appear_up_3);

				flLineThrough.startAnimation(anim_fade_out);
				// Each animation instance is loaded separately in initAnims, so each one can carry
				// its own listener bound to the view it moves.
				anim_appear_down_1.setAnimationListener(new AnimationListener_Appear(butLogin));
				anim_appear_down_2.setAnimationListener(new AnimationListener_Appear(butSignupEmail));
				anim_appear_down_3.setAnimationListener(new AnimationListener_Appear(tvAgree));

				anim_appear_up_1.setAnimationListener(new AnimationListener_Appear(tvLoginOneSec));
				anim_appear_up_2.setAnimationListener(new AnimationListener_Appear(llFacebook));
				anim_appear_up_3.setAnimationListener(new AnimationListener_Appear(llGoogle));
				
				anim_fade_out.setAnimationListener(new AnimationListener_Appear(flLineThrough));

			}
		}, 100);
	}

	/**
	 * One Animation per view, so each view can have its own start offset and listener.
	 */
	private Animation anim_appear_down_1, anim_appear_down_2, anim_appear_down_3, anim_appear_up_1, anim_appear_up_2, anim_appear_up_3, anim_appear_up_4, anim_fade_out;

	/**
	 * Loads the slide and fade animations, then staggers them with start offsets in ms: up 0, 50,
	 * 80, then down 140, 170, 170. The up group leads, and the last two down items move together.
	 */
	private void initAnims()
	{
		anim_appear_down_1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_down_fast);
		anim_appear_down_2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_down_fast);
		anim_appear_down_3 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_down_fast);

		anim_appear_up_1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_up);
		anim_appear_up_2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_up);
		anim_appear_up_3 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_up);
		anim_appear_up_4 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_up);
		
		anim_fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fade_out_2);

		anim_appear_up_2.setStartOffset(50);
		anim_appear_up_3.setStartOffset(80);
		anim_appear_up_4.setStartOffset(110);

		anim_appear_down_1.setStartOffset(140);
		anim_appear_down_2.setStartOffset(170);
		anim_appear_down_3.setStartOffset(170);
	}

	/**
	 * Must run before initAnims, startAnims or showAll, because those use the view fields set
	 * here.
	 */
	public void initViews(View v)
	{
		flLineThrough = v.findViewById(R.id.flLineThrough);
		tvLoginOneSec = v.findViewById(R.id.tvLoginOneSec);
		tvAgree = v.findViewById(R.id.tvAgree);
		butSignupEmail = v.findViewById(R.id.butSignupEmail);
		butLogin = v.findViewById(R.id.butLogin);
		llFacebook = v.findViewById(R.id.llFacebook);
		llGoogle = v.findViewById(R.id.llGoogle);
		llKakao = v.findViewById(R.id.llKakao);
		// llGoogle starts hidden; on the old-API path showAll reveals it.
		llGoogle.setVisibility(View.INVISIBLE);
		llKakao.setVisibility(View.GONE); // Kakao login is hidden
		
		// All clickable controls share this fragment as listener, and onClick tells them apart by
		// view id.
		tvAgree.setOnClickListener(this);
		butSignupEmail.setOnClickListener(this);
		butLogin.setOnClickListener(this);
		llFacebook.setOnClickListener(this);
		llGoogle.setOnClickListener(this);

		ViewUtil.setHtmlText(getActivity(), tvLoginOneSec, R.string.loginOneSec_html);
		ViewUtil.setHtmlText(getActivity(), butSignupEmail, R.string.signupEmail_html);
		ViewUtil.setHtmlText(getActivity(), tvAgree, R.string.agreeWithSignup_html);
	}

	@Override
	public void onClick(View v)
	{
		// Each branch first starts its action, then, only when Values.USE_GA is set, sends an
		// analytics event named after the button and carrying the device country code.
		int id = v.getId();
		
		if (id == R.id.tvAgree) {
			getRealActivity().replaceFragment(new Fm_PrivacyPolicy(), true);
			if (Values.USE_GA)
				GAHelper.sendEvent("BASIC_", "Login", "PrivacyPolicy", LocaleUtil.getCountryCode(getActivity()).toString(), 1L);
		} else if (id == R.id.butSignupEmail) {
			// Sign-up and login are dialog fragments shown on this fragment's manager under fixed
			// tags.
			new Fm_dlg_RegisterToFandom().show(getFragmentManager(), "RegisterToFandom");
			if (Values.USE_GA)
				GAHelper.sendEvent("BASIC_", "Login", "SignUpEmail", LocaleUtil.getCountryCode(getActivity()).toString(), 1L);
		} else if (id == R.id.butLogin) {
			new Fm_dlg_Login().show(getFragmentManager(), "LogIn");
			if (Values.USE_GA)
				GAHelper.sendEvent("BASIC_", "Login", "Login", LocaleUtil.getCountryCode(getActivity()).toString(), 1L);
		} else if (id == R.id.llFacebook) {
			// Facebook login is started by the host activity, while Google login is started by the
			// MainUserCtrl singleton.
			getRealActivity().facebookLogin();
			if (Values.USE_GA)
				GAHelper.sendEvent("BASIC_", "Login", "FacebookLogin", LocaleUtil.getCountryCode(getActivity()).toString(), 1L);
		} else if (id == R.id.llGoogle) {
			MainUserCtrl.getInstance().googlePlusLogin();
			if (Values.USE_GA)
				GAHelper.sendEvent("BASIC_", "Login", "GoogleLogin", LocaleUtil.getCountryCode(getActivity()).toString(), 1L);
		} else if (id == R.id.llKakao) {
		}
	}

	/**
	 * Casts the host, so a host other than LoginBaseActivity makes the policy and Facebook clicks
	 * throw ClassCastException.
	 */
	public LoginBaseActivity getRealActivity()
	{
		return (LoginBaseActivity) getActivity();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code, result code and data are passed unchanged to MainUserCtrl's login handler.
		MainUserCtrl.getInstance().onActivityResultForLogin(requestCode, resultCode, data);
	}
}
