/*
 * Builds the bar shown under a talk's content in the detail list. init inflates it without
 * attaching it to the parent, because the adapter places item views itself. It wires the share
 * button to share the given talk and returns null when there is no activity.
 */
package io.bluemoon.activity.talk;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomBaseActivityForShare;
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.helper.SNSShareHelper;

public class VH_TalkDetailBottom extends RecyclerView.ViewHolder 
{
	View butAddComment;
	View butShare;
	

	
	public VH_TalkDetailBottom( View v )
	{
		super( v );
		butAddComment = v.findViewById( R.id.butAddComment );
		butShare = v.findViewById( R.id.butShare );
		
	}
	
	public static VH_TalkDetailBottom init( final FandomBaseActivity activity, ViewGroup parent, final TalkDTO talkDTO )
	{
		// A null holder is passed on unchanged by Fm_TalkDetail to the adapter.
		if( activity == null ) return null;
		
		VH_TalkDetailBottom vhTop;
		{
			View layout1 = activity.getLayoutInflater().inflate( R.layout.layout_talk_detail_bottom, parent, false );
			vhTop = new VH_TalkDetailBottom( layout1 );
			

			
			vhTop.butAddComment.setOnClickListener(new View.OnClickListener()
			{ 
				
				@Override
				public void onClick(View v)
				{
					// 기능이 없다.
				}
			});

			
			vhTop.butShare.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					// The cast assumes the host activity supports sharing, as TalkActivity does by
					// extending FandomBaseActivityForShare.
					SNSShareHelper.getInstance().shareTalk((FandomBaseActivityForShare)activity, talkDTO);
				}
			} );
			
			
		}
			
		return vhTop;
	}

}
