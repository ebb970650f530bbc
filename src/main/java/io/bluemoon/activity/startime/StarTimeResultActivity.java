/*
 * Lists the records of one star-time challenge, identified by a yyyyMMddHHmm value and an artist
 * personal ID read from the launch bundle. onCreate builds the RecyclerView and its adapter, wraps
 * them in a RequestBundle and calls getData. getData requests a page of results starting at the
 * bundle's startPoint and parses it through ParseHelper. The first page sets the participant count
 * and moves the first-ranked, last and own records into adapter headers, while later pages are
 * appended as plain rows. A button opens the alarm setting screen.
 */
package io.bluemoon.activity.startime;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.StarTimeResultDTO;
import io.bluemoon.utils.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 스타타임 도전한 record들을 리스트로 표시한다.
 * AdapterStarTimeResult를 사용한다.
 */
public class StarTimeResultActivity extends FandomBaseActivity implements View.OnClickListener {
    RecyclerView lvParticipant;
    AdapterStarTimeResult lvParticipantAdap;

    public StarTimeResultActivity() {
        super(R.layout.activity_startime_result, R.id.flMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // RequestBundle takes the list and its adapter, so initViews must run first; getData reads
        // requestBundle.startPoint, so this line must come before getData.
        requestBundle = new RequestBundle<>(this, lvParticipant, lvParticipantAdap);
        getData();
        setHomeAsUpIndicator_Back();
    }

    /**
     * Both fields are filled by setThrowArgument from the keys written in startActivity; a missing
     * time key leaves the value at 0.
     */
    long yyyyMMddHHmm;
    int artistPersonalID;

    @Override
    public void setThrowArgument(Bundle bundle) {
        super.setThrowArgument(bundle);
        String starTimeText = bundle.getString("starTimeText");
        setTitle(getString(R.string.starTimeResult, starTimeText));
        yyyyMMddHHmm = bundle.getLong("yyyyMMddHHmm", 0);
        artistPersonalID = bundle.getInt("artistPersonalId");
    }

    RequestBundle<StarTimeResultDTO> requestBundle;

    protected void getData() {
        // The URL changes with startPoint, so the same method fetches the first page and any page
        // after it.
        final String url = InitUrlHelper.getStarTimeResult(yyyyMMddHHmm, artistPersonalID, requestBundle.startPoint);

        // The loading dialog appears only while the adapter is empty, that is, for the first load;
        // OnThreadEnd dismisses it whenever it is showing.
        if (lvParticipantAdap.getItemCount() == 0) {
            DialogUtil.getInstance().showProgressDialog(this, R.string.loading);
        }

        RequestArrayData.get().request(url, requestBundle, false,
                new RequestArrayDataListener<StarTimeResultDTO>() {
                    @Override
                    public void OnThreadEnd(RequestBundle<StarTimeResultDTO> requestBundleParam, int requestResult) {

                        if (DialogUtil.getInstance().isProgressDlgShown) {
                            DialogUtil.getInstance().dismissProgressDialog();
                        }
                    }

                    @Override
                    public void OnDownloadSuccess(RequestBundle<StarTimeResultDTO> requestBundle
                            , ArrayList<StarTimeResultDTO> arrTemp, Object additionalDataFromParsing) {

                        // An empty page changes nothing except on the first request, where the
                        // participant count is shown as 0.
                        if (arrTemp.size() == 0) {
                            if (requestBundle.isFirstRequest()) {

                                // 도전 성공자가 없을 경우
                                TextView tvParticipantCount = (TextView) findViewById(R.id.tvParticipantCount);
                                String participationCount = getString(R.string.participationCount_html, 0);
                                tvParticipantCount.setText(Html.fromHtml(participationCount));
                            }
                        } else {
                            // requestBundle here is the callback's parameter, which hides the
                            // field of the same name; pages after the first are appended without
                            // any header handling.
                            if (requestBundle.isFirstRequest() == false) {
                                requestBundle.addAll(arrTemp);
                            } else {
                                // The parsing result is read as a map holding participant,
                                // myResult and lastResult; a null or negative participant value is
                                // shown as 0.
                                HashMap<String, Object> extra = (HashMap<String, Object>) additionalDataFromParsing;
                                Integer participant = (Integer) extra.get("participant");

                                if (participant == null || participant < 0) {
                                    participant = 0;
                                }

                                TextView tvParticipantCount = (TextView) findViewById(R.id.tvParticipantCount);
                                String participationCount = getString(R.string.participationCount_html, participant);
                                tvParticipantCount.setText(Html.fromHtml(participationCount));

                                /**
                                 * 추가하는 부분
                                 * 1등 데이터는 header로 넣는다.
                                 * 데이터에 대한 type형을 1로 줬다.
                                 */

                                final int size = arrTemp.size();

                                // Example: a first page of four rows where myResult has the userID
                                // of row 0 gives headers for row 0 (type 1) and lastResult (type
                                // 2), no own header, and rows 1 to 3 go into the list.
                                if (size > 0) {
                                    // 1등.
                                    StarTimeResultDTO firstResult = arrTemp.get(0);
                                    firstResult.type = 1;
                                    lvParticipantAdap.addHeaderItem(211, firstResult);

                                    // lastResult and myResult are only examined when the first
                                    // page has two or more rows; a single-row page yields just the
                                    // first-place header.
                                    if (size > 1) {
                                        // 내가 도전한 것만 넣어라
                                        StarTimeResultDTO myResult = (StarTimeResultDTO) extra.get("myResult");
                                        // 마지막 사람.
                                        StarTimeResultDTO lastResult = (StarTimeResultDTO) extra.get("lastResult");

                                        if (lastResult != null) {
                                            lastResult.type = 2;
                                            lvParticipantAdap.addHeaderItem(211, lastResult);
                                        }

                                        // Records are matched by userID, so the user's own record
                                        // is skipped whenever it is already shown as the first or
                                        // last header.
                                        if (myResult != null) {
                                            // 1등이 myResult
                                            final boolean isFirstRank = (myResult.userID == firstResult.userID);
                                            // 꼴찌가 myResult일 경우
                                            final boolean isLastRank = lastResult != null && myResult.userID == lastResult.userID;

                                            // 1등, 꼴찌가 아닌 경우 내 Reco 표시.
                                            if (!isFirstRank && !isLastRank) {
                                                myResult.type = 0;
                                                lvParticipantAdap.addHeaderItem(211, myResult);
                                            }
                                        }
                                    }

                                    // 1등을 list에서 삭제해준다.
                                    arrTemp.remove(0);
                                }

                                /**
                                 * 추가하는 부분 끝
                                 * 1등 데이터는 header로 넣는다.
                                 * 데이터에 대한 type형을 1로 줬다.
                                 */

                                requestBundle.addAll(arrTemp);
                            }
                        }
                    }

                    @Override
                    public Object OnParseData(ArrayList<StarTimeResultDTO> arrTemp, String inJson) {
                        return ParseHelper.getStarTimeRseult(arrTemp, inJson);
                    }
                });
    }

    private void initViews() {
        findViewById(R.id.butAlarmSetting).setOnClickListener(this);

        lvParticipant = (RecyclerView) findViewById(R.id.lvParticipant);
        lvParticipant.setLayoutManager(new LinearLayoutManager(this));
        lvParticipantAdap = new AdapterStarTimeResult(this);
        lvParticipant.setAdapter(lvParticipantAdap);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.butAlarmSetting) {
            // Passing this activity forwards its FandomInfoBaseDTO to the settings screen.
            StarTimeAlarmSettingActivity.startActivity(this);
        }
    }

    /**
     * The three extras use the exact keys that setThrowArgument reads, and the current
     * FandomInfoBaseDTO is forwarded as well.
     */
    public static void startActivity(FandomBaseActivity activity, String starTimeText, long yyyyMMddHHmm, int artistPersonalID) {
        Intent i = new Intent(activity, StarTimeResultActivity.class);
        i.putExtra("yyyyMMddHHmm", yyyyMMddHHmm);
        i.putExtra("artistPersonalId", artistPersonalID);
        i.putExtra("starTimeText", starTimeText);
        i.putExtra(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
        i.setFlags(603979776);   //FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_CLEAR_TOP

        activity.startActivity(i);
    }


}
