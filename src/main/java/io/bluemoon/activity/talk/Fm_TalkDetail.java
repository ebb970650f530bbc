/*
 * Shows one talk and its comments in a single RecyclerView. addHeader puts the talk's top view,
 * its content items and a bottom bar into the adapter as headers. Comments are paged in through a
 * RequestBundle that getCommentList hands to CommentHelper. setThrowArguments must fill talkDTO
 * before onActivityCreated, which reads talkDTO.anonymous. Pull-to-refresh and a successfully
 * posted comment take the same path: resetTalk refetches the talk by ID and rebuilds the headers,
 * then getCommentList(true) reloads the comments from the start. The comment input is shown on
 * resume and hidden on pause.
 */
package io.bluemoon.activity.talk;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.RedrawManager;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.helper.CommentHelper;
import io.bluemoon.utils.CommonUtil;

public class Fm_TalkDetail extends FragmentWithAllowBackPressed implements RedrawManager
{
	public Fm_TalkDetail()
	{
		super(R.layout.fm_talk_detail);
	}
	private AdapterLvComment lvCommentAdapter;
	public RecyclerView lvComment;
	
	public TalkDTO talkDTO;
	protected VH_TalkDetailTop vhTop;
	protected VH_TalkDetailBottom vhBottom;
	
	protected CommentHelper commentHelper;

	
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// A successful comment post refreshes the talk header, since reply counts live there, and
		// then reloads the comment list with a reset.
		commentHelper = new CommentHelper( this, CommentDTO.MessageType.Talk, new CommentHelper.AddCommentListener()
		{

			@Override
			public void onSuccess()
			{
				resetTalk();
				getCommentList( true );
			}} );

		
		lvComment = (RecyclerView)getView().findViewById(R.id.lvComment);
		// swipeLayout is declared further down the class and is assigned here.
		swipeLayout = (SwipeRefreshLayout)getView().findViewById(R.id.swipe_container);  

		swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			public void onRefresh() {
				resetTalk();
				getCommentList( true );
			}
		});
		
		
		lvComment.setLayoutManager( new LinearLayoutManager(getActivity()));
		lvCommentAdapter = new AdapterLvComment( getRealActivity(), this);
		lvComment.setAdapter( lvCommentAdapter );

		
		// Headers go in before requestBundle exists. A talk built only from an ID in
		// setThrowArguments is drawn from that bare DTO until resetTalk's refetch replaces it.
		addHeader( talkDTO );
		lvCommentAdapter.setAnonymous( talkDTO.anonymous );
		 
		
		// getCommentList returns early while requestBundle is null, so no comment request can run
		// before this line.
		requestBundle = new RequestBundle<CommentDTO>( getActivity(), lvComment, lvCommentAdapter );
		
		
		
		// isReset is inherited. It is cleared first so the input wipe and talk refetch happen once
		// per reset, not on every recreation.
		if(isReset)
		{
			isReset = false;
			commentHelper.etComment.setText( "" );
			resetTalk();

		}
		// butInput is checked because the helper may not have created one.
		if( commentHelper.butInput != null)
		{
			commentHelper.butInput.setEnabled(false);
		}

		// The first load passes false, so existing adapter rows and the bundle's paging state are
		// kept.
		getCommentList( false );
		getRealActivity().addAds((ViewGroup)getView().findViewById( R.id.ads ));
	
		setHasOptionsMenu(true);
	}
	@Override
	public void onResume()
	{
		super.onResume();

		
		// Guarded because commentHelper.show needs the hosting activity.
		if(getRealActivity()!= null)
			commentHelper.show( talkDTO.talkID );
	}
	@Override
	public void onPause()
	{
		if(getRealActivity() != null )
			commentHelper.hide();
		super.onPause();
	
		
		
	}
	
	@Override
	public void setThrowArguments( Bundle bundle )
	{
		// A talk may arrive whole as a parcel or only as a "talkID" long. In the second case a
		// bare TalkDTO carries the ID. getLong gives 0 when the key is absent, and resetTalk then
		// skips the fetch.
		talkDTO = bundle.getParcelable( TalkDTO.NAME );
		if(talkDTO == null)
		{
			talkDTO = new TalkDTO();
			talkDTO.talkID = bundle.getLong( "talkID");
		}
	}
	
	@Override
	protected void initViews( LayoutInflater inflater, View layout )
	{
	}
	
	/**
	 * Header order is fixed: the top view (type 240), then each content item with its own view
	 * type, then the bottom bar (type 241). A null talk adds nothing and leaves talkDTO unchanged.
	 */
	private void addHeader( TalkDTO talkDTO )
	{
		if(talkDTO != null )
		{
			this.talkDTO = talkDTO;
			
			
			// 1) talk header
			vhTop = VH_TalkDetailTop.init( getRealActivity(), lvComment );
			lvCommentAdapter.addHeader( 240, vhTop, talkDTO );
			
		

			
			for( Content content : talkDTO.getContents() )
				lvCommentAdapter.addHeaderItem(content.getViewType(), content);
			
			
			// 2) comment, share buttons

			vhBottom = VH_TalkDetailBottom.init(getRealActivity(), lvComment, talkDTO);
			lvCommentAdapter.addHeaderViewHolder(241, vhBottom);
			
		}
	}

	
	
	public RequestBundle<CommentDTO> requestBundle;
	private SwipeRefreshLayout swipeLayout;

	
	@Override
	public void onDeletedMyMessage( MessageBaseDTO messageDTO )
	{
	}
	
	@Override
	public void redrawSingleRow(MessageBaseDTO messageDTO)
	{
	}

	
	@Override
	public void notifyAllDataSetChanged(MessageBaseDTO messageDTO)
	{
		lvCommentAdapter.notifyDataSetChanged();

	}
	
	public void resetTalk()
	{
		// Only positive IDs are fetched, so a talk with ID 0 keeps the header it already has.
		if(talkDTO.talkID > 0 )
		{
			// Anonymous mode is switched on while the request runs and is replaced by the fetched
			// talk's own flag once it arrives.
			lvCommentAdapter.setAnonymous( true );
			String url = InitUrlHelper.getTalk(talkDTO.talkID);
			RequestData.get().request(url, new RequestDataListener() {
				
				@Override
				public void OnDownloadComplete(String url, String rawJson) {
					// This local talkDTO shadows the field; addHeader copies it into the field. If
					// parsing returns null, the old headers stay.
					TalkDTO talkDTO = ParseHelper.getTalk( rawJson );
					
					if(talkDTO != null )
					{
						lvCommentAdapter.resetHeader();
						addHeader( talkDTO );
						lvCommentAdapter.setAnonymous(talkDTO.anonymous);
					}

				}
			});

		}
	}
	

	
	//! 코멘트 리스트
	public void getCommentList( boolean isResetBundleAndAdapter_OnDownloadSucces_Once )
	{
		// Called from the refresh and comment callbacks too, so it quietly does nothing until the
		// activity, bundle and talk are all present.
		if( CommonUtil.hasNull( getRealActivity(), requestBundle, talkDTO ) ) return;
		
		
		if( isResetBundleAndAdapter_OnDownloadSucces_Once )
		{
			requestBundle.reset();	
		}
		// The same flag tells the bundle whether this request restarts the list, so the old rows
		// are dropped only when the new ones arrive.
		requestBundle.isClearAdapter_BeforeAddAllList_Once = isResetBundleAndAdapter_OnDownloadSucces_Once;
		commentHelper.requestCommentList( talkDTO.talkID, lvComment, requestBundle );
	}
	
	@Override
	protected FandomBaseActivity getRealActivity() {
		return (FandomBaseActivity)getActivity();
	}
	
}
