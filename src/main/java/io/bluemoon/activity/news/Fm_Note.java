/*
 * Shows the signed-in user's notes in a news tab, on top of Fm_NewsBase, which supplies the
 * adapter, swipeLayout, iStartPos, isEndOfList and isAutoRefreshing used here. Read and unread
 * pages come from the local database through DBHandler. startRefresh fetches notes from the server
 * when the user is logged on, drops notes from denied partners, stores the rest locally and
 * appends them to the adapter. isAutoRefreshing keeps a second fetch from starting while one is
 * running, and isEndOfList stops further fetches once a short or empty batch arrives.
 */
package io.bluemoon.activity.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.recyclerview.RecyclerArrayAdapter;

import com.daltator.activity.login.MainUserCtrl;

import io.bluemoon.base.FandomHandler;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.NoteDTO;

import java.util.ArrayList;

public class Fm_Note extends Fm_NewsBase<NoteDTO>
{
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Runs checkUnpushedNote on the fragment's handler 100 ms later, after
		// super.onActivityCreated has done the base setup.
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
				// A swipe only reloads through the base class and starts no server fetch directly.
				reloadList();
			}
		};
	}

	@Override
	protected RecyclerArrayAdapter<NoteDTO> getAdapter()
	{
		return new AdapNoteList(getRealActivity(), this);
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
	protected void startRefresh()
	{
		// Only one fetch runs at a time, and none after the end of the list. A refused call still
		// stops the swipe spinner in the else branch.
		if(isAutoRefreshing == false && isEndOfList == false)
		{
			isAutoRefreshing = true;

			// The login check runs when the handler executes the runnable, not when startRefresh
			// is called. If the user is logged off, no request is sent.
			FandomHandler.with(this).post(new Runnable() {
				@Override
				public void run() {
					if(MainUserCtrl.getInstance().isLogon())
					{
						// The timestamp argument is a constant. It does not depend on iStartPos or
						// on earlier results.
						String url = InitUrlHelper.getUnpushedNote("2000-01-01 00:00:00.0");
						RequestBundle<NoteDTO> requestBundle = new RequestBundle<>();
						RequestArrayData.get().request(url, requestBundle, false, new RequestArrayDataListener<NoteDTO>() {
							@Override
							public void OnDownloadSuccess(RequestBundle<NoteDTO> requestBundle, ArrayList<NoteDTO> arrTemp, Object additionalDataFromParsing)
							{
								ArrayList<NoteDTO> additionalList = new ArrayList<NoteDTO>();

								for (NoteDTO noteDTO : arrTemp)
								{
									// Notes from denied partners are neither shown nor stored.
									if(DBHandler.getInstance().isDenyUser(noteDTO.getPartnerID()) == false)
									{
										NoteDTO prevNote = DBHandler.getInstance().getNoteOne(noteDTO.noteID);
										// A note not yet stored gets status 1. A stored note whose
										// status is not 1 gets 4. A stored note with status 1
										// keeps the status it arrived with.
										if(prevNote == null)
											noteDTO.status = 1;
										else if(prevNote != null && prevNote.status != 1)
											noteDTO.status = 4;

										additionalList.add(noteDTO);
										// Every accepted note is inserted, whether it was already
										// stored or not.
										DBHandler.getInstance().insertNote(noteDTO);
									}
								}

								if (additionalList != null && additionalList.size() > 0)
								{
									adapter.addAll(additionalList);
									iStartPos += additionalList.size();
									// The count is taken after denied partners are dropped. With
									// 30 accepted notes, paging stays open; with 12, isEndOfList
									// is set.
									if (additionalList.size() != 30)
										isEndOfList = true;
								}
								else
									isEndOfList = true;
							}

							@Override
							public void OnThreadEnd(RequestBundle<NoteDTO> requestBundle, int requestResult)
							{
								// Clearing the flag lets a later startRefresh run again.
								swipeLayout.setRefreshing(false);

								isAutoRefreshing = false;
							}

							@Override
							public Object OnParseData(ArrayList<NoteDTO> arrTemp, String strResult) {
								return ParseHelper.getUnpushedNote(arrTemp, strResult);
							}
						});
					}
				}
			});
		}
		else
			swipeLayout.setRefreshing(false);
	}

	@Override
	protected ArrayList<NoteDTO> filter(ArrayList<NoteDTO> beforeList, ArrayList<NoteDTO> newList)
	{
		// Iterates over a copy so that newList.remove does not break the loop. newList itself is
		// changed and returned. For example, earlier partners {5, 7} and new partners {7, 9}
		// return only the partner-9 note.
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
