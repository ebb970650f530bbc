/*
 * Hosts the talk screens. The talk list fragment is always placed in the main frame, and when the
 * activity is launched with a talk, either as a parcelled TalkDTO or only its ID, Fm_TalkDetail is
 * placed on top with those arguments. onCreate depends on setThrowArgument having filled talkDTO
 * or talkID first. The floating write button and the results for request codes 17 and 18 are both
 * routed to the list fragment.
 */
package io.bluemoon.activity.talk;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomBaseActivityForShare;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.dialog.Fm_Dlg_InterstitialHelp;

public class TalkActivity extends FandomBaseActivityForShare
{
	
	private TalkDTO talkDTO;
	private long talkID;
	
	public FloatingActionButton butInputTalk;
	
	public UserInfoDTO userInfo;
	
	public TalkActivity()
	{
		super(R.layout.activity_talk, R.id.flMain);
	}
	
	public TalkActivity(int contentLayoutResID, int content)
	{
		super(contentLayoutResID, content);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setTitle( getString(R.string.talk, getFandomName()) );
		userInfo = MainUserCtrl.getInstance().userInfo;


		// A parcelled talk opens the detail even with ID 0. The ID-only path needs an ID above 0,
		// so the default 0 or the -1 from setThrowArgument shows just the list.
		if(talkDTO != null && talkDTO.talkID >= 0 ){
			replaceMainFragment(Fm_TalkBoard.class, false);
			// Commits the list fragment at once, so it is in place before the detail fragment is
			// put over it.
			getSupportFragmentManager().executePendingTransactions();
			Bundle args = new Bundle();
			args.putParcelable(TalkDTO.NAME, talkDTO);
			replaceMainFragment(Fm_TalkDetail.class, args, true);
		} else if(talkDTO == null && talkID > 0 ){
			replaceMainFragment(Fm_TalkBoard.class, false);
			getSupportFragmentManager().executePendingTransactions();
			Bundle args = new Bundle();
			args.putLong("talkID", talkID);
			replaceMainFragment(Fm_TalkDetail.class, args, true);
		}
		else {
			replaceMainFragment(Fm_TalkBoard.class, false);
		}
		
		Fm_Dlg_InterstitialHelp.show(this, 1);
		
		// Flushes the remaining transactions so the fragments exist before the views are wired.
		getSupportFragmentManager().executePendingTransactions();
		
		butInputTalk = (FloatingActionButton) findViewById(R.id.butInputTalk);
		butInputTalk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The write button always goes to the list fragment, even while the detail is
				// showing.
				Fm_TalkBoard fmTalkBoard = (Fm_TalkBoard) getFragment(Fm_TalkBoard.class);
				fmTalkBoard.startToWrite();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// the talk writers are started from this activity: the talk list handles their results
		if(requestCode == 17 || requestCode == 18){
			getFragment(Fm_TalkBoard.class).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void setThrowArgument(Bundle argsThrowByLocalPush)
	{
		super.setThrowArgument(argsThrowByLocalPush);
		
		if(argsThrowByLocalPush != null){
			talkDTO = argsThrowByLocalPush.getParcelable(TalkDTO.NAME);
			
			if(talkDTO == null ){
				// A missing ID reads as -1, which fails the talkID > 0 check in onCreate.
				talkID = argsThrowByLocalPush.getLong("talkID", -1);
			}
		}

	}

	
	
	public static void startActivity(FandomBaseActivity cur, Bundle bundle)
	{
		Bundle args = new Bundle();
		// The caller's bundle is merged after the fandom info, so a caller key with the same name
		// overrides it.
		args.putParcelable(FandomInfoBaseDTO.CLASS_NAME, cur.getFandomInfoBaseDTO());
		
		if(bundle != null){
			args.putAll( bundle );
		}
		

		Intent intent = new Intent(cur, TalkActivity.class);
		intent.putExtras(args);
		cur.startActivityForResult(intent, 16);
	}
	
}
