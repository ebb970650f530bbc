/*
 * Hosts the news screen: it inflates activity_news, puts Fm_Main into flMain and sets the alarm
 * title. Navigation, board-comment and schedule clicks are forwarded to FandomGnbActivityHelper,
 * and user-image clicks open UserPageActivity. Static helpers start this activity with the
 * caller's fandom info and store the news tab to open first in shared preferences.
 */
package io.bluemoon.activity.news;

import android.content.Context;
import android.os.Bundle;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activities.FandomGnbActivityHelper;
import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;
import io.bluemoon.activity.userpage.Fm_MessageDetail;
import io.bluemoon.activity.userpage.Fm_MessageFullImg;
import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.GnbItem;
import io.bluemoon.db.dto.AddictedDTO;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.utils.CommonUtil;

public class NewsActivity extends TimeLineBaseActivity
{
	public NewsActivity()
	{
		// The base class receives the layout and the id of the container that replaceMainFragment
		// fills.
		super(R.layout.activity_news, R.id.flMain);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTitle(R.string.alarm);

		replaceMainFragment(Fm_Main.class, false);
	}

	@Override
	public Class<?> getFm_MessageDetailClass() {
		return Fm_MessageDetail.class;
	}

	@Override
	public Class<?> getFm_MessageFullImgClass() {
		return Fm_MessageFullImg.class;
	}

	@Override
	public void onGnbItemClicked(GnbItem gnbItem) {
		FandomGnbActivityHelper.onGnbItemClicked(this, gnbItem);
	}

	@Override
	public void onBoardCommentClicked(MessageDTO parentMsg, PushedAlarmDTO pushedAlarmDTO, FandomInfoBaseDTO fandomInfo) {
		FandomGnbActivityHelper.onBoardCommentClicked(this, parentMsg, pushedAlarmDTO, fandomInfo);
	}

	@Override
	public void onScheduleRegistedClicked(PushedAlarmDTO pushedAlarmDTO, FandomInfoBaseDTO fandomInfo) {
		FandomGnbActivityHelper.onScheduleRegistedClicked(this, pushedAlarmDTO, fandomInfo);
	}

	@Override
	public void onGnbUserChangeClickListener(AddictedDTO newAddictedDTO) {
		FandomGnbActivityHelper.onGnbUserChangeClickListener(this, newAddictedDTO);
	}

	@Override
	public boolean isMainUserConentClicked(int messageUserIndex) {
		// True when the message's user index equals the logged-on main user's index.
		return MainUserCtrl.getInstance().userInfo.userIndex == messageUserIndex;
	}

	@Override
	public void OnMainUserImageViewClicked(MessageBaseDTO dto) {
		// The main user's image and other users' images open the user page the same way.
		UserPageActivity.startUserPage(this, dto, true);
	}

	@Override
	public void OnOtherUserImageViewClicked(MessageBaseDTO dto) {
		UserPageActivity.startUserPage(this, dto, true);
	}

	@Override
	public void onDeletedMyMessage(MessageBaseDTO messageDTO)
	{

	}

	@Override
	public void redrawSingleRow(MessageBaseDTO messageDTO) {

	}

	@Override
	public void notifyAllDataSetChanged(MessageBaseDTO messageDTO) {

	}

	public static void startActivity(FandomBaseActivity activity)
	{
		Bundle b = new Bundle();
		// The caller's fandom info goes in under FandomInfoBaseDTO.CLASS_NAME, so the new activity
		// carries the same fandom.
		b.putParcelable(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
		CommonUtil.startActivity(activity, NewsActivity.class, b);
	}

	public static void setNewsStartTab(Context c, int tabPos)
	{
		// The tab index is stored under NEWS_TAB_START_POS. getNewsStartTab reads it back and
		// gives 0 when nothing has been stored.
		CommonUtil.setSharedPreferences(c, "NEWS_TAB_START_POS", Integer.valueOf(tabPos));
	}

	public static int getNewsStartTab(Context c)
	{
		return CommonUtil.getSharedPreferences(c, "NEWS_TAB_START_POS", Integer.valueOf(0)).intValue();
	}
}
