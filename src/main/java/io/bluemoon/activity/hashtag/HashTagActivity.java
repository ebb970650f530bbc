/*
 * Screen that lists posts for one hashtag. startActivity normalizes a text tag or takes a
 * HashTagDTO, and puts it into the intent together with the caller's fandom info. setThrowArgument
 * reads the DTO back. onCreate checks it after super.onCreate: if it is missing, the screen shows
 * an error toast and finishes; otherwise it sets the title and installs Fm_HashTagMain. Timeline
 * callbacks for deleted, changed or added posts are fanned out to every board tab through
 * fm_hashTagMain's pager adapter. User image clicks open UserPageActivity, and navigation and
 * alarm clicks go to FandomGnbActivityHelper.
 */
package io.bluemoon.activity.hashtag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activities.FandomGnbActivityHelper;
import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;
import io.bluemoon.activity.userpage.Fm_MessageDetail;
import io.bluemoon.activity.userpage.Fm_MessageFullImg;
import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.GnbItem;
import io.bluemoon.db.dto.AddictedDTO;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.HashTagDTO;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.helper.HashTagHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.StringUtil;

import java.util.List;

public class HashTagActivity extends TimeLineBaseActivity {

    Fm_HashTagMain fm_hashTagMain;
    HashTagDTO hashTagDTO;

    public HashTagActivity() {
        // The layout for this screen and the container id that replaceMainFragment fills.
        super(R.layout.activity_hashtag_result, R.id.flMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a hashtag there is nothing to query, so the screen closes right away.
        if (hashTagDTO == null) {
            DialogUtil.getInstance().showToast(this, R.string.unKnownErr);
            finish();

        } else {
            // The title shows the tag formatted as hash text.
            String title = HashTagHelper.toHashText(hashTagDTO.hashTag);
            setHomeAsUpIndicator_Back();

            setTitle(title);

            Bundle args = new Bundle();
            args.putParcelable(HashTagDTO.NAME, hashTagDTO);
            // The tab host receives the same HashTagDTO through its arguments.
            fm_hashTagMain = (Fm_HashTagMain) replaceMainFragment(Fm_HashTagMain.class, args, false);
        }
    }

    @Override
    public void setThrowArgument(Bundle bundle) {
        super.setThrowArgument(bundle);
        hashTagDTO = bundle.getParcelable(HashTagDTO.NAME);
    }

    @Override
    public void onDeletedMyMessage(MessageBaseDTO messageDTO) {
        // fm_hashTagMain stays null when onCreate finished early, so every fan-out below checks it
        // first.
        if (fm_hashTagMain != null) {
            List<Fragment> arrayList = fm_hashTagMain.vpMainAdapter.getFragmentList();
            for (Fragment temp : arrayList) {
                // Only MessageDTO instances are removed; other MessageBaseDTO types are ignored.
                if (temp instanceof Fm_HashTagBoard && messageDTO instanceof MessageDTO) {
                    Fm_HashTagBoard fm = (Fm_HashTagBoard) temp;
                    fm.lvMessageAdapter.remove(messageDTO);
                }
            }
        }
    }

    @Override
    public void redrawSingleRow(MessageBaseDTO messageDTO) {
        if (fm_hashTagMain != null) {
            List<Fragment> arrayList = fm_hashTagMain.vpMainAdapter.getFragmentList();
            for (Fragment temp : arrayList) {
                if (temp instanceof Fm_HashTagBoard && messageDTO instanceof MessageDTO) {
                    Fm_HashTagBoard fm = (Fm_HashTagBoard) temp;
                    // Each board refreshes just the row holding this message.
                    fm.lvMessageAdapter.notifyItemChanged(messageDTO);
                }
            }
        }
    }

    @Override
    public void notifyAllDataSetChanged(MessageBaseDTO messageDTO) {
        if (fm_hashTagMain != null) {
            List<Fragment> arrayList = fm_hashTagMain.vpMainAdapter.getFragmentList();
            for (Fragment temp : arrayList) {
                // Unlike delete and redraw, this refreshes every board whatever the message type.
                if (temp instanceof Fm_HashTagBoard) {
                    Fm_HashTagBoard fm = (Fm_HashTagBoard) temp;
                    fm.lvMessageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onMyMessageAdded() {
        // Every tab reloads from its first page, so a new post of the user's shows in both orders.
        if (fm_hashTagMain != null) {
            List<Fragment> arrayList = fm_hashTagMain.vpMainAdapter.getFragmentList();
            for (Fragment temp : arrayList) {
                ((Fm_HashTagBoard) temp).onMessageChanged();
            }
        }
    }

    @Override
    public boolean isMainUserConentClicked(int userIndex) {
        // True when the given index is the logged-in user's.
        return MainUserCtrl.getInstance().userInfo.userIndex == userIndex;
    }

    @Override
    public void OnMainUserImageViewClicked(MessageBaseDTO messageDTO) {
        // Own and other users' image clicks both open the same user page.
        UserPageActivity.startUserPage(this, messageDTO, false);
    }

    @Override
    public void OnOtherUserImageViewClicked(MessageBaseDTO messageDTO) {
        UserPageActivity.startUserPage(this, messageDTO, false);
    }

    public static void startActivity(FandomBaseActivity activity, String hashTag) {
        // An empty tag starts nothing.
        if (!StringUtil.isEmpty(hashTag)) {
            // Trims, then strips every '#': " #abc " becomes "abc" and "#a#b" becomes "ab".
            String newHashTag = hashTag.trim().replace("#", "");

            HashTagDTO dto = new HashTagDTO();
            dto.hashTag = newHashTag;
            startActivity(activity, dto);
        }
    }

    public static void startActivity(FandomBaseActivity activity, HashTagDTO hashTagDTO) {
        Intent intent = new Intent(activity, HashTagActivity.class);
        // The caller's fandom info travels with the hashtag so the new screen keeps the same
        // fandom context.
        intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
        intent.putExtra(HashTagDTO.NAME, hashTagDTO);

        activity.startActivity(intent);
    }

    @Override
    public Class<?> getFm_MessageDetailClass() {
        // The detail and full-image fragment classes this timeline opens for a post.
        return Fm_MessageDetail.class;
    }

    @Override
    public Class<?> getFm_MessageFullImgClass() {
        return Fm_MessageFullImg.class;
    }

    @Override
    public void onGnbItemClicked(GnbItem item) {
        // Navigation item clicks are handled by the shared helper with this activity as context.
        FandomGnbActivityHelper.onGnbItemClicked(this, item);
    }

    @Override
    public void onBoardCommentClicked(MessageDTO parentMsg, PushedAlarmDTO pushedAlarmDTO, FandomInfoBaseDTO fandomInfoBaseDTO) {
        FandomGnbActivityHelper.onBoardCommentClicked(this, parentMsg, pushedAlarmDTO, fandomInfoBaseDTO);
    }

    @Override
    public void onScheduleRegistedClicked(PushedAlarmDTO pushedAlarmDTO, FandomInfoBaseDTO fandomInfoBaseDTO) {
        FandomGnbActivityHelper.onScheduleRegistedClicked(this, pushedAlarmDTO, fandomInfoBaseDTO);
    }

    @Override
    public void onGnbUserChangeClickListener(AddictedDTO newAddictedDTO) {
        FandomGnbActivityHelper.onGnbUserChangeClickListener(this, newAddictedDTO);
    }
}
