/*
 * Row holder for the talk list. setDTO binds a TalkDTO into the thumbnail, a local-time date, the
 * anonymous marker, the title, heat, reply count and a bracketed category. A tap on the row opens
 * Fm_TalkDetail with the DTO. The more icon opens the owner menu or the other-user menu. Edits go
 * through UpdateTalkActivity, while a delete or a block reloads the list through fm.resetTalkList.
 * Any exception while binding is caught and logged, so one bad row does not stop the list.
 */
package io.bluemoon.activity.talk;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.MoreDialogBase;
import io.bluemoon.activity.write.UpdateTalkActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.dialog.TalkMoreDialog;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.L;
import io.bluemoon.utils.TalkUtil;

public class VH_Talk extends RecyclerView.ViewHolder
{
	TextView tvTalk;
	ImageView ivImage;
	TextView tvDate;
	TextView tvTitle;
	View vTalk;

	TextView tvCategory;
	
	LinearLayout llHeat;
	TextView tvHeat;
	
	View vAnonymity;
	
	TextView tvReplyCount;
	ImageView ivMore; 
	
	public VH_Talk( View v )
	{
		super( v );
		this.vTalk = v.findViewById( R.id.vTalk );
		this.tvTalk = (TextView)v.findViewById( R.id.tvTalk );
		this.ivImage = (ImageView)v.findViewById( R.id.ivImage );
		this.tvDate = (TextView)v.findViewById( R.id.tvDate );
		this.vAnonymity = v.findViewById( R.id.vAnonymity );
		this.tvCategory = (TextView)v.findViewById( R.id.tvCategory ); 
		this.tvTitle = (TextView)v.findViewById( R.id.tvTitle );
		this.llHeat = (LinearLayout)v.findViewById( R.id.llHeat );
		this.tvHeat = (TextView)v.findViewById( R.id.tvHeat );
		this.tvReplyCount = (TextView)v.findViewById( R.id.tvReplyCount) ;
		this.ivMore = (ImageView)v.findViewById( R.id.ivMore );
	}
	
	public static View getView( LayoutInflater inflate, ViewGroup parent )
	{
		return inflate.inflate( R.layout.listitem_talk, parent, false );
	}

	
	public void setDTO( final FandomBaseActivity activity, final Fm_TalkBoard fm, final TalkDTO dto )
	{
		try
		{
			// Rows without an activity or with a non-positive ID are left unbound, so their
			// recycled views keep whatever they showed before.
			if( activity == null || dto.talkID <= 0 ) return;
		
	
			GlideHelper.display( activity, dto.getThumbnail(), ivImage );
			// registTime is a GMT string in "yyyy-MM-dd HH:mm:ss.S" and is shown in local time as
			// "yyyy.MM.dd HH:mm".
			tvDate.setText( DateUtil.convertDateTimeFromGMT( "yyyy-MM-dd HH:mm:ss.S", "yyyy.MM.dd HH:mm", dto.registTime ) );
		
			if(dto.anonymous) vAnonymity.setVisibility( View.VISIBLE );
			else vAnonymity.setVisibility( View.GONE);
		

			tvTitle.setText( dto.title );
		
		
			TalkUtil.drawHeat(dto.heat, activity.getResources(),  llHeat, tvHeat);
			// Concatenating with "" makes this a String. setText with a plain int would be read as
			// a resource ID.
			tvReplyCount.setText( dto.replyCount + "" );
		
		
		
			vTalk.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Bundle args = new Bundle();
					args.putParcelable(TalkDTO.NAME, dto );
					activity.replaceMainFragment( Fm_TalkDetail.class, args, true, true);
				}
			});
		
		



			// Ownership is checked against the user info of the list fragment found in the
			// activity, not the fm argument. It is fixed when the row is bound.
			Fm_TalkBoard fmTalk = (Fm_TalkBoard)activity.getFragment(Fm_TalkBoard.class);
		
			final boolean isMine = (dto.userID == fmTalk.userInfo.userIndex);
		
			ivMore.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					showDialog(activity, fm, isMine, dto);
				}
			});

		
			// The category's title string is wrapped in square brackets.
			String category = "[" + activity.getString( dto.talkCategory.getTitleID() ) + "]";
			tvCategory.setText( category );
		}
		catch( Exception e )
		{
			L.p( "VH_Talk.setDTO error : " + e.toString() );
		}
	}
	
	private void showDialog(final FandomBaseActivity activity, final Fm_TalkBoard fm, boolean isMine, final TalkDTO dto)
	{
		// The owner menu offers edit and delete. Other users get a menu whose block action also
		// reloads the list, so that user's talks can drop out.
		if( isMine){
			TalkMoreDialog.showMyTalk( activity, dto, new TalkMoreDialog.MyTalkMoreDialogListener()
			{
				@Override
				public void onEditButtonClicked()
				{
					UpdateTalkActivity.startActivityForResult( activity, dto );
				}
				@Override
				public void onDelete()
				{
					fm.resetTalkList();
				}
			} );
		}
		else
			TalkMoreDialog.showTalk( activity, dto, new MoreDialogBase.BlockUserListener()
			{
				@Override
				public void onBlockuserButtonClicked()
				{
					fm.resetTalkList();
				}
			} );

	}
}
