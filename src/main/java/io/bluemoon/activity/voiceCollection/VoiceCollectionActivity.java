/*
 * Lists voice clips for an artist page, pulling them page by page from the server into a
 * filterable list adapter. onCreate builds the member selector, and initViews then creates the
 * query DTO, the adapter and the RequestBundle before the first startParseThread call. That call
 * builds a URL from voiceDTO and the paging state, and requestArrayListener parses each reply and
 * hands it to the adapter. Choosing a member resets paging and the adapter, then reloads. The
 * listen and archive tabs, the search box and the sort panel only change what the adapter and the
 * toolbar show. The history item switches the request to a second URL and reloads.
 */
package io.bluemoon.activity.voiceCollection;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.helper.ArtistSelectHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;

import java.util.ArrayList;

public class VoiceCollectionActivity extends FandomBaseActivity implements AdapterView.OnItemClickListener{

	public VoiceCollectionDTO voiceDTO;

	public ListView lvVoiceCollectionList;
	public VoiceCollectionLvAdapter adapterVoiceCollection;
	public RequestBundle<VoiceCollectionDTO> requestBundle;

	public Dialog ConfirmDlg, RepeatDlg;
	public boolean isFinish = false;
	public boolean isGroup 	= false;

	private	Button butVoiceListen, butMyArchive;
	private int tab;
	private SearchView			searchView;

	private	FrameLayout	flSort;
	private	boolean		flSortFlag		= false;
	
	private boolean flAdmPendingFlag	= false;

	public AudioManager audioManager = null;
	public View RepeatView;
	boolean isAdmin = false;

	boolean isSelectMode = false;

	public VoiceCollectionMode voiceCollectionMode = VoiceCollectionMode.NORMAL;

	public enum VoiceCollectionMode
	{
		NORMAL, SELECT;
	}

	ArtistSelectHelper artistSelectHelper;

	public VoiceCollectionActivity()
	{
		super(R.layout.activity_voice_collection);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTitle(R.string.voiceSystem);
		// The artist is treated as a group when the local DB holds more than one artist for this
		// id. A count of 1 gives false.
		isGroup	= DBHandler.getInstance().getArtistCount(getArtistID())> 1 ? true : false;

		artistSelectHelper	= new ArtistSelectHelper(this, isGroup, getArtistID(), R.id.gvMembers);
		artistSelectHelper.setLisnter(new ArtistSelectHelper.OnArtistSelectHelperListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Paging is reset and the adapter cleared before reloading, so rows from the
				// previous member do not stay mixed into the new list.
				requestBundle.reset();
				adapterVoiceCollection.clear();
				startParseThread();
			}
		});
		// Must run after artistSelectHelper is assigned, because initViews calls startParseThread,
		// which reads the selected tag preset from that helper.
		initViews();

		// isSelectMode was read in setThrowArgument. It is copied into the mode after the first
		// load has already started.
		if(isSelectMode)
			this.voiceCollectionMode = VoiceCollectionMode.SELECT;
	}

	View.OnClickListener onTabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.butVoiceListen) {
				tab = 0;
			} else if (viewId == R.id.butMyArchive) {
				// The archive tab clears the member selection and hides the sort panel. It also
				// resets flSortFlag so the sort item's next toggle opens the panel again.
				tab = 1;
				artistSelectHelper.clearSelection();
				flSort.setVisibility(View.GONE);
				flSortFlag = false;
			}
			setTabSelection(tab);
			// Switching tabs only filters the rows the adapter already holds. No new request is
			// sent.
			adapterVoiceCollection.setTabFilter(tab);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.lvVoiceCollectionList) {
			// This local voiceDTO hides the query field of the same name. It is the clicked row,
			// captured by the button listeners below.
			final VoiceCollectionDTO	voiceDTO = adapterVoiceCollection.getItem(position);
			if(isFinish==false) {
				RepeatView = VoiceCollectionHelper.getInstance().getVoiceStatusDlg(this, voiceDTO);
				RepeatDlg = DialogUtil.getInstance().showCustomDialog(this, RepeatView, true);
				RepeatDlg.setOnCancelListener(VoiceCollectionHelper.getInstance().onDialogCancelListener);

				LinearLayout butVoiceCancel = (LinearLayout)RepeatView.findViewById(R.id.butVoiceCancel);
				butVoiceCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// The shared player is stopped, released and set to null, so a later
						// dialog never touches a released player.
						if(VoiceCollectionHelper.getInstance().getAudioPlayer()!=null) {
							VoiceCollectionHelper.getInstance().getAudioPlayer().stop();
							VoiceCollectionHelper.getInstance().getAudioPlayer().release();
							VoiceCollectionHelper.getInstance().setAudioPlayer(null);
						}
						RepeatDlg.dismiss();
					}
				});

				LinearLayout butVoiceDownload = (LinearLayout)RepeatView.findViewById(R.id.butVoiceDownload);
				if(tab == 1){
				}
				butVoiceDownload.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// tab is read at click time: tab 0 downloads the clip, and the archive tab
						// offers to delete it.
						if(tab == 0)
							VoiceCollectionHelper.getInstance().showDownloadDlg(VoiceCollectionActivity.this, voiceDTO);
						else
							adapterVoiceCollection.showDeleteDlg(voiceDTO);
					}
				});
			}
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.voice_collection, menu);

		MenuItem searchItem = menu.findItem(R.id.mSearch);
		searchView		= (SearchView)MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint(getString(R.string.searchStarViewHint));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				return false;
			}
			@Override
			public boolean onQueryTextChange(String query)
			{
				// Every text change filters the adapter right away. Returning false leaves the
				// default handling to the SearchView.
				VoiceCollectionActivity.this.searchVoice(query);
				return false;
			}
		});
		SearchManager	searchManager	= (SearchManager)getSystemService(Context.SEARCH_SERVICE);
		if(null != searchManager)
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(true);

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// isAdmin is recomputed each time the menu is prepared, from the query's artist id
		// compared with the fixed value "19810325". It shows the history item and hides the sort
		// item.
		isAdmin	= voiceDTO.artistID.equals("19810325"); 
		// The values 2, 4, 8 and 16 are the same bits that setTabSelection passes to
		// setBarItemVisible.
		menu.findItem(R.id.mVoiceHistory).setVisible(isBarItemVisibleCheck(2) && isAdmin);
		menu.findItem(R.id.mSearch).setVisible(isBarItemVisibleCheck(4));
		menu.findItem(R.id.mVoiceCollectionSort).setVisible(isBarItemVisibleCheck(8) && ! isAdmin);
		menu.findItem(R.id.mVoiceCollectionUpload).setVisible(isBarItemVisibleCheck(16) && ! isSelectMode);
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId	= item.getItemId();

		if (itemId == R.id.mVoiceCollectionUpload)
		{
			if(MainUserCtrl.getInstance().logonCheck(this))
			{
				Intent intent = new Intent(getApplicationContext(), VoiceCollectionUploadActivity.class);
				intent.putExtra("artistID", voiceDTO.artistID);
				startActivity(intent);
			}
		}
		else if(itemId == R.id.mVoiceCollectionSort)
		{
			// Toggles the sort panel. flSortFlag must always match the panel's visibility, which
			// is why the tab click also resets it.
			if(flSortFlag == false)
			{
				this.flSort.setVisibility(View.VISIBLE);
				flSortFlag = true;
			}
			else
			{
				this.flSort.setVisibility(View.GONE);
				flSortFlag = false;
			}
		}
		else if(itemId == R.id.mVoiceHistory)
		{
			// Each press flips flAdmPendingFlag and reloads from the start. startParseThread reads
			// the flag to choose between the pending list URL and the normal list URL.
			if(flAdmPendingFlag == false)
			{
				flAdmPendingFlag = true;
				requestBundle.reset(true,false);
				startParseThread();
			}
			else
			{
				requestBundle.reset(true,false);
				flAdmPendingFlag = false;
				startParseThread();
			}
		}

		return super.onOptionsItemSelected(item);
	}


	public static void startActivity(FragmentActivity activity, FandomInfoBaseDTO fandomBaseDTO)
	{
		Bundle bundle = new Bundle();
		// The fandom DTO travels under FandomInfoBaseDTO.CLASS_NAME. The activity is started by
		// action string with request code 0.
		bundle.putParcelable(FandomInfoBaseDTO.CLASS_NAME, fandomBaseDTO);

		CommonUtil.startActivity(activity, "fandom.intent.action.fxFandom.VoiceCollectionActivity", bundle, 0);
	}

	@Override
	public void setThrowArgument(Bundle args)
	{
		super.setThrowArgument(args);

		// Bundle.getBoolean yields false when the key is absent, so callers that leave it out get
		// normal mode.
		isSelectMode = args.getBoolean("isSelectMode");
	}

	private void searchVoice(CharSequence key)
	{
		// Android's Filter runs asynchronously, so the list updates after this call returns.
		adapterVoiceCollection.getFilter().filter(key);
	}

	public void startParseThread()
	{
		String	url;
		// For the artist id "19810325", the URL follows flAdmPendingFlag. For any other artist,
		// the selected member's tag preset is first written into the query.
		if(voiceDTO.artistID.equals("19810325") == true)
		{
			if(flAdmPendingFlag == true)
				url	= InitUrlHelper.getAdmPendingVoiceList(voiceDTO, requestBundle);
			else
				url	= InitUrlHelper.getVoiceCollectionList(voiceDTO, requestBundle);
		}
		else
		{
			voiceDTO.tagPresetID	= this.artistSelectHelper.getSelectedTagPresetID(0);
			url	= InitUrlHelper.getVoiceCollectionList(voiceDTO, requestBundle);
		}

		// The request carries requestBundle for paging, and requestArrayListener gets the parsed
		// rows.
		RequestArrayData.get().request(url, requestBundle, requestArrayListener);
	}

	private RequestArrayDataListener<VoiceCollectionDTO> requestArrayListener = new RequestArrayDataListener<VoiceCollectionDTO>()
	{
		@Override
		public void OnDownloadSuccess(RequestBundle<VoiceCollectionDTO> requestBundle, ArrayList<VoiceCollectionDTO> arrTemp, Object additionalDataFromParsing)
		{
			// Each downloaded page is handed to the adapter through addOrigianlArray.
			adapterVoiceCollection.addOrigianlArray(arrTemp);
		}

		@Override
		public Object OnParseData	(ArrayList<VoiceCollectionDTO> arrTemp, String rawJson)
		{
			// Fills arrTemp from the raw JSON through ParseHelper.
			return ParseHelper.getVoiceCollection(arrTemp, rawJson);
		}
	};

	public void initViews() {
		// The query DTO is shared by every request. Its ePending is 2 for the artist id "19810325"
		// and 0 for any other artist.
		voiceDTO = new VoiceCollectionDTO();
		voiceDTO.artistID = getArtistID();
		voiceDTO.userID = MainUserCtrl.getInstance().userInfo.userIndex;

		if(voiceDTO.artistID.equals("19810325"))
			voiceDTO.ePending	= 2;
		else
			voiceDTO.ePending	= 0;

		lvVoiceCollectionList = (ListView) findViewById(R.id.lvVoiceCollectionList);

		this.flSort		= (FrameLayout)findViewById(R.id.flSort);

		butVoiceListen = (Button) findViewById(R.id.butVoiceListen);
		butVoiceListen.setOnClickListener(onTabClickListener);
		butMyArchive = (Button) findViewById(R.id.butMyArchive);
		butMyArchive.setOnClickListener(onTabClickListener);

		adapterVoiceCollection = new VoiceCollectionLvAdapter(this);
		// The bundle ties the list view and the adapter to the paging state, and asks for 50 rows
		// per page.
		requestBundle	= new RequestBundle<VoiceCollectionDTO>(this, lvVoiceCollectionList, adapterVoiceCollection);
		requestBundle.displayCount	= 50;
		lvVoiceCollectionList.setAdapter(adapterVoiceCollection);
		lvVoiceCollectionList.setOnItemClickListener(this);

		// Selects the listen tab and its toolbar items before the first load starts.
		setTabSelection(0);

		startParseThread();
	}

	private void setTabSelection(int tab) {
		switch (tab) {
		case 0:
			// 30 is 2+4+8+16. The archive tab's 22 is 2+4+16, which drops the 8 that the sort item
			// is checked against.
			setBarItemVisible(30);
			butVoiceListen.setSelected(true);
			butMyArchive.setSelected(false);
			butVoiceListen.setEnabled(false);
			butMyArchive.setEnabled(true);
			break;
		case 1:
			setBarItemVisible(22);
			butVoiceListen.setSelected(false);
			butMyArchive.setSelected(true);
			butVoiceListen.setEnabled(true);
			butMyArchive.setEnabled(false);
			break;

		}
	}
}
