/*
 * Shows a list of fandom apps filtered by gender and sorted by popularity, registration date or
 * name, with a built-in entry pinned at the top. show() takes the list from the local database
 * when it was refreshed today and holds more than five entries; otherwise it downloads the list,
 * replaces the database copy and re-reads it with the current filter. Changing a radio button only
 * re-reads the database on a background thread. Tapping an entry hands it to SNSShareHelper, and
 * navigation-bar callbacks are passed to FandomGnbActivityHelper.
 */
package io.bluemoon.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.daltator.fxFandom.R;
import com.google.analytics.tracking.android.EasyTracker;

import io.bluemoon.base.FandomGnbActivityForShare;
import io.bluemoon.base.GnbItem;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataRetryListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.AddictedDTO;
import io.bluemoon.db.dto.CategoryDTO;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.FandomInfoDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.db.dto.RecommendAppDTO;
import io.bluemoon.db.dto.StoreLink;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.helper.SNSShareHelper;
import io.bluemoon.utils.COUNTRY_CODE;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.NetworkUtil;
import io.bluemoon.values.Values;

import java.util.ArrayList;

public class FandomListActivity extends FandomGnbActivityForShare implements
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Gender filter passed to the database query: 0 when rbWoman is checked, 1 when rbMan is
	 * checked.
	 */
	private int isMan;
	private Values.SortBy sortBy;
	
	/**
	 * Built in onCreate around the list view and adapter; every result list reaches the screen
	 * through its addAll.
	 */
	RequestBundle<FandomInfoDTO> bundle;

	private ListView lvFandomList;
	private FandomListAdapter fandomListAdapter;
	private RadioGroup rgIdolGender;
	private RadioGroup rgIdolSort;


	public FandomListActivity() {
		super(R.layout.activity_more_fandom, 0);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.moreFandom);
		
		// The defaults must be set before initViews, which checks rbWoman when isMan is 0.
		isMan = 0;
		sortBy = Values.SortBy.popularityRating;

		initViews();

		// Created after initViews because it needs the list view and adapter that initViews makes.
		bundle = new RequestBundle<FandomInfoDTO>(this, lvFandomList, fandomListAdapter, true);
		show();
		
	}

	@Override
	public void onStart() {
		super.onStart();
		if (Values.USE_GA) {
			EasyTracker.getInstance(this).activityStart(this);
			GAHelper.sendEvent("BASIC_", "FandomList",
					"FandomList", "", 1l);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (Values.USE_GA) {
			EasyTracker.getInstance(this).activityStop(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void initViews() {
		lvFandomList = (ListView) findViewById(R.id.lvFandomList);

		lvFandomList.setOnItemClickListener(this);

		rgIdolGender = (RadioGroup) findViewById(R.id.rgIdolGender);
		// The check is made before the listener is attached, so it does not fire onCheckedChanged
		// and start a second load.
		if (isMan == 0) {
			rgIdolGender.check(R.id.rbWoman);
		}
		rgIdolGender.setOnCheckedChangeListener(this);

		rgIdolSort = (RadioGroup) findViewById(R.id.rgIdolSort);
		rgIdolSort.setOnCheckedChangeListener(this);
		
		// Shown here and dismissed by showFandomList or by the refresh thread once a list is on
		// screen.
		DialogUtil.getInstance().showProgressDialog(this, R.string.loading);
		fandomListAdapter = new FandomListAdapter(this);
		lvFandomList.setAdapter(fandomListAdapter);

	}

	public void show() {
		boolean isUpdatedToday = NetworkUtil.isUpdatedToday(this, CategoryDTO.CategoryType.FANDOM_LIST.name());

		// use the cached list only if it was refreshed today and looks complete
		if (isUpdatedToday) {
			ArrayList<FandomInfoDTO> arrTemp = DBHandler.getInstance().getFandomList(isMan, sortBy);
			// A cached list of five or fewer entries counts as incomplete and is downloaded again;
			// with six or more the network is skipped.
			if (arrTemp != null && arrTemp.size() > 5) {
				showFandomList(arrTemp, bundle);
				return;
			}
		}
		String url = InitUrlHelper.getFandomList();
		
		RequestArrayData.get().request(url, bundle, false, new RequestArrayDataRetryListener<FandomInfoDTO>() {
			
			@Override
			public void OnDownloadSuccess(RequestBundle<FandomInfoDTO> requestBundle, ArrayList<FandomInfoDTO> arrTemp, Object additionalDataFromParsing) {
				// Old rows are deleted before the new ones are stored, then today is recorded so a
				// later show() on the same day can use the cache.
				DBHandler.getInstance().deleteFandomList();
				DBHandler.getInstance().setFandomList(arrTemp);
				DBHandler.getInstance().insertUpdateDay(CategoryDTO.CategoryType.FANDOM_LIST.name());
				
				// Re-read from the database rather than using arrTemp directly so the gender
				// filter and sort order apply.
				ArrayList<FandomInfoDTO> fandomList = DBHandler.getInstance().getFandomList(isMan, sortBy);
				showFandomList(fandomList, requestBundle);
			}

			@Override
			public Object OnParseData(ArrayList<FandomInfoDTO> arrTemp, String rawJson) {
				return ParseHelper.getFandomList(arrTemp, rawJson);
			}
			
			@Override
			public void onClickRetry() {
				// Retry runs the whole show() again, cache check included.
				show();
			}
		});

	}
	
	private void showFandomList(ArrayList<FandomInfoDTO> arrTemp, final RequestBundle<FandomInfoDTO> bundle) {
		// Inserts the pinned entry into the given list itself, so the list passed in is changed.
		arrTemp.add(0, getIdolFandomInfo());
		fandomListAdapter.clear();
		bundle.addAll(arrTemp);
		lvFandomList.setAdapter(fandomListAdapter);
		DialogUtil.getInstance().dismissProgressDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Position 0 is the pinned built-in entry, because every list shown gets it prepended.
		FandomInfoDTO fandomInfoDTO = fandomListAdapter.getItem(position);
		if (fandomInfoDTO != null) {

			RecommendAppDTO recommendAppDTO = new RecommendAppDTO();

			recommendAppDTO.imageLink = fandomInfoDTO.imageLink;
			recommendAppDTO.appName = fandomInfoDTO.name;
			recommendAppDTO.storeLink = fandomInfoDTO.storeLink;
			recommendAppDTO.introduceApp = fandomInfoDTO.introduceApp;
			// The maker is always R.string.bluemoon, whatever entry was tapped.
			recommendAppDTO.madeBy = getString(R.string.bluemoon);

			SNSShareHelper.getInstance().runOrShareApp(this, recommendAppDTO, fandomInfoDTO);

		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		final int gId = group.getId();
		if(gId == R.id.rgIdolGender){
			iDolGenderCheckedChanged(checkedId);	
		}
		else if(gId == R.id.rgIdolSort){
			iDolSortCheckedChanged(checkedId);	
		}
		// Both radio groups share this listener; the filter fields are updated first so the thread
		// queries with the new values.
		DialogUtil.getInstance().showProgressDialog(this, R.string.loading);
		new RefreshFandomListThread().start();
	}
	
	/**
	 * runs a thread to get a new idol list and then show the view with this list
	 */
	public class RefreshFandomListThread extends Thread {
		public RefreshFandomListThread() {
			// A daemon thread does not keep the JVM alive on its own.
			setDaemon(true);
		}

		@Override
		public void run() {
			// Only the database is queried here; a filter change never downloads.
			final ArrayList<FandomInfoDTO> arrayList = DBHandler.getInstance()
					.getFandomList(isMan, sortBy);
			arrayList.add(0, getIdolFandomInfo());
			// The adapter changes are posted through handler instead of being made on this
			// background thread.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					fandomListAdapter.clear();
					bundle.addAll(arrayList);
					DialogUtil.getInstance().dismissProgressDialog();
				}
			});
		}
	}
	
	private void iDolSortCheckedChanged(int checkedId) {
		if(checkedId == R.id.rbPopularSort){
			sortBy = Values.SortBy.popularityRating;
		}else if(checkedId == R.id.rbNewSort) {
			sortBy = Values.SortBy.registrationDate;
		}else if(checkedId == R.id.rbNameSort) {
			sortBy = Values.SortBy.name;
		}
	}

	private void iDolGenderCheckedChanged(int checkedId) {
		if(checkedId == R.id.rbMan){
			isMan = 1;
		}else if(checkedId == R.id.rbWoman) {
			isMan = 0;
		}		
	}
	
	FandomInfoDTO idolFandomInfo;
	private FandomInfoDTO getIdolFandomInfo(){
		// Built once and reused, so every list gets the same pinned instance and the locale is
		// read only on first use.
		if (idolFandomInfo == null) {
			idolFandomInfo = new FandomInfoDTO();

			String intro;
			
			idolFandomInfo.storeLink = StoreLink.FromJsonString("{packageName:io.bluemoon.fandom}");
			idolFandomInfo.artistID = "100";
			idolFandomInfo.imageLink = "https://lh4.ggpht.com/N0ikJ3nNVpe_nGaA6yNJ5B2V6fk1b2DLwQY-UpQq5UkgzLzxlqL0xxJzhwd_I4KZnPM=w300";

			COUNTRY_CODE cc = LocaleUtil.getLanguageCode(getApplicationContext());
			// default falls through into en, so any other language code gets the English text.
			switch (cc) {
			case ja:
				idolFandomInfo.name = "アイドル ファンダム";
				intro = "アイドルを愛するファンによる、ファンのためのアプリ、ファンダム！";
				break;
			case ko:
				idolFandomInfo.name = "아이돌 팬덤";
				intro = "아이돌을 사랑하는 팬들에 의한, 팬들을 위한 어플, 팬덤!";
				break;
			case zh:
				idolFandomInfo.name = "偶像粉丝群";
				intro = "为了喜爱\u00a0偶像\u00a0的粉丝，新的应用程序来了，群迷！";
				break;
			default:
			case en:
				idolFandomInfo.name = "Idol Fandom";
				intro = "The app for the fans, by the fans, of the fans who love Idol Fandom!";
				break;
			}
			
			
			idolFandomInfo.introduceApp = intro;
			// The intro also fills teamInfo, which FandomListAdapter shows as the member line.
			idolFandomInfo.teamInfo = intro;
		}
		return idolFandomInfo;
	}

	@Override
	public void onGnbItemClicked(GnbItem item) {
		// This and the three callbacks below pass this activity on to FandomGnbActivityHelper.
		FandomGnbActivityHelper.onGnbItemClicked(this, item);
	}

	@Override
	public void onBoardCommentClicked(MessageDTO parentMsg, PushedAlarmDTO pushedAlarmDTO, FandomInfoBaseDTO fibDTO) {
		FandomGnbActivityHelper.onBoardCommentClicked(this, parentMsg, pushedAlarmDTO, fibDTO);
	}

	@Override
	public void onScheduleRegistedClicked(PushedAlarmDTO pushedAlarmDTO, FandomInfoBaseDTO fibDTO) {
		FandomGnbActivityHelper.onScheduleRegistedClicked(this, pushedAlarmDTO, fibDTO);
	}

	@Override
	public void onGnbUserChangeClickListener(AddictedDTO newAddictedDTO) {
		FandomGnbActivityHelper.onGnbUserChangeClickListener(this, newAddictedDTO);
	}
}
