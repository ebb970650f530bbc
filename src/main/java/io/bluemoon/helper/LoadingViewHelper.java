/*
 * Adds a loading row, and optionally a connection-failure retry row, to a list as header or footer
 * views and shows or hides them. Rows are inflated once in the constructor, after which
 * showLoadingView and hideLoadingView toggle visibility and the rotate animation. The
 * isShowEmptyView flag picks what toggling affects: either the whole loading row, or only its icon
 * and text while the row keeps its place.
 */
package io.bluemoon.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.huewu.pla.lib.MultiColumnListView;

@SuppressLint("InflateParams")
public class LoadingViewHelper {
	
	/**
	 * Where the loading row is added; null means footer.
	 */
	public enum Pos {Header, Footer};

	TextView tvLoading;
	ImageView ivLoading;
	View vLoadingRoot, vRetryRoot;
	Animation rotate;
	
	/**
	 * When true, show and hide toggle the whole row; when false, only the icon and text change and
	 * the row keeps its space.
	 */
	boolean isShowEmptyView;
	
	public LoadingViewHelper(Context context, ListView lv, Pos pos, boolean withRetryView) {
		isShowEmptyView = true;
		initLoadingView(context, lv, pos, withRetryView);
	}
	public LoadingViewHelper(Context context, ListView lv, boolean withRetryView) {
		isShowEmptyView = true;
		initLoadingView(context, lv, null, withRetryView);
	}
	public LoadingViewHelper(Context context, MultiColumnListView lv, boolean withRetryView) {
		isShowEmptyView = true;
		// Casting null to Object selects the MultiColumnListView overload with its untyped
		// position, which then adds the row as a footer.
		initLoadingView(context, lv, (Object) null, withRetryView);
	}
	
	/**
	 * Sets the part that setVisible does not touch to shown and the toggled part to hidden, so
	 * later show and hide calls decide what appears; e.g. false leaves the row visible with icon
	 * and text gone until showLoadingView.
	 */
	public void setShowEmptyView(boolean isShowEmptyView) {
		this.isShowEmptyView = isShowEmptyView;
		
		if(isShowEmptyView)
		{
			vLoadingRoot.setVisibility(View.GONE);
			tvLoading.setVisibility(View.VISIBLE);
			ivLoading.setVisibility(View.VISIBLE);
		}
		else
		{
			vLoadingRoot.setVisibility(View.VISIBLE);
			tvLoading.setVisibility(View.GONE);
			ivLoading.setVisibility(View.GONE);
		}
	}

	private void initLoadingView(Context context, MultiColumnListView lv, Object pos, boolean withRetryView)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vRoot = inflater.inflate(R.layout.listitem_loading, null);
		vLoadingRoot = vRoot.findViewById(R.id.llMain);
		
		ivLoading = (ImageView)vRoot.findViewById(R.id.ivLoading);
		tvLoading = (TextView)vRoot.findViewById(R.id.tvLoading);
		
		rotate = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
		
		// Starts hidden; the flag is already true at this point, so this hides the whole row.
		setVisible(View.GONE);
		
		if(withRetryView)
		{
			View v = inflater.inflate(R.layout.listitem_connectfail_retry, null);
			vRetryRoot = v.findViewById(R.id.flMain);
			// This overload hides the retry row at once, whereas the ListView overload leaves it
			// as inflated.
			vRetryRoot.setVisibility(View.GONE);
			lv.addFooterView(v);
		}
		// The retry row is added first, so with a footer loading row the retry row sits above it.
		if(pos == Pos.Header)
			lv.addHeaderView(vRoot);
		else
			lv.addFooterView(vRoot);
	}
	
	private void initLoadingView(Context context, ListView lv, Pos pos, boolean withRetryView)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View vRoot = inflater.inflate(R.layout.listitem_loading, null);
		vLoadingRoot = vRoot.findViewById(R.id.llMain);
		
		ivLoading = (ImageView)vRoot.findViewById(R.id.ivLoading);
		tvLoading = (TextView)vRoot.findViewById(R.id.tvLoading);
		
		rotate = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
		
		setVisible(View.GONE);
		
		if(withRetryView)
		{
			View v = inflater.inflate(R.layout.listitem_connectfail_retry, null);
			vRetryRoot = v.findViewById(R.id.flMain);
			lv.addFooterView(v);
		}
		// Only Pos.Header gives a header row; null and Footer both add a footer.
		if(pos == Pos.Header)
			lv.addHeaderView(vRoot);
		else
			lv.addFooterView(vRoot);
	}
	
	private void setVisible(int visibility)
	{
		if(isShowEmptyView)
		{
			if(vLoadingRoot != null)
				vLoadingRoot.setVisibility(visibility);
		}
		else
		{
			if(ivLoading != null && tvLoading != null)
			{
				ivLoading.setVisibility(visibility);
				tvLoading.setVisibility(visibility);
			}
		}
	}
	
	public void showLoadingView()
	{
		if(vLoadingRoot != null && ivLoading != null && rotate != null)
		{
			setVisible(View.VISIBLE);
			ivLoading.startAnimation(rotate);
			if(tvLoading != null)
				tvLoading.setText(R.string.pull_to_refresh_from_bottom_refreshing_label);
		}
		// Starting a load hides a retry row that was showing.
		if(vRetryRoot != null && vRetryRoot.getVisibility() == View.VISIBLE)
		{
			vRetryRoot.setVisibility(View.GONE);
		}
	}
	
	public void hideLoadingView()
	{
		// 애니메이션을 정지해도 상관없음//
		if(vLoadingRoot != null && ivLoading != null && vLoadingRoot.getVisibility() == View.VISIBLE)
		{
			// Acts only while the row is visible, which in icon-only mode is always the case after
			// setShowEmptyView(false).
			ivLoading.clearAnimation();
			setVisible(View.GONE);
		}
	}
	
	public void setConnectFailRetryVisible(int visibility, View.OnClickListener listener)
	{
		// Does nothing when built without a retry row; the click listener is replaced on each
		// call.
		if(vRetryRoot != null)
		{
			vRetryRoot.setVisibility(visibility);
			vRetryRoot.setOnClickListener(listener);
		}
	}
}
