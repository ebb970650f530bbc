/*
 * Hosts the album list screen: a static launcher packs the fandom info into a Bundle and starts
 * the screen by intent action, and onCreate binds an ad and places Fm_AlbumList into the main
 * container named in the constructor. A Google Analytics event is sent on each start when
 * Values.USE_GA is set.
 */
package io.bluemoon.activities;

import android.os.Bundle;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.ad.AdManager;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.values.Values;

public class AlbumListActivity extends FandomBaseActivity{

	/**
	 * Passes the screen layout and the id of the container that replaceMainFragment fills to the
	 * base class.
	 */
	public AlbumListActivity() {
		super(R.layout.activity_album, R.id.flAlbumMain);
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////StaticRegion/////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void startActivity(FandomBaseActivity activity, FandomInfoBaseDTO fibDTO) {
		
		Bundle args = new Bundle();
		// The key is the DTO's class name, so whatever reads the extra back must use the same key.
		args.putParcelable(FandomInfoBaseDTO.class.getName(), fibDTO);
		CommonUtil.startActivity(activity, "fandom.intent.action.fxFandom.AlbumListActivity", args, 0);
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////Activity_Override////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AdManager.getInstance().bindAd(this);

		replaceMainFragment(Fm_AlbumList.class, false);

	};

	@Override
	public void onStart() {
		super.onStart();
		// The event is sent from onStart, so coming back to this screen from another one counts it
		// again.
		if (Values.USE_GA) {
			GAHelper.sendEvent("BASIC_", "AlbumList",
					"AlbumList", "", 1l);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
