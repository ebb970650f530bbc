/*
 * Hosts two Fm_LockThemeShopList child fragments in flMain, switched by btnFavor (type 0) and
 * btnNew (type 1), and adds upload and authorization menu items. The authorization item is visible
 * only when PrivilegeHelper reports privilege 8 above zero for the activity's artist. Both items
 * need a logged-in user and pass "Fm_LockThemeMain_Mode" 1 or 2 to LockThemeActivity or
 * LockThemeAuthActivity.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.helper.PrivilegeHelper;

public class Fm_LockThemeShop extends FragmentWithAllowBackPressed implements View.OnClickListener {

	private Button btnFavor;
	private Button btnNew;
	private FrameLayout flMain;

	/**
	 * Index matches type and the tab number given to setTabSelection; each list is created once in
	 * initViews and reused on every switch.
	 */
	private Fm_LockThemeShopList[] fms;
	int type = 0;

	boolean hasPrivilegeLockthemeAuth = false;

	public static Fm_LockThemeShop newInstance(Bundle b){
		Fm_LockThemeShop fm = new Fm_LockThemeShop();
		fm.setArguments(b);
		return fm;
	}

	public Fm_LockThemeShop() {
		super(R.layout.fm_lock_theme_shop);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isReset) {
			// Returns to the first tab when the inherited isReset flag is set.
			setTabSelection(0);
			isReset = false;
		}

		// Any count above zero counts as having the privilege; onPrepareOptionsMenu uses this to
		// show mAuth.
		hasPrivilegeLockthemeAuth = PrivilegeHelper.havePrivilege(getRealActivity().getArtistID(), 8) > 0? true : false;
		setHasOptionsMenu(true);
	}

	@Override
	public void initViews(LayoutInflater inflater, View v) {
		btnFavor = (Button) v.findViewById(R.id.btnFavor);
		btnNew = (Button) v.findViewById(R.id.btnNew);
		btnFavor.setOnClickListener(this);
		btnNew.setOnClickListener(this);

		flMain = (FrameLayout)v.findViewById(R.id.flMain);
		fms = new Fm_LockThemeShopList[2];
		fms[0] = Fm_LockThemeShopList.newInstance(0, 0, null);
		fms[1] = Fm_LockThemeShopList.newInstance(1, 0, null);

		// Shows the first list at start without setting the button states; only setTabSelection
		// sets those.
		getChildFragmentManager().beginTransaction().replace(R.id.flMain, fms[0]).commit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if(id == R.id.btnFavor){
			type = 0;
		}
		else if(id == R.id.btnNew){
			type = 1;
		}
		setTabSelection(type);

	}

	/**
	 * The selected tab's button is disabled so it cannot be tapped again; values other than 0 and
	 * 1 change nothing.
	 */
	private void setTabSelection(int tab){
		switch (tab) {
			case 0:
				getChildFragmentManager().beginTransaction().replace(R.id.flMain, fms[tab]).commit();
				btnFavor.setSelected(true);
				btnNew.setSelected(false);
				btnFavor.setEnabled(false);
				btnNew.setEnabled(true);
				break;
			case 1:
				getChildFragmentManager().beginTransaction().replace(R.id.flMain, fms[tab]).commit();
				btnFavor.setSelected(false);
				btnNew.setSelected(true);
				btnFavor.setEnabled(true);
				btnNew.setEnabled(false);
				break;
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Assumes mAuth exists, which the menu inflated in onCreateOptionsMenu provides.
		menu.findItem(R.id.mAuth).setVisible(hasPrivilegeLockthemeAuth);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.locktheme_shop_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.mUpload) {
			if(MainUserCtrl.getInstance().logonCheck(getActivity())){
				Bundle b = new Bundle();
				b.putInt("Fm_LockThemeMain_Mode", 1);
				// Mode 1 opens the upload list with request code 127.
				LockThemeActivity.startActivityForResult(getRealActivity(), 127, b);
			}
		} else if (id == R.id.mAuth) {
			if(MainUserCtrl.getInstance().logonCheck(getActivity())){
				// Checks the privilege again at tap time instead of using the flag cached on
				// activity creation.
				boolean hasPrivilegeLockthemeAuth = PrivilegeHelper.havePrivilege(getRealActivity().getArtistID(), 8) > 0? true : false;
				if(hasPrivilegeLockthemeAuth){
					Bundle b = new Bundle();
					b.putInt("Fm_LockThemeMain_Mode", 2);
					LockThemeAuthActivity.startActivity(getRealActivity(), b);
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public LockThemeShopActivity getRealActivity(){
		return (LockThemeShopActivity)getActivity();
	}
}
