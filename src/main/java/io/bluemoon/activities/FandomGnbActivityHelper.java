/*
 * Shared click handling for activities with the global navigation bar. Each handler takes the
 * calling FandomGnbActivity and either acts on it directly, when it already is the target screen,
 * or opens the target screen with the data it needs. onGnbItemClicked maps a GnbItem to a screen,
 * onBoardCommentClicked opens a message's comments, and onScheduleRegistedClicked opens the
 * schedule page named by a pushed alarm.
 */
package io.bluemoon.activities;

import android.content.Intent;
import android.os.Bundle;

import com.daltator.activity.login.MainUserCtrl;

import io.bluemoon.activity.artistlist.ArtistListActivity;
import io.bluemoon.activity.communicate.CommunicateActivity;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.lockscreen.factory.LockScreenFactoryActivity;
import io.bluemoon.activity.schedule.ScheduleListActivity;
import io.bluemoon.activity.voiceCollection.VoiceCollectionActivity;
import io.bluemoon.base.FandomGnbActivity;
import io.bluemoon.base.FandomGnbActivityForShare;
import io.bluemoon.base.GnbItem;
import io.bluemoon.db.dto.AddictedDTO;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.helper.EachFandomHelper;
import io.bluemoon.helper.SNSShareHelper;
import io.bluemoon.utils.CommonUtil;

public class FandomGnbActivityHelper {
	public static void onGnbItemClicked(FandomGnbActivity activity, GnbItem gnbItem) {

		// Read once before the switch, whether or not the chosen item uses it.
		FandomInfoBaseDTO fibDTO = EachFandomHelper.getFandomInfoBaseDTO(activity);

		switch (gnbItem) {
		case Album:
			AlbumListActivity.startActivity(activity, fibDTO);
			break;
		case Video:
			YoutubeVideoActivity.startActivity(activity);
			break;
		case Communicate:
			CommunicateActivity.startActivity(activity, fibDTO);
			break;
		case Picture:
			ArtistListActivity.startActivity(activity, fibDTO);
			break;
		case Voice:
			VoiceCollectionActivity.startActivity(activity, fibDTO);
			break;
		case Schedule:
			ScheduleListActivity.startActivity(activity, fibDTO);
			break;
		case ShareFandom:
			// Sharing needs a FandomGnbActivityForShare; from any other activity this item does
			// nothing.
			if (activity instanceof FandomGnbActivityForShare) {
				SNSShareHelper.getInstance().shareThisApp(
						(FandomGnbActivityForShare) activity);
			}
			break;
		case SupportStar:
			CommonUtil.startActivity(activity, "fandom.intent.action.fxFandom.SupportStarActivity");
			break;
		case Setting:
			CommonUtil.startActivity(activity, "fandom.intent.action.fxFandom.SettingActivity");
			break;
		case LockScreen:
			// With an addicted entry the lock screen factory opens with this fandom's info;
			// without one it is started by intent action and gets no fandom info.
			if(MainUserCtrl.getInstance().hasAddicted())
				LockScreenFactoryActivity.startActivity(activity, fibDTO);
			else
				CommonUtil.startActivity(activity, "fandom.intent.action.fxFandom.LockScreenFactoryActivity");
			break;
		case OtherFandom:
			CommonUtil.startActivity(activity, "fandom.intent.action.fxFandom.FandomListActivity");
			break;
		// Any other GnbItem is ignored.
		default:
			break;
		}
	}

	public static void onBoardCommentClicked(FandomGnbActivity activity,
			MessageDTO parentMsg, PushedAlarmDTO pushedAlarmDTO,
			final FandomInfoBaseDTO fibDTO) {
		// Already on EachStarActivity: the comment view opens in place instead of a new screen
		// being started.
		if (activity instanceof EachStarActivity) {
			((EachStarActivity) activity).showCommentView(parentMsg, true);
		} else {
			// The parent message and the flags travel in a Bundle through
			// EachStarActivity.startActivity.
			Bundle bundle = new Bundle();
			bundle.putBoolean("refreshHeader", true);
			bundle.putParcelable("parentMessage", parentMsg);
			// 2 = show the comment view once the activity is open
			bundle.putInt("extraRun", 2);

			EachStarActivity.startActivity(activity,fibDTO, bundle);
		}
	}

	public static void onScheduleRegistedClicked(FandomGnbActivity activity,
			PushedAlarmDTO pushedAlarmDTO, FandomInfoBaseDTO fibDTO) {
		// Already on the schedule list: it jumps to the page in place. targetIndex is narrowed to
		// int the same way in both branches.
		if (activity instanceof ScheduleListActivity) {
			((ScheduleListActivity) activity)
					.showDayScheduleByPageIndex((int) pushedAlarmDTO.targetIndex);
		} else {
			// Unlike the other targets here, the schedule list is opened with an explicit Intent
			// carrying the fandom info, the page index and isFromNoti set to true.
			Intent intent = new Intent(activity, ScheduleListActivity.class);
			intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, fibDTO);
			intent.putExtra("pageIndex", (int) pushedAlarmDTO.targetIndex);
			intent.putExtra("isFromNoti", true);

			activity.startActivity(intent);
		}
	}

	public static void onGnbUserChangeClickListener(FandomGnbActivity activity, AddictedDTO newAddictedDTO) {		
		return;
	}

}
