/*
 * Lists YouTube videos for a search target page by page, with an embedded player above the list.
 * The first page loads in onCreate and later pages as the list nears its end. The paging state
 * lives in requestBundle, and rows are appended through requestBundleVideos. A video chosen before
 * the player is ready is held in pendingLink and played once initialisation succeeds. SELECT mode
 * returns the clicked video's id to the caller instead of playing it.
 */
package io.bluemoon.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.YoutubeVideoDTO;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.YoutubeUtil;
import io.bluemoon.values.Values;

import java.util.ArrayList;

/**
 * The star's videos: a player on top, the video list of YouTube's feed below.
 * In SELECT mode (the post writer) a click hands the video's id back as the result "result".
 */
public abstract class YoutubeVideoBaseActivity extends FandomBaseActivity implements AdapterView.OnItemClickListener, YouTubePlayer.OnInitializedListener {

	public enum YoutubeViewMode {
		NORMAL, SELECT
	}

	/** The request code of the post writer's "choose a video". */
	public static final int REQUEST_SELECT_VIDEO = 5;
	/** The player stand-in takes any key. */
	static final String YOUTUBE_DEVELOPER_KEY = "fandom";

	/**
	 * Read from the launch arguments in setThrowArgument; NORMAL unless the SELECT ordinal was
	 * passed.
	 */
	public YoutubeViewMode youtubeViewMode = YoutubeViewMode.NORMAL;

	protected ListView lvVideoList;
	protected VideoArrayAdapter videoListAdapter;
	/**
	 * Holds the paging position and page size used to build each request URL, and isCanGetData
	 * gates further loads.
	 */
	protected RequestBundle<YoutubeVideoDTO> requestBundle;
	/**
	 * Tied to the list and its adapter; addAll appends each downloaded page to the rows.
	 */
	protected RequestBundle<YoutubeVideoDTO> requestBundleVideos;
	protected String pageToken;

	/**
	 * Null falls back to YoutubeUtil's default target in onCreate.
	 */
	protected String searchTarget;
	protected boolean isStartWithPlay = false;
	protected boolean isMusic = false;

	/**
	 * Null until the player finishes initialising; plays requested before that go through
	 * pendingLink.
	 */
	private YouTubePlayer player;
	/**
	 * Cleared after the first play that YoutubeUtil reports as done, so the first play can be
	 * handled differently.
	 */
	private boolean isFirstPlay = true;
	/**
	 * Only the latest request is kept, so a second click before the player is ready replaces the
	 * first.
	 */
	private String pendingLink;

	public YoutubeVideoBaseActivity(int contentLayoutResID, int flMain) {
		super(contentLayoutResID, flMain);
	}

	public static void startActivity(FandomBaseActivity activity) {
		startActivity(activity, null, false, false);
	}

	/**
	 * A null searchTarget here means the default target is used once the screen opens.
	 */
	public static void startActivity(FandomBaseActivity activity, String searchTarget, boolean isStartWithPlay, boolean isMusic) {
		Bundle args = new Bundle();
		args.putParcelable(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
		args.putString("searchTarget", searchTarget);
		args.putBoolean("isStartWithPlay", isStartWithPlay);
		args.putBoolean("isMusic", isMusic);
		CommonUtil.startActivity(activity, "fandom.intent.action.fxFandom.YoutubeVideoActivity", args, 0);
	}

	public static void startActivityWithSelectMode(FandomBaseActivity activity) {
		Bundle args = new Bundle();
		args.putParcelable(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
		// The mode travels as its ordinal under the enum's class name; setThrowArgument turns it
		// back with values().
		args.putInt(YoutubeViewMode.class.getName(), YoutubeViewMode.SELECT.ordinal());
		CommonUtil.startActivityForResult(activity, "fandom.intent.action.fxFandom.YoutubeVideoActivity", args, 0, REQUEST_SELECT_VIDEO);
	}

	@Override
	public void setThrowArgument(Bundle args) {
		super.setThrowArgument(args);
		searchTarget = args.getString("searchTarget");
		isStartWithPlay = args.getBoolean("isStartWithPlay");
		isMusic = args.getBoolean("isMusic");
		// The index must be a valid ordinal. Absent, it defaults to NORMAL.
		youtubeViewMode = YoutubeViewMode.values()[args.getInt(YoutubeViewMode.class.getName(), YoutubeViewMode.NORMAL.ordinal())];
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing())
			return;

		setTitle(R.string.videoList);
		if (searchTarget == null)
			searchTarget = YoutubeUtil.getDefaultSearchTarget(this);

		YouTubePlayerSupportFragment playerFragment = YouTubePlayerSupportFragment.newInstance();
		getSupportFragmentManager().beginTransaction().replace(R.id.flYoutubePlayer, playerFragment).commit();
		playerFragment.initialize(YOUTUBE_DEVELOPER_KEY, this);

		lvVideoList = (ListView) findViewById(R.id.lvVideoList);
		videoListAdapter = new VideoArrayAdapter(this);
		requestBundle = new RequestBundle<>();
		requestBundleVideos = new RequestBundle<>(this, lvVideoList, videoListAdapter);
		lvVideoList.setAdapter(videoListAdapter);
		lvVideoList.setOnItemClickListener(this);
		// Paging is driven by scrolling rather than by the adapter's getView.
		lvVideoList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// the list's loading footer counts in totalItemCount: ask for the next page only once the first one is shown
				if (videoListAdapter.getCount() > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 5 && requestBundle.isCanGetData())
					getData();
			}
		});

		// Loads the first page; later pages come only from the scroll listener.
		getData();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (Values.USE_GA) {
			GAHelper.sendEvent("BASIC_", "Youtube", "Youtube", "", 1L);
		}
	}

	/** The next page of the search's videos, from the video feed. */
	public void getData() {
		// startPoint + 1 makes the start index one-based; the page size comes from displayCount.
		String url = InitUrlHelper.getYoutubeVideoListUrl(requestBundle.startPoint + 1, requestBundle.displayCount, searchTarget, isMusic);
		RequestArrayData.get().request(url, requestBundle, false, new RequestArrayDataListener<YoutubeVideoDTO>() {
			@Override
			public Object OnParseData(ArrayList<YoutubeVideoDTO> arrTemp, String rawJson) {
				return ParseHelper.youtubeVideo(rawJson, arrTemp);
			}

			@Override
			public void OnDownloadSuccess(RequestBundle<YoutubeVideoDTO> requestBundle, ArrayList<YoutubeVideoDTO> arrTemp, Object additionalDataFromParsing) {
				// Checked before appending, so it is true only for the page that fills an empty
				// list.
				boolean isFirstPage = videoListAdapter.getCount() == 0;
				requestBundleVideos.addAll(arrTemp);
				// With isStartWithPlay, the first page's first video starts by itself.
				if (isFirstPage && isStartWithPlay && arrTemp.size() > 0) {
					playVideoAtSelection(arrTemp.get(0).youtubeLink, 0);
				}
			}
		});
	}

	/** Plays the video in the player on top (as soon as the player is ready). */
	public void playVideoAtSelection(String link, int currentTime) {
		if (player == null) {
			pendingLink = link;
			return;
		}
		// isFirstPlay stays true until the helper reports that a video was actually started.
		if (YoutubeUtil.playVideoAtSelection(player, link, isFirstPlay, currentTime))
			isFirstPlay = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition may return something other than a video, such as an extra row, so
		// non-videos are ignored.
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof YoutubeVideoDTO))
			return;
		YoutubeVideoDTO video = (YoutubeVideoDTO) item;

		// In SELECT mode the video id goes back under "result" with RESULT_OK, and the screen
		// closes.
		if (youtubeViewMode == YoutubeViewMode.SELECT) {
			Intent result = new Intent();
			result.putExtra("result", video.youtubeLink);
			setResult(Activity.RESULT_OK, result);
			finish();
		} else {
			playVideoAtSelection(video.youtubeLink, 0);
		}
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		this.player = player;
		// Plays the video asked for before the player was ready, clearing it first so it runs only
		// once.
		if (pendingLink != null) {
			String link = pendingLink;
			pendingLink = null;
			playVideoAtSelection(link, 0);
		}
	}

	/** The list's rows: listitem_youtube_video, as in YoutubeVideoListAdapter. */
	protected static class VideoArrayAdapter extends ArrayAdapter<YoutubeVideoDTO> {
		private final FandomBaseActivity activity;

		public VideoArrayAdapter(FandomBaseActivity activity) {
			super(activity, 0);
			this.activity = activity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			YoutubeVideoListAdapter.VH_YoutubeVideo holder;
			if (convertView == null) {
				// A new row gets a holder in its tag; a recycled row reuses that holder and is
				// rebound.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_youtube_video, parent, false);
				holder = new YoutubeVideoListAdapter.VH_YoutubeVideo(convertView);
				convertView.setTag(holder);
			} else {
				holder = (YoutubeVideoListAdapter.VH_YoutubeVideo) convertView.getTag();
			}
			holder.bind(activity, getItem(position));
			return convertView;
		}
	}
}
