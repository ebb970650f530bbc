/*
 * Binds a list of NoticeDTO items to an ExpandableListView. Each notice gets one group row and
 * exactly one child that holds its whole body. Group rows show the title, an event tag, an
 * optional interstitial tag and the time since registration. When the owning fragment grants write
 * privilege, an edit button opens an edit/delete menu. Child views are built once per group
 * position from the notice's Content items through ContentHelper, plus an event-join block for
 * event notices, and kept in a SparseArray that notifyDataSetChanged clears. Deletion asks for
 * confirmation, calls the server and, on success, has the owning fragment reload.
 */
package io.bluemoon.activity.notice;

import android.annotation.SuppressLint;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.agency.VH_EventJoin;
import io.bluemoon.activity.timelinebase.Fm_MessageFullImg;
import io.bluemoon.activity.write.UpdateAgencyNoticeActivity;
import io.bluemoon.activity.write.UpdateFandomNoticeActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.NoticeDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.helper.ContentHelper;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;

import java.util.ArrayList;

public class AdapterNoticeList extends BaseExpandableListAdapter {

    /**
     * Bound to the activity and used to inflate both the group rows and the child columns.
     */
    private LayoutInflater inflater;

    /**
     * The activity is needed for inflation, dialogs and the artist id; the fragment supplies the
     * privilege flags and reload, and a null fragment hides the edit button.
     */
    public AdapterNoticeList(FandomBaseActivity activity, Fm_NoticeList_Base fm) {
        this.fm = fm;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        contentHelper = new ContentHelper(activity);
    }

    /**
     * Public backing list: the owning fragment clears it in reload and scans it in setJoined, so
     * whoever edits it must call notifyDataSetChanged afterwards.
     */
    public ArrayList<NoticeDTO> arrayList = new ArrayList<>();

    /**
     * Appends a downloaded page and refreshes, which also drops every cached child column.
     */
    public void addAll(ArrayList<NoticeDTO> items) {
        arrayList.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public NoticeDTO getGroup(int groupPosition) {
        return arrayList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return arrayList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView;
        final ViewHolder viewHolder;
        // Rows are recycled: a new row inflates the layout and keeps its widgets in a ViewHolder
        // tag, and a reused row reads them back.
        if (v == null) {
            viewHolder = new ViewHolder();

            v = inflater.inflate(R.layout.listitem_agency_notice, parent, false);
            viewHolder.tvInterstitialNotice = (TextView) v.findViewById(R.id.tvInterstitialNotice);
            // The interstitial label starts hidden and is changed below only when the interstitial
            // privilege flag is set.
            viewHolder.tvInterstitialNotice.setVisibility(View.GONE);

            viewHolder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            viewHolder.tvType = (TextView) v.findViewById(R.id.tvType);
            viewHolder.tvRegistTime = (TextView) v.findViewById(R.id.tvRegistTime);
            viewHolder.ivArrow = (ImageView) v.findViewById(R.id.ivArrow);
            viewHolder.butEdit = v.findViewById(R.id.butEdit);

            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        final NoticeDTO dto = arrayList.get(groupPosition);

        // The arrow is set on every bind, because a recycled row may come from a group in the
        // other expansion state.
        if (isExpanded)
            viewHolder.ivArrow.setBackgroundResource(R.drawable.icon_support_up);
        else
            viewHolder.ivArrow.setBackgroundResource(R.drawable.icon_support_down);

        String time = null;

        viewHolder.tvTitle.setText(dto.title);

        if (dto.isEvent())
            viewHolder.tvType.setVisibility(View.VISIBLE);
        else
            viewHolder.tvType.setVisibility(View.GONE);

        if (havePrivilegeNoticeInterstitial) {
            if (dto.hasInterstitialNotice())
                viewHolder.tvInterstitialNotice.setVisibility(View.VISIBLE);
            else
                viewHolder.tvInterstitialNotice.setVisibility(View.GONE);
        }

        // The start Calendar is formatted as yyyy-MM-dd HH:mm:ss and then converted by DateUtil
        // into a time-relative-to-now string.
        time = DateUtil.calculateRegTimeToNow(DateUtil.calendarToStr(dto.start, "yyyy-MM-dd HH:mm:ss"), activity);

        // havePrivilege_NoticeWrite is a nullable Boolean that stays null until the fragment's
        // privilege check runs, so both null checks guard the unboxing. The listener is reattached
        // on every bind so that it captures this row's dto.
        if (fm != null && fm.havePrivilege_NoticeWrite != null && fm.havePrivilege_NoticeWrite) {
            viewHolder.butEdit.setVisibility(View.VISIBLE);
            viewHolder.butEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fm_Dlg_Listview.Builder builder = new Fm_Dlg_Listview.Builder(activity, dto.title);
                    builder.setAdapter(new int[]{R.string.edit, R.string.delete});
                    builder.setDlgOnItemClickListener(new Fm_Dlg_Listview.DlgOnItemClickListener() {
                        @Override
                        public void onDlgLvItemClick(AdapterView<?> parent, View v, int rawPosition, long id, DialogFragment dialogFragment) {
                            // The menu item id is compared with the string resource ids passed to
                            // setAdapter, so edit and delete are told apart by resource id, not by
                            // row position.
                            if (id == R.string.edit) {
                                // Edit opens the update screen that matches the notice kind; a
                                // notice that is neither a fandom nor an agency notice throws.
                                if (dto.isFandomNotice()) {
                                    UpdateFandomNoticeActivity.startActivityForResult(activity, activity.getArtistID(), dto);
                                } else if (dto.isAgencyNotice()) {
                                    UpdateAgencyNoticeActivity.startActivityForResult(activity, activity.getArtistID(), dto);
                                } else {
                                    throw new RuntimeException("수정할 수 없는 공지 타입입니다.");
                                }
                            } else if (id == R.string.delete) {
                                showDeleteDialog(dto.noticeID);
                            }

                            // The menu closes after either choice.
                            dialogFragment.dismiss();
                        }
                    });

                    Fm_Dlg_Listview dlg = builder.build();
                    dlg.show(activity.getSupportFragmentManager(), "");
                }
            });
        } else {
            viewHolder.butEdit.setVisibility(View.GONE);
        }

        if (time != null) viewHolder.tvRegistTime.setText(time);

        return v;
    }

    /**
     * Asks for confirmation, then requests deletion by notice id and the current artist id. A true
     * server result makes the fragment reload the whole list; No or a false result leaves the list
     * unchanged.
     */
    private void showDeleteDialog(final int noticeID) {
        DialogUtil
                .getInstance()
                .showYesNoDialog(activity
                        , 0
                        , R.string.deleteConfirm
                        , false
                        , new Fm_Dlg_Default.DlgYesNoListener() {

                    @Override
                    public void OnClick_No(Fm_Dlg_Default dlg) {

                    }

                    @Override
                    public void OnClick_Yes(Fm_Dlg_Default dlg) {
                        String url = InitUrlHelper.deleteAgencyNotice(noticeID, activity.getArtistID());
                        RequestData.get().request(url, new RequestDataListener() {
                            @Override
                            public void OnDownloadComplete(final String result, String rawJson) {
                                if (RequestDataHelper.isTrue(result)) {
                                    fm.reload();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Returns the notice's content at childPosition; since getChildrenCount is 1, the list asks
     * only for position 0, the first Content.
     */
    @Override
    public Content getChild(int groupPosition, int childPosition) {
        return arrayList.get(groupPosition).getContents().get(childPosition);
    }

    /**
     * Each notice has a single child: the whole content column built by getChildView.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    private FandomBaseActivity activity;
    private Fm_NoticeList_Base fm;
    private ContentHelper contentHelper;

    /**
     * convertView is ignored: the column for a group is built once from its Contents and reused
     * from the views cache until notifyDataSetChanged clears it. For example, expanding group 2,
     * collapsing it and expanding it again returns the same LinearLayout without inflating
     * anything.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LinearLayout ll = views.get(groupPosition);
        if (ll == null) {
            ll = (LinearLayout) inflater.inflate(R.layout.listitem_notice_content, parent, false);

            NoticeDTO dto = getGroup(groupPosition);

            for (final Content c : dto.getContents()) {
                // Each Content gets a view holder for its view type; the click listener casts c to
                // ContentImage and opens it full screen.
                RecyclerView.ViewHolder vh = contentHelper.getViewHolder(activity, ll, c.getViewType());

                contentHelper.showContents(vh, c, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fm_MessageFullImg.replaceFragment(activity, (ContentImage) c);
                    }
                });

                ll.addView(vh.itemView);
            }

            // Event notices get an extra join block, bound to the fragment and the dto.
            if (dto.isEvent()) {
                VH_EventJoin vh_eventJoin = VH_EventJoin.create(inflater, parent);
                vh_eventJoin.setDTO(activity, fm, dto);
                ll.addView(vh_eventJoin.itemView);
            }

            views.put(groupPosition, ll);
        }

        return ll;
    }

    /**
     * Child column cache keyed by group position; a position points to a different notice once the
     * list is cleared, which is why notifyDataSetChanged empties the cache.
     */
    private SparseArray<LinearLayout> views = new SparseArray<>();

    /**
     * Clearing the cache before notifying forces every child column to be rebuilt, so changes such
     * as isJoinedEvent set by setJoined appear on the next expansion.
     */
    @Override
    public void notifyDataSetChanged() {
        views.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Widget cache stored in each group row's tag.
     */
    class ViewHolder {
        public TextView tvType;
        public TextView tvRegistTime;
        public TextView tvTitle;
        public ImageView ivArrow;
        public View butEdit;
        public TextView tvInterstitialNotice;
    }

    /**
     * Set by the fragment once privileges are checked; while it is false, interstitial labels stay
     * hidden.
     */
    private boolean havePrivilegeNoticeInterstitial;

    public void setPrivilegeNoticeInterstitial(boolean privilegeNoticeInterstitial) {
        this.havePrivilegeNoticeInterstitial = privilegeNoticeInterstitial;
    }
}
