/*
 * Lists notes with OldAdapNoteList, reading read and unread pages from DBHandler. It has no server
 * fetch of its own, so paging relies on Fm_NewsBase's startRefresh. A swipe reloads the list and
 * schedules the same delayed checkUnpushedNote call that runs after activity creation.
 */
package io.bluemoon.activity.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.recyclerview.RecyclerArrayAdapter;

import io.bluemoon.base.FandomHandler;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.NoteDTO;

import java.util.ArrayList;

public class Fm_OldNote extends Fm_NewsBase<NoteDTO>
{
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		checkUnpushedNoteWapper();
	}

	@Override
	protected SwipeRefreshLayout.OnRefreshListener getOnRefreshListener()
	{
		return new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				reloadList();
				// Each swipe schedules the check again, 100 ms later.
				checkUnpushedNoteWapper();
			}
		};
	}

	@Override
	protected RecyclerArrayAdapter<NoteDTO> getAdapter()
	{
		return new OldAdapNoteList(getRealActivity(), this);
	}

	@Override
	protected ArrayList<NoteDTO> getReadItems(int startPos)
	{
		return DBHandler.getInstance().getReadNoteList(startPos);
	}

	@Override
	protected ArrayList<NoteDTO> getUnReadItems(int startPos)
	{
		return DBHandler.getInstance().getUnReadNoteList(startPos);
	}

	@Override
	protected ArrayList<NoteDTO> filter(ArrayList<NoteDTO> beforeList, ArrayList<NoteDTO> newList)
	{
		// Iterates over a copy so that removing from newList is allowed. Any incoming note whose
		// partner already appears in beforeList is dropped.
		for(NoteDTO dto : new ArrayList<NoteDTO>(newList))
		{
			boolean isExist = false;

			for(NoteDTO before : beforeList)
			{
				if(before.getPartnerID() == dto.getPartnerID())
				{
					isExist = true;
					break;
				}
			}

			if(isExist == true) newList.remove(dto);
		}

		return newList;
	}

	private void checkUnpushedNoteWapper()
	{
		FandomHandler.with(this).postDelayed(new Runnable() {
			@Override
			public void run()
			{
				checkUnpushedNote();
			}
		}, 100);
	}

	private void checkUnpushedNote()
	{}
}
