/*
 * Posts a reaction or share for a target and reports the outcome. The MessageDTO overload builds a
 * ReactionDTO aimed at a post, using the activity's artist id; both overloads end in request.
 * request checks login, sends the URL from InitUrlHelper and routes the server result. A
 * devil-user result or an already-reacted result each show a toast, success calls onAdded or
 * onDeleted, and anything else shows a connection-fail toast. The static isWorking flag is true
 * from thread start until the thread ends or 500 ms pass.
 */
package io.bluemoon.helper;

import android.support.v4.app.FragmentActivity;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ReactionDTO;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.ViewUtil;

public class InsertReaction {
	static boolean isWorking = false;
	

	
	public static void insertReaction(final FandomBaseActivity activity, final FandomHandler.SafeHandler handler, final MessageDTO messageDTO, final ReactionDTO.ReactionType reactionType, final InsertReactionListener listener){
		ReactionDTO reactionDTO = new ReactionDTO();
		// getArtistID must hold a decimal integer, or parseInt throws NumberFormatException.
		reactionDTO.artistID = Integer.parseInt(activity.getArtistID());
		reactionDTO.reactionTarget = ReactionDTO.ReactionTarget.POST.value;
		reactionDTO.reactionType = reactionType.value;
		reactionDTO.targetID = messageDTO.messageID;
		reactionDTO.targetUserID = messageDTO.userID;

		insertReaction(activity, handler, reactionDTO, listener);

	}
	
	
	public static void insertReaction(final FragmentActivity activity, final FandomHandler.SafeHandler handler, final ReactionDTO reactionDTO, final InsertReactionListener listener){
		request(activity, handler, reactionDTO, listener);
	}
	
	
	
	private static void request(final FragmentActivity activity, final FandomHandler.SafeHandler handler, final ReactionDTO reactionDTO, final InsertReactionListener listener){
		// For a logged-out user a share is dropped silently; any other reaction proceeds only if
		// logonCheck returns true.
		if(MainUserCtrl.getInstance().isLogon() == false){
			if(reactionDTO.isShare() || MainUserCtrl.getInstance().logonCheck(activity) == false){ return; }
		}

		String url = InitUrlHelper.insertReaction(reactionDTO);
		RequestData.get().request(url, new RequestDataListener() {

			public void OnFail() {
			}

			@Override
			public void OnThreadStart() {
				isWorking = true;

				// Clears the flag 500 ms after start even if the request is still running.
				handler.postDelayed(new Runnable() {
					public void run() {
						isWorking = false;
					}
				}, 500);
			}

			@Override
			public void OnThreadEnd() {
				isWorking = false;
			}


			public void OnDownloadComplete(String result, String rawJson) {
				// A share reports only success, through onAdded; a failed share gives no toast and
				// no callback.
				if(reactionDTO.isShare()){
					if( RequestDataHelper.isSuccess(result) && listener != null ){ listener.onAdded(); }
					return ;
				}
				
				int msgId = 0;
				
				if(RequestDataHelper.isDevilUser(result)){
					ViewUtil.showDevilUserNotiToast_Unformatted(activity, result);
				}else if( RequestDataHelper.isAlreadyReact(result) ){
					msgId = R.string.alreadyReacted;
				}else if( RequestDataHelper.isSuccess(result) ){
					if(listener != null){
						// The same success result can mean the reaction was added or removed, and
						// the server's reply decides which callback runs.
						if( RequestDataHelper.isReactDelete(result) ){ listener.onDeleted();}else{ listener.onAdded();}
					}
				}else{	msgId = R.string.connectFail; }

				// A msgId of 0 means no toast here: the devil-user branch shows its own toast, and
				// success shows none.
				if(msgId != 0){
					DialogUtil.getInstance().showToast(activity, msgId);
				}
			}
		});
	}
	

	
	
	
	
	
	
	public interface InsertReactionListener{
		void onAdded();
		void onDeleted();
	}

}
