/*
 * Shows lock themes in a two-column grid, ten per page, read from the local database in modes 0
 * and 1 or from the server in modes 2 to 4, and handles a tap on a theme according to fmMode.
 * fmMode comes from newInstance or the "Fm_LockThemeMain_Mode" argument, and initViews sets the
 * adapter's local, modify and download flags from it. getData loads the next page while
 * isEndOfList and isRefresing allow it. reset clears the adapter and paging state and reloads from
 * page 1; it runs on swipe refresh, on resume when isResetData is set, and on activity creation
 * when isReset is set. While loading, any LockThemeAuthActivity host has isChangeTap cleared.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.scrap.CustomItemTouchHelper;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.db.dto.LockThemeDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.helper.ArtistHelper;
import io.bluemoon.helper.ToolTipHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.L;
import io.bluemoon.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fm_LockThemeMain extends FragmentWithAllowBackPressed implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{
	/**
	 * Static, so setting it makes every instance reload on its next onResume; this class never
	 * clears it.
	 */
	public static boolean isResetData = false;

	public SwipeRefreshLayout swipeLayout;
	private RecyclerView rvTheme;
	private AdapLockTheme adapLockTheme;
	public CustomItemTouchHelper itemTouchHelper;

	/**
	 * Number of the last page requested; getData increments it before loading, so after reset sets
	 * it to 0 the first load asks for page 1.
	 */
	int pageIndex = 0;

	public int fmMode = 0; // 0 : 내 잠금화면 / 1 : 업로드 / 2 : 인증하기
	/**
	 * Edit toggle used only in mode 0: 0 is normal and 1 is editing; grid taps open nothing while
	 * it is 1.
	 */
	int mode = 0;
	private LockThemeDTO headerItem = null;

	/**
	 * Set when a load returns a null list or a non-success key; getData then does nothing until
	 * reset clears it.
	 */
	boolean isEndOfList = false;
	/**
	 * Blocks overlapping loads; it is cleared only when a page arrives successfully or on reset.
	 */
	boolean isRefresing = false;

	/**
	 * These three flags go to the AdapLockTheme constructor; initViews overwrites them from fmMode
	 * first.
	 */
	boolean local = true;
	boolean modify = true;
	boolean download = false;

	public static Fm_LockThemeMain newInstance(Bundle bundle) {
		Fm_LockThemeMain fm = new Fm_LockThemeMain();
		fm.setArguments(bundle);
		return fm;
	}

	public static Fm_LockThemeMain newInstance(int fmMode) {
		Fm_LockThemeMain fm = new Fm_LockThemeMain();
		// Sets fmMode directly, without an argument bundle.
		fm.fmMode = fmMode;
		return fm;
	}

	public Fm_LockThemeMain() {
		super(R.layout.fm_lock_theme_main);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isResetData){
			reset();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// isReset is inherited; it is cleared after one reset so later activity re-creations do
		// not reload again.
		if (isReset) {
			reset();
			isReset = false;
		}
		setHasOptionsMenu(true);
	}

	@Override
	protected void setThrowArguments(Bundle args) {
		super.setThrowArguments(args);
		// Falls back to mode 0 when the key is absent.
		fmMode = args.getInt("Fm_LockThemeMain_Mode", 0);
	}

	@Override
	public void initViews(LayoutInflater inflater, View v) {

		if(fmMode == 2)
			getActivity().setTitle(getString(R.string.locktheme_auth));

		// Any fmMode outside 0 to 4 keeps the field defaults, which match mode 0.
		switch (fmMode) {
			case 0:
				local = true; modify = true; download = false;
				break;
			case 1:
				local = true; modify = false; download = false;
				break;
			case 2: case 3: case 4:
				local = false; modify = false; download = true;
				break;
		}


		rvTheme = (RecyclerView)v.findViewById(R.id.rvTheme);
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
		rvTheme.setLayoutManager(layoutManager);


		swipeLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_container);
		swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
		// Only the server-backed modes get pull-to-refresh, which calls reset through onRefresh.
		if(fmMode == 2 || fmMode == 3 || fmMode == 4){
			getActivity().setTitle(getString(R.string.locktheme_auth));
			swipeLayout.setOnRefreshListener(this);
			swipeLayout.setEnabled(true);
		}
		else{
			swipeLayout.setEnabled(false);
		}

		adapLockTheme = new AdapLockTheme(this, local, modify, download, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int itemPosition = rvTheme.getChildAdapterPosition(v);
				// getItem takes the adapter position, which counts the header row that mode 0
				// adds.
				final LockThemeDTO data = (LockThemeDTO)adapLockTheme.getItem(itemPosition);
				switch (fmMode) {
					case 0: //로컬 모드
						if(mode != 1){

							Fm_Dlg_Listview.Builder builder = new Fm_Dlg_Listview.Builder(getActivity(), data.title);
							int[] arrMenu;
							//현재 사용중인 테마는 현재 잠금화면 테마에 '적용하기' 보여주지 않는다.
							if(data.lockID == LockThemeHelper.getInstance().getCurrLockId(getContext())) {
								arrMenu = new int[]{R.string.curr_using_theme, R.string.show_desc, R.string.modify};
							} else {
								arrMenu = new int[]{R.string.locktheme_apply, R.string.show_desc, R.string.modify};
							}
							builder.setAdapter(arrMenu);

							builder.setDlgOnItemClickListener(new Fm_Dlg_Listview.DlgOnItemClickListener() {
								@Override
								public void onDlgLvItemClick(AdapterView<?> parent, View v, int rawPosition, long id, DialogFragment dialogFragment) {

									// The item id is compared with the string resources in
									// arrMenu; the current-theme label does nothing and leaves the
									// dialog open.
									if(id != R.string.curr_using_theme){
										if(id == R.string.locktheme_apply) {
											LockThemeHelper.getInstance().setCurrLockTheme(getActivity(), data.lockID);
											// Applying a theme finishes the host activity right
											// away.
											getActivity().finish();
										}
										else if(id == R.string.show_desc){
											LockThemeInfoActivity.startActivityForResult(getRealActivity(), 132, data, 1, true);
										}
										else if(id == R.string.modify){
											Bundle b = new Bundle();
											b.putInt("LockThemeCreateMode", 1);
											b.putInt("lockID", data.lockID);
											// Request codes 132 and 128 go to the real activity;
											// this fragment's onActivityResult has no cases for
											// them.
											LockThemeCreateActivity.startActivityForResult(getRealActivity(), 128, b);
										}
										dialogFragment.dismiss();
									}
								}
							});

							Fm_Dlg_Listview dlg = builder.build();
							dlg.show(getActivity().getSupportFragmentManager(), "");
						}
						break;
					case 1: //업로드 모드
						// Uploads only after the user confirms; when upload progress ends, the
						// host returns RESULT_OK and finishes.
						DialogUtil.getInstance().showYesNoDialog(getRealActivity(), R.string.locktheme_upload, getString(R.string.locktheme_upload_text), false, new Fm_Dlg_Default.DlgYesNoListener() {
							@Override
							public void OnClick_Yes(Fm_Dlg_Default dlg) {
								LockThemeHelper.getInstance().uploadLockTheme(getRealActivity(), data, new LockThemeHelper.ProgressListener() {
									@Override
									public void OnProgressEnd() {
										getActivity().setResult(Activity.RESULT_OK);
										getActivity().finish();
									}
								});
								dlg.dismiss();
							}
							@Override
							public void OnClick_No(Fm_Dlg_Default dlg) {}
						});
						break;
					case 2: //인증하기 - 대기 상태 클릭
						// isAuth and isRemove on the DTO tell the info screen which kind of entry
						// it shows: pending in mode 2, pending or authorized in mode 3, removed in
						// mode 4.
						data.isAuth = true;
						data.isRemove = false;
						LockThemeInfoActivity.startActivityForResult(getRealActivity(), 132, data, 2, false);
						break;
					case 3: //인증하기 - 대기,인증 상태 클릭
						data.isAuth = false;
						data.isRemove = false;
						LockThemeInfoActivity.startActivityForResult(getRealActivity(), 132, data, 2, false);
						break;
					case 4: //휴지통 상태 클릭
						data.isAuth = false;
						data.isRemove = true;
						LockThemeInfoActivity.startActivityForResult(getRealActivity(), 132, data, 2, false);
						break;
				}
			}
		});
		if(fmMode == 2 || fmMode == 3 || fmMode == 4){
			// Server modes switch the adapter into its isManage state before it is attached.
			adapLockTheme.isManage = true;
			adapLockTheme.notifyDataSetChanged();
		}
		// A blank DTO used as the header row; mode 0 adds it with type 13 and removes it during
		// edit mode.
		headerItem = new LockThemeDTO();
		rvTheme.setAdapter(adapLockTheme);


		// Attaches CustomItemTouchHelper over the adapter so rows can be dragged.
		itemTouchHelper = CustomItemTouchHelper.init(adapLockTheme);
		itemTouchHelper.attachToRecyclerView(rvTheme);

		if(fmMode == 0)
		adapLockTheme.addHeaderItem(13, headerItem);
	}

	@Override
	public void onRefresh() {
		reset();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Posted each time the menu is prepared; after 100 ms the tooltip anchors to the mModify
		// item once it exists.
		FandomHandler.with(this).postDelayed(new Runnable() {
			@Override
			public void run() {
				ToolTipHelper.getInstance().show(getActivity(), R.id.mModify, R.string.tt_title_modify, R.string.tt_body_modify);
			}
		}, 100);

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Only mode 0 inflates a menu; the other modes add no items.
		switch (fmMode) {
			case 0:
				inflater.inflate(R.menu.locktheme_main_menu, menu);
				break;
			case 1:	break;
			case 2: break;
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (fmMode) {
			case 0:
				if (id == R.id.mModify) {
					// Cycles 0 to 1 and back, since 2 wraps to 0.
					mode++;
					if(mode>1) mode = 0;
					switch (mode) {
						case 0:
							swipeLayout.setEnabled(true);
							item.setTitle(getString(R.string.modify));
							adapLockTheme.addHeaderItem(13, headerItem);
							// Leaving edit mode restores the header and swipe, and passes the
							// adapter's body list to updateLockThemeList.
							LockThemeHelper.getInstance().updateLockThemeList(adapLockTheme.arrBody);
							break;
						case 1:
							swipeLayout.setEnabled(false);
							item.setTitle(getString(R.string.complete));
							adapLockTheme.removeHeaderByItem(headerItem);
							break;
					}
					adapLockTheme.setMode(mode);
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void getData(){
		if(isEndOfList == false && isRefresing == false){

			if(getRealActivity() instanceof LockThemeAuthActivity)
				((LockThemeAuthActivity) getRealActivity()).isChangeTap = false;
			swipeLayout.setRefreshing(true);
			isRefresing = true;
			pageIndex++;
			switch (fmMode) {
				case 0:
				case 1:
					// Posts the database read to the current thread's looper, so it runs after the
					// current message finishes.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							ArrayList<LockThemeDTO> list = DBHandler.getInstance().getLockThemes(pageIndex, 10);
							// A null list ends paging, and isRefresing stays true, so getData does
							// nothing more until reset.
							if(list != null){
								adapLockTheme.addAll(list);
								isRefresing = false;
							}
							else isEndOfList = true;

							swipeLayout.setRefreshing(false);
							if(getRealActivity() instanceof LockThemeAuthActivity)
								((LockThemeAuthActivity) getRealActivity()).isChangeTap = true;
						}
					});
					break;
				case 2: case 3:
					boolean auth_flag;
					// Mode 2 requests with auth_flag true and mode 3 with false.
					if(fmMode == 2) auth_flag = true; else auth_flag = false;
					String url = InitUrlHelper.getLockTheme(0, auth_flag, pageIndex, 10, false);
					RequestData.get().request(url, new RequestDataListener() {
						@Override
						public void OnDownloadComplete(String key, String json) {
							try{
								if(key.equals("success")){

									// Page 1 replaces the adapter content, so a fresh load never
									// appends to old rows.
									if(pageIndex == 1)
										adapLockTheme.clear();

									JSONObject jsonObject = new JSONObject(json);
									JSONArray arrLockTheme = jsonObject.getJSONArray("lockThemeDTOList");
									for(int i=0;i<arrLockTheme.length();i++){
										JSONObject v = arrLockTheme.getJSONObject(i);
										final LockThemeDTO model = LockThemeHelper.getInstance().createLockThemeDTOByJsonObject(v, true, false);
										// The artist name arrives later: the model's artistID is
										// matched as a string against artistPersonalID, the group
										// name is cut at its parenthesis, and only that row is
										// refreshed.
										ArtistHelper.getArtistList(getContext(), model.artistID, new ArtistHelper.OnArtistListLoadedListener() {
											@Override
											public void OnLoaded(ArrayList<ArtistDTO> arrArtistList) {
												for (ArtistDTO dto : arrArtistList) {
													if (String.valueOf(model.artistID).equals(dto.artistPersonalID)) {
														model.artistName = StringUtil.removeParenthesisAfter(dto.groupName);
														break;
													}
												}
												adapLockTheme.notifyItemChanged(model);
											}
										});
										// Added at once, so the row shows before its artist name
										// is filled in.
										adapLockTheme.add(model);
									}
									isRefresing = false;
								}
								else isEndOfList = true;
							} catch (Exception e) {
								// On a parse error isRefresing stays true, so paging stops until
								// reset.
								L.p("getLockTheme parsing 에러 : " + e);
							}
							swipeLayout.setRefreshing(false);
							// Restores isChangeTap only after a 100 ms delay, so the host does not
							// allow tab changes during the refresh.
							if(getRealActivity() instanceof LockThemeAuthActivity)
							FandomHandler.with(Fm_LockThemeMain.this).postDelayed(new Runnable() {
								@Override
								public void run() {
									((LockThemeAuthActivity) getRealActivity()).isChangeTap = true;
								}
							}, 100);
						}
					});
					break;

				case 4: //휴지통 목록
					// Removed themes use their own URL and skip the artist name lookup.
					url = InitUrlHelper.getRemovedLockTheme(0, pageIndex, 10);
					RequestData.get().request(url, new RequestDataListener() {
						@Override
						public void OnDownloadComplete(String key, String json) {
							try{
								if(key.equals("success")){

									if(pageIndex == 1)
										adapLockTheme.clear();

									JSONObject jsonObject = new JSONObject(json);
									JSONArray arrLockTheme = jsonObject.getJSONArray("lockThemeDTOList");
									for(int i=0;i<arrLockTheme.length();i++){
										JSONObject v = arrLockTheme.getJSONObject(i);
										final LockThemeDTO model = LockThemeHelper.getInstance().createLockThemeDTOByJsonObject(v, true, false);
										adapLockTheme.add(model);
									}
									isRefresing = false;
								}
								else isEndOfList = true;
							} catch (Exception e) {
								L.p("getRemovedLockTheme parsing 에러 : " + e);
							}
							swipeLayout.setRefreshing(false);
							if(getRealActivity() instanceof LockThemeAuthActivity)
							FandomHandler.with(getRealActivity()).postDelayed(new Runnable() {
								@Override
								public void run() {
									((LockThemeAuthActivity) getRealActivity()).isChangeTap = true;
								}
							}, 100);
						}
					});
					break;
			}
		}
	}

	public void reset() {
		// Clears the adapter before getData, and pageIndex 0 makes getData's increment request
		// page 1.
		adapLockTheme.clear();
		isEndOfList = false;
		isRefresing = false;
		pageIndex = 0;
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}



	@Override
	public FandomBaseActivity getRealActivity() {
		// Casts the host; callers assume it is a FandomBaseActivity.
		return (FandomBaseActivity) getActivity();
	}

	public AdapLockTheme getAdapter(){ return adapLockTheme; }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
