/*
 * Base fragment for a lock screen where the user drags a round pivot image toward one of the
 * targets from getDestList. A touch down darkens the background and shows every target. Each move
 * puts the pivot under the finger and highlights the left or right target, depending on which half
 * of the screen the finger is in. Lifting the finger returns the pivot to its rest spot and runs
 * that side's action. The code reads targets 0 and 1, so getDestList must return at least two.
 */
package io.bluemoon.activity.lockscreen;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.daltator.fandomMainLibrary.R;
import com.makeramen.FRoundedImageView;

import io.bluemoon.activity.lockscreen.factory.LockScreenHelper;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.GlideHelper;

import java.io.File;
import java.util.ArrayList;

public abstract class Fm_LockscreenBase extends FragmentWithAllowBackPressed implements View.OnTouchListener {
	ViewPager vpLsBG;

	private FRoundedImageView ivLsPivot;
	private int windowwidth;
	private int windowheight;

	private ArrayList<Dest> arrDestList;

	protected FrameLayout flLsBG;

	private final int Dp_pivot = 90;
	/**
	 * A value of -1 means not yet computed; getPivotSize and getDensity fill these fields on first
	 * use.
	 */
	private int pivotSize = -1;
	private float density = -1;
	private Drawable dForegroundColor = null;

	public Fm_LockscreenBase(int layout) {
		super(layout);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		arrDestList = getDestList();

		windowwidth = DimUtil.getScreenWidth(getActivity());
		windowheight = DimUtil.getScreenHeight(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		resetPivotViewPos();
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		vpLsBG = (ViewPager)v.findViewById(R.id.vpLsBG);

		flLsBG = (FrameLayout) v.findViewById(R.id.flLsBG);
		ivLsPivot = (FRoundedImageView)v.findViewById(R.id.ivLsPivot);
		ivLsPivot.setForeground(getResources().getDrawable(R.drawable.fg_ls_pivot));
		ivLsPivot.setBackgroundResource(R.drawable.fg_ls_pivot);
		ivLsPivot.setOnTouchListener(this);


		// Shows the stored pivot image if one exists, or the default drawable otherwise; an
		// IllegalStateException leaves the view as it is.
		try {
			File pivotFile = LockScreenHelper.getImgFile(getActivity(), LockScreenImgDTO.LsImgType.Pivot);
			if (pivotFile != null) {
				GlideHelper.display(getActivity(), pivotFile, ivLsPivot);
			} else {
				ivLsPivot.setImageResource(R.drawable.fandom_bi);
			}
		} catch (IllegalStateException e) {
		}

		resetPivotViewPos();
	}

	@Override
	protected FandomBaseActivity getRealActivity() {
		return (FandomBaseActivity)getActivity();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x_cord = (int) event.getRawX();
		int y_cord = (int) event.getRawY();
		int lm, tm;


		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				flLsBG.setForeground(getForgroundColor());
				/* 드래그 */
				for (Dest dest : arrDestList) dest.onActionDown();
				break;
			case MotionEvent.ACTION_MOVE:
				int statusBarHeight = DimUtil.getStatusBarHeight(getActivity());
				// Centres the pivot on the finger and subtracts the status bar because raw y
				// counts from the top of the screen. With density 2 the pivot is 180 px, so a
				// touch at x 500 gives a left margin of 410.
				lm = x_cord - getPivotSize() / 2;
				tm = y_cord - getPivotSize() / 2 - statusBarHeight;

				int sw = DimUtil.getScreenWidth(getActivity());
				int sh = DimUtil.getScreenHeight(getActivity());

				// Only the right and bottom edges are clamped.
				if (lm >= sw - getPivotSize())
					lm = sw - getPivotSize();
				if (tm >= sh - getPivotSize() - statusBarHeight)
					tm = sh - getPivotSize() - statusBarHeight;

				// The target zone is everything above the bottom sixth: with sh 1920 the limit is
				// 320, so a touch at y 1700, which is 220 from the bottom, highlights nothing.
				if (sh - y_cord > sh / 6) {
					if (x_cord < sw / 2) {
						arrDestList.get(0).onActionMove(true);
						arrDestList.get(1).onActionMove(false);
					} else {
						arrDestList.get(0).onActionMove(false);
						arrDestList.get(1).onActionMove(true);
					}
				} else {
					for (Dest dest : arrDestList) dest.onActionMove(false);
				}

				// The pivot is moved through its margins, so it must sit in a RelativeLayout.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
				layoutParams.leftMargin = lm;
				layoutParams.topMargin = tm;
				v.setLayoutParams(layoutParams);
				break;
			case MotionEvent.ACTION_UP:
				resetPivotViewPos();
				flLsBG.setForeground(null);

				sw = DimUtil.getScreenWidth(getActivity());
				sh = DimUtil.getScreenHeight(getActivity());

				// This repeats the zone test used during the move, so the action that runs belongs
				// to the target that was last highlighted.
				if (sh - y_cord > sh / 6) {
					if (x_cord < sw / 2) {
						arrDestList.get(0).getOnOverlapListener().run();
					} else {
						arrDestList.get(1).getOnOverlapListener().run();
					}
				}
				break;
		}

		// Consuming every event keeps the move and up events coming to this listener.
		return true;
	}

	private int getPivotSize() {
		if (pivotSize == -1) {
			pivotSize = (int)(Dp_pivot * getDensity());
		}
		return pivotSize;
	}

	protected float getDensity() {
		if (density == -1) {
			density = DimUtil.getDensity(getActivity());
		}
		return density;
	}

	private void resetPivotViewPos() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivLsPivot.getLayoutParams();
		// Centres the pivot horizontally and puts its top 110 dp above the bottom of the window,
		// less the status bar height.
		lp.setMargins((windowwidth - getPivotSize()) / 2, (int) (windowheight - (110 * getDensity()) - DimUtil.getStatusBarHeight(getActivity())), 0, 0);
		ivLsPivot.setLayoutParams(lp);
	}

	protected Drawable getForgroundColor() {
		if (dForegroundColor == null) {
			dForegroundColor = new ColorDrawable(0xCC000000);
		}
		return dForegroundColor;
	}

	public abstract ArrayList<Dest> getDestList();
}
