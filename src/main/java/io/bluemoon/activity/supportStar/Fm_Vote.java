/*
 * Shows a pull-to-refresh list of vote candidates under a header that describes the current
 * support event. initViews builds the list, header, adapter and RequestBundle, then calls show;
 * show downloads the candidate list, and its listener parses each candidate into an ArtistVoteDTO
 * while handing the event JSON through as extra data. On success the header text, image and period
 * bar are filled from that event, its ids and a vote total are copied into the adapter, and the
 * adapter is emptied before the new page is added. Pulling from the top and refreshAll both reset
 * the bundle before calling show again, so each reload starts from the first page.
 */
package io.bluemoon.activity.supportStar;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.ArtistVoteDTO;
import io.bluemoon.utils.ViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fm_Vote extends FragmentBase {

	/**
	 * Created in initViews and shared with the refresh listener, show and refreshAll, so none of
	 * them may run before initViews.
	 */
	public RequestBundle<ArtistVoteDTO> bundle;

	private ImageView ivDesc;
	private TextView tvDesc;
	private TextView tvVotePeriod;
	private TextView tvVoteLastDate;
	private ProgressBar pbPeriod;

	private PullToRefreshListView lvCandidateList;

	private View vHeader;

	public Fm_Vote() {
		super(R.layout.fm_vote);
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		lvCandidateList = (PullToRefreshListView) v.findViewById(R.id.lvCandidateList);
		addHeader(inflater);

		lvCandidateList.setMode(Mode.PULL_FROM_START);

		lvCandidateList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only a pull from the top resets paging and sets the flag; any other mode reloads
				// with the bundle's current state.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					bundle.reset();
					bundle.isPullFromStart = true;
				}
				show();
			}
		});
		AdapterEachCandidate adapterEachCandidate = new AdapterEachCandidate(getRealActivity(), this);
		lvCandidateList.setAdapter(adapterEachCandidate);
		// The bundle ties the list, adapter and paging state together; it has to exist before the
		// show call that follows, which passes it to the request.
		bundle = new RequestBundle<ArtistVoteDTO>(getRealActivity(), lvCandidateList, adapterEachCandidate);
		show();
	}

	protected void addHeader(LayoutInflater inflater) {
		// The header view and its children are inflated only once and kept, so a later initViews
		// call attaches the same views again instead of new ones.
		if (vHeader == null) {
			vHeader = inflater.inflate(R.layout.fm_vote_header, null);
			ivDesc = (ImageView) vHeader.findViewById(R.id.ivDesc);
			tvDesc = (TextView) vHeader.findViewById(R.id.tvDesc);
			tvVotePeriod = (TextView) vHeader.findViewById(R.id.tvVotePeriod);
			pbPeriod = (ProgressBar) vHeader.findViewById(R.id.pbVotePeriod);
			tvVoteLastDate = (TextView) vHeader.findViewById(R.id.tvVoteLastDate);
		}
		lvCandidateList.getRefreshableView().addHeaderView(vHeader);
	}

	protected void setHeader(String descText, String descImage, String start, String end) {
		if (descImage != null) {
			ViewUtil viewUtil = new ViewUtil(ivDesc);
			viewUtil.downloadImageTask.execute(descImage);
		}
		// The description is read as HTML, so markup in it is rendered, not shown as text.
		tvDesc.setText(Html.fromHtml(descText));

		SimpleDateFormat transDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

		SimpleDateFormat transDate2 = new SimpleDateFormat("M월 d일 HH시", Locale.US);

		// A start or end that doesn't match the pattern leaves the period, progress bar and
		// deadline unchanged, though the description was already set above.
		try {
			Date dStart, dEnd, dCurrent;
			dStart = transDate.parse(start);
			dEnd = transDate.parse(end);
			dCurrent = new Date();


			// Elapsed share of the period, truncated: a ten-day vote that started five days ago
			// gives 5 × 100 / 10 = 50.
			int percentage = (int) ((dCurrent.getTime() - dStart.getTime()) * 100 / (dEnd.getTime() - dStart.getTime()));

			// Whole days left, truncated toward zero, so 2.9 days left reads as 2.
			int remainTime = (int) ((dEnd.getTime() - dCurrent.getTime()) / (1000 * 60 * 60 * 24));

			tvVotePeriod.setText("투표가 " + remainTime + "일 후 종료됩니다.");
			pbPeriod.setProgress(percentage);
			tvVoteLastDate.setText("투표마감 :" + transDate2.format(dEnd));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	protected void show() {
		System.out.println("refresh!!");
		RequestArrayData.get().request(InitUrlHelper.getSupportArtistList(), bundle, false,
				new RequestArrayDataListener<ArtistVoteDTO>() {

					@Override
					public void OnDownloadSuccess(RequestBundle<ArtistVoteDTO> requestBundle,
							ArrayList<ArtistVoteDTO> arrTemp, Object additionalDataFromParsing) {
						JSONObject event = (JSONObject) additionalDataFromParsing;
						setHeader(event.optString("descText"), event.optString("descImage"),
								event.optString("startTime"), event.optString("endTime"));
						AdapterEachCandidate adapter = ((AdapterEachCandidate) requestBundle.adapter);
						adapter.supportEventID = event.optInt("supportEventID");
						adapter.supportType = event.optInt("supportType");
						int totalVoteCount = 0;
						for (ArtistVoteDTO dto : arrTemp) {
							totalVoteCount += dto.voteCount;
						}
						// A total below 1, for example when every candidate has 0 votes, is
						// replaced by 1000, so the adapter never receives a total below 1.
						totalVoteCount = totalVoteCount < 1 ? 1000 : totalVoteCount;
						adapter.totalVoteCount = totalVoteCount;
						// Clearing first makes the downloaded page replace the shown list rather
						// than follow it.
						bundle.clearAdapter();
						requestBundle.addAll();

					}

					@Override
					public Object OnParseData(ArrayList<ArtistVoteDTO> arrTemp, String rawJson) {
						JSONObject object = null;
						try {
							JSONObject obj = new JSONObject(rawJson);
							JSONArray jArray = obj.getJSONArray("VoteArtistList");
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jsonObj = jArray.getJSONObject(i);
								if (jsonObj != null) {
									String artistID = jsonObj.optString("artistID");
									String imageLink = jsonObj.optString("imageLink");
									String name = jsonObj.optString("name");
									// getInt and getBoolean throw when the key is missing, which
									// ends the loop through the catch; candidates already added
									// are kept.
									int voteCount = jsonObj.getInt("voteCount");
									boolean isVoteCheck = jsonObj.getBoolean("isVoteCheck");

									ArtistVoteDTO dto = new ArtistVoteDTO();
									dto.artistID = artistID;
									dto.imageLink = imageLink;
									dto.name = name;
									dto.voteCount = voteCount;
									dto.isVoteCheck = isVoteCheck;
									// Every candidate gets the same fixed maximum of 500.
									dto.maxVote = 500;
									arrTemp.add(dto);

									// The event object is only read inside the loop, so it is
									// returned only when the array held at least one entry.
									object = obj.getJSONObject("SupportEvent");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return object;
					}
				});
	}

	@Override
	protected SupportStarActivity getRealActivity() {
		return (SupportStarActivity) getActivity();
	}

	public void refreshAll() {
		// the first page ended the list: start it again so that the votes come anew from the server
		bundle.reset();
		show();
	}
}
