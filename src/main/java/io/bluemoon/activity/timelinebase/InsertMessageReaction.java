/*
 * Sends one like, report, share or similar reaction for a board message or a schedule message to
 * the server, and reports the outcome. Each constructor copies the message's ids into a new
 * MessageReactionDTO. It then applies a login gate and calls request, which builds the URL and
 * issues the network call. The download callback either notifies the listener or shows a toast,
 * depending on the reaction type and on what RequestDataHelper reads from the result. A static
 * isWorking flag is shared by all instances for the duration of a request.
 */
package io.bluemoon.activity.timelinebase;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.MessageReactionDTO;
import io.bluemoon.db.dto.ScheduleMessageDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.ViewUtil;

public class InsertMessageReaction {
    /**
     * Shared by every instance. It turns true when a request thread starts and false at thread end
     * or 500 ms later, whichever comes first.
     */
    static boolean isWorking = false;

    public InsertMessageReaction(final FragmentActivity activity, final Handler handler, MessageBaseDTO dto,
            MessageReactionDTO.MessageReactionType messageReactionType, final InsertMessageListener listener) {
        final MessageReactionDTO reactionDTO = new MessageReactionDTO();
        reactionDTO.targetUserIndex = dto.userIndex;
        reactionDTO.messageIndex = dto.num;
        reactionDTO.parentIndex = dto.parentNum;
        reactionDTO.messageReactionType = messageReactionType;
        reactionDTO.reactionCategory = MessageReactionDTO.ReactionCategory.Board;
        reactionDTO.artistID = dto.artistID;
        // Parsed as isLogon() || (not Share && logonCheck(activity)). A logged-in user always
        // sends. A logged-out Share is dropped without calling logonCheck. Any other logged-out
        // type is sent only if logonCheck returns true.
        if (MainUserCtrl.getInstance().isLogon()
                || messageReactionType != MessageReactionDTO.MessageReactionType.Share
                && MainUserCtrl.getInstance().logonCheck(activity)) {
            request(activity, handler, reactionDTO, listener);
        }
    }

    /**
     * The schedule variant takes messageIndex from scheduleMsgIndex and uses the Schedule
     * category. It leaves parentIndex unset, since schedule messages carry no parent here.
     */
    public InsertMessageReaction(final FragmentActivity activity, final Handler handler, ScheduleMessageDTO dto,
            MessageReactionDTO.MessageReactionType messageReactionType, final InsertMessageListener listener) {
        final MessageReactionDTO reactionDTO = new MessageReactionDTO();
        reactionDTO.targetUserIndex = dto.userIndex;
        reactionDTO.messageIndex = dto.scheduleMsgIndex;
        reactionDTO.messageReactionType = messageReactionType;
        reactionDTO.reactionCategory = MessageReactionDTO.ReactionCategory.Schedule;
        reactionDTO.artistID = dto.artistID;
        if (MainUserCtrl.getInstance().isLogon()
                || messageReactionType != MessageReactionDTO.MessageReactionType.Share
                && MainUserCtrl.getInstance().logonCheck(activity)) {
            request(activity, handler, reactionDTO, listener);
        }
    }

    private void request(final FragmentActivity activity, final Handler handler, final MessageReactionDTO reactionDTO,
            final InsertMessageListener listener) {
        String url = InitUrlHelper.insertMessageReaction(reactionDTO);
        RequestData.get().request(url, new RequestDataListener() {
            @Override
            public void OnThreadStart() {
                isWorking = true;
                // Posted through the caller's handler, so the flag is cleared on that handler's
                // thread even if OnThreadEnd never arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isWorking = false;
                    }
                }, 500);
            }

            @Override
            public void OnThreadEnd() {
                isWorking = false;
            }

            @Override
            public void OnFail() {
            }

            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                // Share reactions give no feedback to the user: only a successful result calls
                // onAdded, and failures are silent.
                if (reactionDTO.messageReactionType == MessageReactionDTO.MessageReactionType.Share) {
                    if (RequestDataHelper.isSuccess(result)) {
                        listener.onAdded();
                    }
                }
                else {
                    // Zero means no toast. Each branch below sets a string resource only when the
                    // user needs a message.
                    int stringId = 0;

                    // A flagged user sees the server's text in a crouton, and no toast is shown.
                    if (RequestDataHelper.isDevilUser(result)) {
                        ViewUtil.showDevilUserCroutonUnformatted(activity, result);
                    }
                    else if (RequestDataHelper.isAlreadyReact(result)) {
                        stringId = R.string.alreadyReacted;
                    }
                    else if (RequestDataHelper.isSuccess(result)) {
                        if (listener != null) {

                            // Success can mean either state of a toggle. When the server reports a
                            // delete, the reaction was removed and onDeleted fires instead of
                            // onAdded.
                            if (RequestDataHelper.isReactDelete(result)) {
                                listener.onDeleted();
                            }
                            else {
                                listener.onAdded();
                            }
                        }
                        // Reports add a success toast on top of the listener call. For example, a
                        // successful B_Report shows reportSucess, while a successful like shows
                        // nothing.
                        if (reactionDTO.messageReactionType == MessageReactionDTO.MessageReactionType.B_Report) {
                            stringId = R.string.reportSucess;
                        }
                    }
                    else {
                        // Any result that is not flagged-user, already-reacted or success is
                        // treated as a connection failure.
                        stringId = R.string.connectFail;
                    }
                    if (stringId != 0) {
                        DialogUtil.getInstance().showToast(activity, stringId);
                    }

                }
            }
        });
    }

    public interface InsertMessageListener {
        public void onAdded();

        public void onDeleted();
    }
}
