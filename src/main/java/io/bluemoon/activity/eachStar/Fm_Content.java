/*
 * Shows a list of content entries for the current artist, where each row's id is a string resource
 * id that picks the screen to open. Taps on the photo and schedule rows also record an A/B test
 * event before launching, and the communicate row opens only when the addicted check for the
 * artist passes. Launches use the host cast to EachStarBaseActivity, so the fragment must be
 * attached to that activity type.
 */
package io.bluemoon.activity.eachStar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activities.AlbumListActivity;
import io.bluemoon.activities.YoutubeVideoBaseActivity;
import io.bluemoon.activity.artistlist.ArtistListBaseActivity;
import io.bluemoon.activity.communicate.CommunicateBaseActivity;
import io.bluemoon.activity.lockscreen.factory.LockScreenFactoryBaseActivity;
import io.bluemoon.activity.schedule.ScheduleListBaseActivity;
import io.bluemoon.activity.voiceCollection.VoiceCollectionActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.helper.ABTestHelper;
import io.bluemoon.helper.SNSShareHelper;

public class Fm_Content extends FragmentBase {
	private ListView lvContents;

	public Fm_Content() {
		super(R.layout.fm_currstar_content);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the base class flag isReset is set, it is cleared and show runs once on creation.
		if (isReset) {
			isReset = false;
			show();
		}
	}

	public void show() {

	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		// The inflated root itself is the ListView; turning off padding clipping lets rows draw
		// into the padding area while scrolling.
		lvContents = (ListView) v;
		lvContents.setClipToPadding(false);
		lvContents.setAdapter(new AdapterContents(getActivity()));
		lvContents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ids come from AdapterContents and are compared with R.string values; an id that
				// matches no branch is ignored.
				if (id == R.string.lockScreen) {
					LockScreenFactoryBaseActivity.startActivity(getActivity(), getRealActivity().getFandomInfoBaseDTO());
				} else if (id == R.string.picture) {
					ABTestHelper.ABTestRecord(getActivity(), "ContentOrderTest", "ENTER_PHOTO_FIRST", false);
					ArtistListBaseActivity.startActivity(getRealActivity(), getRealActivity().getFandomInfoBaseDTO());
				} else if (id == R.string.schedule) {
					ABTestHelper.ABTestRecord(getActivity(), "ContentOrderTest", "ENTER_SCHEDULE_FIRST", false);
					ScheduleListBaseActivity.startActivity(getRealActivity(), getRealActivity().getFandomInfoBaseDTO());
				} else if (id == R.string.videoList) {
					YoutubeVideoBaseActivity.startActivity(getRealActivity());
				} else if (id == R.string.shareFandom) {
					SNSShareHelper.getInstance().shareThisApp(getRealActivity());
				} else if (id == R.string.communicate) {
					// The communicate screen opens only if addiectCheck returns true for this
					// artist.
					if (MainUserCtrl.getInstance().addiectCheck(getActivity(), getRealActivity().getArtistID(), R.string.needAddictedEnterCommunicate)) {
						CommunicateBaseActivity.startActivity(getRealActivity(), getRealActivity().getFandomInfoBaseDTO());
					}
				} else if (id == R.string.album_list) {
					AlbumListActivity.startActivity(getRealActivity(), getRealActivity().getFandomInfoBaseDTO());

				} else if (id == R.string.voiceSystem) {
					VoiceCollectionActivity.startActivity(getRealActivity(), getRealActivity().getFandomInfoBaseDTO());
				}
			}
		});
	}

	@Override
	protected EachStarBaseActivity getRealActivity() {
		return (EachStarBaseActivity) getActivity();
	}

}
