/*
 * Shows lock themes from the server in a two-column grid and loads them one page at a time.
 * setThrowArguments reads "mode" and "type" from the bundle that newInstance builds, and a type of
 * 0 turns on sorting by downloads. initViews sets up the grid, the refresh spinner and an adapter
 * whose click handler opens the theme's info screen. onActivityCreated requests the first page,
 * and onRefresh and reset clear the list and counters before loading again. getData and reset
 * share pageIndex, isEndOfList and isRefresing, which stop overlapping requests and requests made
 * after the last page.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.LockThemeDTO;
import io.bluemoon.utils.L;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 락테마 리스트 프래그먼트
 */
public class Fm_LockThemeShopList extends FragmentBase implements SwipeRefreshLayout.OnRefreshListener {
	private RecyclerView rvTheme;
	private AdapLockTheme adapLockTheme;
	private TextView noLockTheme;

	public SwipeRefreshLayout swipeLayout;
	/**
	 * Page size sent with each request, so each call asks the server for at most 10 themes.
	 */
	private final int DISPLAY_COUNT = 10;
	private final int COLUMN_COUNT = 2;

	/**
	 * getData adds one before it builds the URL, so the first request asks for page 1; reset sets
	 * it back to 0.
	 */
	int pageIndex = 0;
	/**
	 * isEndOfList is set once the server answers with anything but "success". isRefresing stays
	 * set while a request is pending and is cleared only after a successful parse.
	 */
	boolean isEndOfList = false;
	boolean isRefresing = false;
	int type = 0;
	boolean downloadSort = false;
	private int fmMode = 0;

	public Fm_LockThemeShopList() {
		super(R.layout.fm_lock_theme_shop_list);
	}

	/**
	 * The mode is stored under "mode" and the type under "type". If the caller passes a bundle, it
	 * is reused, and any existing values under these two keys are overwritten.
	 */
	public static Fm_LockThemeShopList newInstance(int type, int mode, Bundle args) {
		Fm_LockThemeShopList fragment = new Fm_LockThemeShopList();
		if (args == null)
			args = new Bundle();
		args.putInt("type", type); // 0 : sort by downloads
		args.putInt("mode", mode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void setThrowArguments(Bundle args) {
		super.setThrowArguments(args);
		fmMode = args.getInt("mode", 0);
		// When the key is missing, type defaults to 1, so download sorting stays off unless 0 is
		// passed explicitly.
		type = args.getInt("type", 1);
		if (type == 0)
			downloadSort = true;

	}

	@Override
	public void initViews(LayoutInflater inflater, View v) {

		rvTheme = (RecyclerView) v.findViewById(R.id.rvTheme);

		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), COLUMN_COUNT);
		rvTheme.setLayoutManager(layoutManager);
		
		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
		// The pull gesture is turned off, so the spinner only appears when getData shows it while
		// loading.
		swipeLayout.setEnabled(false);
		noLockTheme = (TextView) v.findViewById(R.id.noLockTheme);
		noLockTheme.setVisibility(View.GONE);

		adapLockTheme = new AdapLockTheme(this, false, false, true, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Maps the tapped child view back to its adapter position to get its DTO; 132 is
				// the request code passed to the info screen.
				int itemPosition = rvTheme.getChildAdapterPosition(v);
				LockThemeDTO data = (LockThemeDTO) adapLockTheme.getItem(itemPosition);
				LockThemeInfoActivity.startActivityForResult(getRealActivity(), 132, data, 0, false);
			}
		});
		rvTheme.setAdapter(adapLockTheme);

	}

	@Override
	public void onRefresh() {

		swipeLayout.setRefreshing(true); // Refreshing을 true로 설정
		reset();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isReset) {
			isReset = false;
		}
		getData();
	}

	public void getData() {

		if (!isEndOfList && !isRefresing) {

			swipeLayout.setRefreshing(true);
			isRefresing = true;
			pageIndex++;// page +1
			String url = InitUrlHelper.getLockTheme(getRealActivity().getArtistID(), true, pageIndex, DISPLAY_COUNT, downloadSort);

			RequestData.get().request(url, new RequestDataListener() {
				@Override
				public void OnDownloadComplete(String result, String rawJson) {
					try {
						if (result.equals("success")) {
							JSONObject obj = new JSONObject(rawJson);

							JSONArray arrLockTheme = obj.getJSONArray("lockThemeDTOList");
							for (int i = 0; i < arrLockTheme.length(); i++) {
								JSONObject v = arrLockTheme.getJSONObject(i);
								adapLockTheme.add(LockThemeHelper.getInstance().createLockThemeDTOByJsonObject(v, true, false));
							}
							isRefresing = false;
						} else {
							// Any result other than "success" is treated as having no more pages,
							// and later getData calls then do nothing.
							isEndOfList = true;
						}
					} catch (Exception e) {
						L.p("getLockTheme parsing 에러 : " + e);
					}

					swipeLayout.setRefreshing(false);
					
					//노 컨텐츠
					if (adapLockTheme.arrBody.size() == 0) {
						noLockTheme.setVisibility(View.VISIBLE);
						rvTheme.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	public void reset() {
		noLockTheme.setVisibility(View.GONE);
		rvTheme.setVisibility(View.VISIBLE);
		
		// The adapter is cleared and pageIndex is set to 0 before getData, so the reload fetches
		// page 1 into an empty list.
		adapLockTheme.clear();

		isEndOfList = false;
		isRefresing = false;

		adapLockTheme.notifyDataSetChanged();
		pageIndex = 0;

		getData();

	}

	@Override
	public FandomBaseActivity getRealActivity() {
		return ((FandomBaseActivity) getActivity());
	}

}
