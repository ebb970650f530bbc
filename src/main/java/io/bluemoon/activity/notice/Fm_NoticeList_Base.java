/*
 * Abstract fragment that shows notices in an expandable list and leaves the title, write-privilege
 * code, URL, parsing and write screen to subclasses. Logged-out users load the first page on
 * resume. For logged-in users, both privilege flags are computed first; only once isChecked is
 * true does checkAllDone push them to the menu and adapter and fetch the list. Pages arrive
 * through RequestArrayData, with requestBundle holding the paging state, and each download is
 * appended to the adapter. reload resets paging and fetches from the start, and setJoined marks
 * one event as joined in place.
 */
package io.bluemoon.activity.notice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.NoticeDTO;
import io.bluemoon.helper.PrivilegeHelper;

import java.util.ArrayList;

public abstract class Fm_NoticeList_Base extends FragmentWithAllowBackPressed {

    /**
     * Null means not yet checked; isChecked needs both flags to be non-null, and the adapter reads
     * the write flag directly.
     */
    protected Boolean havePrivilege_NoticeWrite = null;
    protected Boolean havePrivilege_NoticeInterstitial = null;

    private ExpandableListView lvNoticeList;
    private AdapterNoticeList noticeListAdapter;

    protected abstract int getTitleRes();

    protected abstract int getPrivilegeValue();

    public Fm_NoticeList_Base() {
        super(R.layout.fm_agency_notice_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    /**
     * Kept so checkAllDone can show the write item if privileges resolve after the menu is built;
     * it is null before onCreateOptionsMenu runs.
     */
    MenuItem mWrite;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.agency_notice, menu);

        mWrite = menu.findItem(R.id.mWrite);
        // If privileges are already known they are applied now; otherwise checkAllDone applies
        // them later.
        if (havePrivilege_NoticeWrite != null) {
            mWrite.setVisible(havePrivilege_NoticeWrite);
        }
    }

    /**
     * Acts only once both flags are set, so unboxing them is safe. A null mWrite means the menu is
     * not built yet, and onCreateOptionsMenu will apply the flag itself.
     */
    private synchronized void checkAllDone() {
        if (isChecked()) {

            if (havePrivilege_NoticeWrite && mWrite != null) {
                mWrite.setVisible(havePrivilege_NoticeWrite);

                getActivity().supportInvalidateOptionsMenu();
            }

            noticeListAdapter.setPrivilegeNoticeInterstitial(havePrivilege_NoticeInterstitial);
            getNoticeList();
        }
    }

    /**
     * The body runs once per fragment instance, because isChecked stays true afterwards, so later
     * resumes do not refetch.
     */
    protected void checkPrivilege() {
        if (!isChecked()) {
            havePrivilege_NoticeWrite = PrivilegeHelper.havePrivilege(getRealActivity().getArtistID(), getPrivilegeValue()) > 0;
            havePrivilege_NoticeInterstitial = PrivilegeHelper.havePrivilege(getRealActivity().getArtistID(), 7) > 0;

            checkAllDone();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.mWrite) {
            startWriteActivity();
        }

        return super.onOptionsItemSelected(item);
    }

    protected abstract void startWriteActivity();

    @Override
    public void onResume() {
        super.onResume();

        if (getTitleRes() != 0)
            getActivity().setTitle(getTitleRes());

        // 비로그인
        if (!MainUserCtrl.getInstance().isLogon()) {
            // Loads only while paging has not started, so coming back to the screen does not
            // append the first page again.
            if (requestBundle.isFirstRequest())
                getNoticeList();
            return;
        }

        // the first time: checks the privileges, then loads the list
        checkPrivilege();
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        lvNoticeList = (ExpandableListView) v.findViewById(R.id.lvNoticeList);
        // The adapter and requestBundle are created here, and both getNoticeList and reload depend
        // on them, so the views must be initialised before either runs.
        noticeListAdapter = new AdapterNoticeList(this.getRealActivity(), this);
        lvNoticeList.setAdapter(noticeListAdapter);

        requestBundle = new RequestBundle<>(getActivity(), lvNoticeList, noticeListAdapter);
    }

    @Override
    protected FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();
    }

    protected RequestBundle<NoticeDTO> requestBundle;

    /**
     * Resets paging, empties the adapter and fetches from the first page; the adapter calls this
     * after a successful delete.
     */
    public void reload() {
        requestBundle.reset(true, true);
        noticeListAdapter.arrayList.clear();
        noticeListAdapter.notifyDataSetChanged();

        getNoticeList();
    }

    private void getNoticeList() {
        // This refresh also drops the adapter's cached child columns before the request starts.
        noticeListAdapter.notifyDataSetChanged();
        RequestArrayData.get()
                .request(getApi()
                        , requestBundle
                        , false
                        , new RequestArrayDataListener<NoticeDTO>() {

                    @Override
                    public Object OnParseData(ArrayList<NoticeDTO> arrTemp, String rawJson) {
                        return onParseData(arrTemp, rawJson);
                    }

                    @Override
                    public void OnDownloadSuccess(RequestBundle<NoticeDTO> requestBundle, ArrayList<NoticeDTO> arrTemp, Object additionalDataFromParsing) {
                        noticeListAdapter.addAll(arrTemp);
                    }
                });
    }

    protected abstract String getApi();

    protected abstract Object onParseData(ArrayList<NoticeDTO> arrTemp, String rawJson);

    /**
     * Marks the first notice with a matching code as joined and redraws the list; nothing changes
     * if no notice matches.
     */
    public void setJoined(int noticeCode) {
        for (NoticeDTO dto : noticeListAdapter.arrayList) {
            if (dto.noticeCode == noticeCode) {
                dto.isJoinedEvent = true;
                noticeListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public boolean isChecked() {
        return havePrivilege_NoticeWrite != null && havePrivilege_NoticeInterstitial != null;
    }
}
