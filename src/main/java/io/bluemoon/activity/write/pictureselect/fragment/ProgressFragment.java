/*
 * Fragment base that can create a thin horizontal progress bar on top of the activity window. This
 * happens when its arguments hold useActivityProgressBar set to true. The bar is added to the
 * decor view and repositioned on every global layout, so it sits just below the status bar and
 * action bar. Subclasses reach it through the protected progressBar field, which stays null when
 * the flag is absent or false. onPause hides it.
 */
package io.bluemoon.activity.write.pictureselect.fragment;

import android.annotation.TargetApi;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.ViewUtil;

public abstract class ProgressFragment extends FragmentBase {
	public ProgressFragment(int layoutID) {
		super(layoutID);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Both a missing key and a false value leave progressBar null, so callers must handle a
		// null bar.
		if (getArguments() != null
				&& getArguments().containsKey("useActivityProgressBar")) {
			boolean useActivityProgressBar = getArguments().getBoolean(
					"useActivityProgressBar");
			if (useActivityProgressBar)
				initializeProgressBar();
		}
	}

	private int getStatusBarHeight() {
		int result = 0;
		try {
			int resourceId = getResources().getIdentifier(
					"status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = getResources().getDimensionPixelSize(resourceId);
			}
		} catch (IllegalStateException e) {
			// getResources throws IllegalStateException when the fragment is not attached, and a
			// fixed 30 pixels is used in that case. A resource id that is not found gives 0.
			result = 30;
		}

		return result;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initializeProgressBar() {
		progressBar = new ProgressBar(getActivity(), null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) DimUtil.getPxByDp(getActivity(), 4)));
		progressBar.setProgress(0);
		progressBar.setProgressDrawable(getResources().getDrawable(
				R.drawable.progress));
		progressBar.setVisibility(View.INVISIBLE);

		// The decor view is cast to FrameLayout, so the bar is layered over the content rather
		// than placed inside the fragment's own layout.
		final FrameLayout decorView = (FrameLayout) getActivity().getWindow()
				.getDecorView();
		decorView.addView(progressBar);

		ViewUtil.addOnGlobalLayoutListener(progressBar,
				new ViewUtil.OnCustomGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Layout callbacks can arrive after the fragment detaches, so the position
						// is only set while a context exists. The y value is the content view's y
						// plus the status bar height plus the theme's action bar height.
						if (getContext() != null) {
							int notibarSize = getStatusBarHeight();
							TypedArray styledAttributes = getContext()
									.getTheme()
									.obtainStyledAttributes(
											new int[] { android.R.attr.actionBarSize });
							int actionbarSize = (int) styledAttributes
									.getDimension(0, 0);
							styledAttributes.recycle();
							View contentView = decorView
									.findViewById(android.R.id.content);
							progressBar.setY(contentView.getY() + notibarSize
									+ actionbarSize);
						}
					}

				});
	}

	protected void initViews(LayoutInflater inflater, View v) {

	}

	public void onPause() {
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
		super.onPause();
	}

	@Override
	protected FandomBaseActivity getRealActivity() {
		return (FandomBaseActivity)getActivity();
	}

	protected ProgressBar progressBar;
}
