/*
 * Lists the songs of one album and starts a video search for a tapped song. The album arrives as a
 * Parcelable argument in setThrowArguments, and onActivityCreated either calls getData or goes
 * back when no album was given. getData shows a progress dialog and requests the album's songs,
 * storing downloads in the database with a per-album update day. When the request thread ends, the
 * list is filled from the database. Tapping a song opens YoutubeVideoBaseActivity with a query
 * made of the fandom name and song title, and pressing back clears the adapter.
 */
package io.bluemoon.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.AlbumDTO;
import io.bluemoon.db.dto.AlbumSongDTO;
import io.bluemoon.db.dto.CategoryDTO;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.NetworkUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.values.Values;

import java.util.ArrayList;

/**
 * 엘범수록곡 리스트 화면
 * 
 */
public class Fm_AlbumSongList extends FragmentForReplace implements AdapterView.OnItemClickListener{

	/**
	 * Filled from the fragment arguments; when it stays null the screen backs out instead of
	 * loading.
	 */
	private AlbumDTO albumDTO;
	private ListView lvAlbumSongList;
	private AlbumSongListAdapter albumSongListAdapter;
	private LinearLayout llGasaMark;

	/**
	 * Message code handled below; the handler ignores any other what value.
	 */
	final int WHAT_GASA_VIEW_ADD = 1;

	// 전달받은 TextView를 가사 마크 영역에 추가한다
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_GASA_VIEW_ADD:
				// The message's obj must be a TextView, or the cast fails; nothing is added while
				// the layout field is null.
				if (llGasaMark != null) {
					llGasaMark.addView((TextView) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	};
	
	public Fm_AlbumSongList() {
		super(R.layout.fm_album_song);
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
	}
	
	@Override
	protected void setThrowArguments(Bundle args) {
		super.setThrowArguments(args);
		
		// The key must match the one Fm_AlbumList uses when it puts the album into the bundle.
		albumDTO = args.getParcelable(AlbumDTO.NAME);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without an album there is no ID to request, so the fragment returns to the previous
		// screen.
		if (albumDTO != null) {
			getData();
		} else {
			getActivity().onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getRealActivity().setTitle(R.string.album_song_list);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		if(Values.USE_GA){
			GAHelper.sendEvent("BASIC_", "AlbumList", "AlbumSongList", "", 1l);
		}
	}
	
	@Override
	public void initViews(LayoutInflater inflater, View v) {
		lvAlbumSongList = (ListView) v.findViewById(R.id.lvAlbumSongList);
		lvAlbumSongList.setOnItemClickListener(this);
	}
	
	private void getData(){
		String url = InitUrlHelper.getSongList(albumDTO.albumID);
		// The category is keyed by album ID with type SONG, so each album's songs keep their own
		// update day.
		final CategoryDTO categoryDTO = new CategoryDTO();
		categoryDTO.categoryID = albumDTO.albumID;
		categoryDTO.categoryType = CategoryDTO.CategoryType.SONG;
		DialogUtil.getInstance().showProgressDialog(getActivity(),
				R.string.loading);
		RequestArrayData.get().request(url, new RequestBundle(), false,
				new RequestArrayDataListener<AlbumSongDTO>() {

					// flag가 해당되는 데이터를 서버로 부터 받을 수 있다면
					// DB를 flush하고 사용자에게 보여줌
					@Override
					public boolean OnThreadStart(RequestBundle<AlbumSongDTO> requestBundle, ArrayList<AlbumSongDTO> arrTemp) {
						// This is the same daily-update check as the album list, but keyed by this
						// album's CategoryDTO instead of a string.
						boolean isUpdateToday = NetworkUtil.isUpdatedToday(getActivity(), categoryDTO);
						return isUpdateToday;
					}

					// db를 갱신 시킨다
					@Override
					public void OnDownloadSuccess(RequestBundle<AlbumSongDTO> requestBundle, ArrayList<AlbumSongDTO> arrTemp,
							Object additionalDataFromParsing) {
						// Songs are saved, then the update day is stamped for this album.
						DBHandler.getInstance().setAlbumSongList(arrTemp);
						DBHandler.getInstance().insertUpdateDay(categoryDTO);
					}
					
					@Override
					public void OnThreadEnd(RequestBundle<AlbumSongDTO> requestBundle) {
						// Rows come from the database by album ID, not from the download; the
						// album is also handed to the adapter.
						ArrayList<AlbumSongDTO> arrayList = DBHandler.getInstance().getAlbumSongList(albumDTO.albumID);
						
						albumSongListAdapter = new AlbumSongListAdapter(getActivity(), arrayList, albumDTO);
						lvAlbumSongList.setAdapter(albumSongListAdapter);
						
						// Closes the dialog opened at the start of getData.
						DialogUtil.getInstance().dismissProgressDialog();
					}

					@Override
					public Object OnParseData(ArrayList<AlbumSongDTO> arrTemp, String rawJson) {
						return ParseHelper.getSongList(arrTemp, rawJson);
					}
				});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// This plain ListView has no header rows, so position maps straight to an adapter item.
		AlbumSongDTO albumSongDTO = (AlbumSongDTO) albumSongListAdapter.getItem(position);

		// Text after a parenthesis is stripped from both the fandom name and the song name; a null
		// fandom name becomes "", so the query is just a space followed by the song name.
		String searchTarget = 	StringUtil.removeParenthesisAfter(getRealActivity().getFandomName());
		if(searchTarget == null) searchTarget = "";
		
		String songName = StringUtil.removeParenthesisAfter(albumSongDTO.songName);
		YoutubeVideoBaseActivity.startActivity(getRealActivity(), searchTarget + " " + songName, true, true);
	}
	
	@Override
	public boolean allowBackPressed(){
		// The adapter is still null if back is pressed before the request ends; otherwise its rows
		// are cleared before the base class decides whether back may proceed.
		if(albumSongListAdapter != null){
			albumSongListAdapter.clear();
		}
		
		return super.allowBackPressed();
		
	}

	@Override
	public AlbumListActivity getRealActivity() {
		return (AlbumListActivity)getActivity();
	}
}
