/*
 * Shows an artist's albums in a list with pinned section headers, and opens that album's song list
 * when a row is tapped. initViews builds the request URL from the hosting activity's artist ID,
 * shows a progress dialog and starts a request. Its listener stores downloaded albums in the local
 * database and records an update day for a per-artist category key. When the request thread ends,
 * the list is rebuilt from the database rather than from the download. The hosting activity must
 * be an AlbumListActivity, since getRealActivity casts to it.
 */
package io.bluemoon.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.AlbumDTO;
import io.bluemoon.db.dto.CategoryDTO;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.NetworkUtil;
import io.bluemoon.values.Values;

import java.util.ArrayList;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * 
앨범 리스트 화면 
 *
 */
public class Fm_AlbumList extends FragmentForReplace implements AdapterView.OnItemClickListener{

	private PinnedHeaderListView lvAlbumList;
	/**
	 * Section start positions read from the database along with the album list; the adapter uses
	 * them to split raw list positions into a section and a position inside it.
	 */
	private Integer[] arrSectionPosition;
	private PinnedAlbumListViewAdapter albumListAdapter;
	
	public Fm_AlbumList() {
		super(R.layout.fm_album);
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(R.string.album_list);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// The analytics event is sent on each start, but only while Values.USE_GA is on.
		if(Values.USE_GA){
			GAHelper.sendEvent("BASIC_", "AlbumList", "AlbumList", "", 1l);
		}
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		lvAlbumList = (PinnedHeaderListView) v.findViewById(R.id.lvAlbumList);
		lvAlbumList.setOnItemClickListener(this);
		String url = InitUrlHelper.getAlbumList(getRealActivity().getArtistID());
		final CategoryDTO.CategoryType categoryType = CategoryDTO.CategoryType.ALBUM;
		// Key of the form "<artistID>_ALBUM" used for both the daily-update check and the stored
		// update day, so each artist's albums are tracked apart; for example, artist ID 42 gives
		// "42_ALBUM".
		final String categoryName = getRealActivity().getArtistID() + "_" + categoryType.name();
		

		// This dialog is dismissed only at the end of OnThreadEnd.
		DialogUtil.getInstance().showProgressDialog(getActivity(),
				R.string.loading);
		RequestArrayData.get().request(url, new RequestBundle(), false,
				new RequestArrayDataListener<AlbumDTO>() {

					// flag가 해당되는 데이터를 서버로 부터 받을 수 있다면
					// DB를 flush하고 사용자에게 보여줌
					@Override
					public boolean OnThreadStart(RequestBundle<AlbumDTO> requestBundle, ArrayList<AlbumDTO> arrTemp) {
						// Whether this artist's album key was already updated today is returned to
						// the request machinery.
						boolean isUpdateToday = NetworkUtil.isUpdatedToday(getActivity(), categoryName);
						return isUpdateToday;
					}

					// db를 갱신 시킨다
					@Override
					public void OnDownloadSuccess(RequestBundle<AlbumDTO> requestBundle, ArrayList<AlbumDTO> arrTemp,
							Object additionalDataFromParsing) {
						// Albums are stored first, then today's update is recorded under the same
						// key that isUpdatedToday checks.
						DBHandler.getInstance().setAlbumList(arrTemp);
						DBHandler.getInstance().insertUpdateDay(categoryName);
					}
					

					@Override
					public void OnDownloadFail(RequestBundle<AlbumDTO> requestBundle) {
						
						// The need-internet toast appears only when CommonUtil.isFirst reports
						// true for this key; other failures stay silent.
						boolean isFirstUpdate = CommonUtil.isFirst(getActivity(), categoryName);
						if(isFirstUpdate){
							DialogUtil.getInstance().showToast(getActivity(), getString(R.string.NeedInternet));
						}
					}

					@Override
					public void OnThreadEnd(RequestBundle<AlbumDTO> requestBundle) {
						// The fragment may be detached, or the artist ID gone, by the time the
						// request ends; then no list is built and the progress dialog is left
						// open.
						if(getRealActivity() == null || getRealActivity().getArtistID() == null){
							return;
						}
						// Rows and section positions both come from the database, not from
						// arrTemp, so the list shows whatever is stored for the artist.
						ArrayList<AlbumDTO> arrayList = DBHandler.getInstance().getAlbumList(getRealActivity().getArtistID());
						arrSectionPosition = DBHandler.getInstance().getSectionPositionList(getRealActivity().getArtistID());
						
						albumListAdapter = new PinnedAlbumListViewAdapter(getActivity(), arrayList, arrSectionPosition);
						lvAlbumList.setAdapter(albumListAdapter);

						
						DialogUtil.getInstance().dismissProgressDialog();
					}

					@Override
					public Object OnParseData(ArrayList<AlbumDTO> arrTemp, String rawJson) {
						return ParseHelper.getAlbumList(arrTemp, rawJson);
					}
				});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int rawPosition, long id) {
		// The pinned-header list counts header rows in rawPosition, so it is turned into a section
		// index and an in-section position before the album is looked up.
		int section = albumListAdapter.getSectionForPosition(rawPosition);
		int position = albumListAdapter.getPositionInSectionForPosition(rawPosition);
		AlbumDTO albumDTO = (AlbumDTO) albumListAdapter.getItem(section, position);
		Bundle bundle = new Bundle();
		// The album travels as a Parcelable under AlbumDTO.NAME, the same key Fm_AlbumSongList
		// reads in setThrowArguments.
		bundle.putParcelable(AlbumDTO.NAME, albumDTO);
		getRealActivity().replaceMainFragment(Fm_AlbumSongList.class, bundle, true);
	}

	@Override
	protected AlbumListActivity getRealActivity() {
		return (AlbumListActivity)getActivity();
	}
	
}
