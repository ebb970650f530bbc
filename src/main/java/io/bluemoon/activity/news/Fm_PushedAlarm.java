/*
 * Lists pushed alarms from the local database. Unread and read pages come from DBHandler, and rows
 * are drawn by AdapPushedAlarmList. A swipe reloads through Fm_NewsBase.
 */
package io.bluemoon.activity.news;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.recyclerview.RecyclerArrayAdapter;

import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.PushedAlarmDTO;

import java.util.ArrayList;

public class Fm_PushedAlarm extends Fm_NewsBase<PushedAlarmDTO>
{
	@Override
	protected SwipeRefreshLayout.OnRefreshListener getOnRefreshListener()
	{
		return new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				reloadList();
			}
		};
	}
	@Override
	protected RecyclerArrayAdapter<PushedAlarmDTO> getAdapter()
	{
		return new AdapPushedAlarmList(getRealActivity(), this);
	}

	@Override
	protected ArrayList<PushedAlarmDTO> getUnReadItems(int startPos)
	{
		return DBHandler.getInstance().getUnReadPushedAlarmList(startPos);
	}

	@Override
	protected ArrayList<PushedAlarmDTO> getReadItems(int startPos)
	{
		return DBHandler.getInstance().getReadPushedAlarmList(startPos);
	}

	@Override
	protected ArrayList<PushedAlarmDTO> filter(ArrayList<PushedAlarmDTO> beforeList, ArrayList<PushedAlarmDTO> newList) {
		// No de-duplication is done, so every loaded alarm is kept.
		return newList;
	}
}
