/*
 * Binds the header row of a talk detail list. `init` inflates the layout, and `setDTO` fills it
 * from a `TalkDTO` and attaches the "more" button. That button opens `showDialog`, which shows the
 * author's menu (edit, delete) or another user's menu (block). After a delete or block, the
 * hosting activity's `Fm_TalkBoard` is flagged for a list refresh and the screen is closed with a
 * back press.
 */
package io.bluemoon.activity.talk;

import android.support.v7.widget.RecyclerView;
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

public class VH_TalkDetailTop extends RecyclerView.ViewHolder {

    ImageView ivImage;
    TextView tvDate;
    TextView tvCategory;
    View vAnonymity;
    TextView tvTitle;
    LinearLayout llHeat;
    TextView tvHeat;
    TextView tvReplyCount;
    ImageView ivMore;

    /**
     * Child views are looked up once here so that `setDTO` can rebind a recycled holder without
     * searching the view tree again.
     */
    public VH_TalkDetailTop(View itemView) {
        super(itemView);

        ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
        tvDate = (TextView) itemView.findViewById(R.id.tvDate);
        tvCategory = (TextView) itemView.findViewById(R.id.tvCategory);
        vAnonymity = itemView.findViewById(R.id.vAnonymity);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        llHeat = (LinearLayout) itemView.findViewById(R.id.llHeat);
        tvHeat = (TextView) itemView.findViewById(R.id.tvHeat);
        tvReplyCount = (TextView) itemView.findViewById(R.id.tvReplyCount);

        ivMore = (ImageView) itemView.findViewById(R.id.ivMore);
    }

    /**
     * Returns null when there is no activity, so callers must check the result. The layout is
     * inflated without attaching to `parent` because `RecyclerView` attaches holder views itself.
     */
    public static VH_TalkDetailTop init(final FandomBaseActivity activity, ViewGroup parent) {
        if(activity == null) return null;

        View view1 = activity.getLayoutInflater().inflate(R.layout.layout_talk_detail_top, parent, false);
        return new VH_TalkDetailTop(view1);
    }

    /**
     * Binds nothing when the activity is null or `talkID` is zero or negative, so the views keep
     * whatever they showed before. Any exception, including a null `dto`, is caught and logged.
     * Views set before the failing step show new values, and later ones keep their old values.
     */
    public void setDTO(final FandomBaseActivity activity, final TalkDTO dto) {
        try {
            if(activity != null && dto.talkID > 0) {

                GlideHelper.display(activity, dto.getThumbnail(), ivImage);
                // `registTime` is read as GMT in the form "yyyy-MM-dd HH:mm:ss.S" and rewritten as
                // "yyyy.MM.dd HH:mm".
                tvDate.setText(DateUtil.convertDateTimeFromGMT("yyyy-MM-dd HH:mm:ss.S", "yyyy.MM.dd HH:mm", dto.registTime));

                // 익명 표시
                if (dto.anonymous) {
                    vAnonymity.setVisibility(View.VISIBLE);
                } else {
                    vAnonymity.setVisibility(View.GONE);
                }

                tvTitle.setText(dto.title);
                TalkUtil.drawHeat(dto.heat, activity.getResources(), llHeat, tvHeat);

                // Concatenating with an empty string turns the count into text.
                // `TextView.setText(int)` would treat the number as a string resource ID.
                tvReplyCount.setText("" + dto.replyCount);

                // 내거인지 표시
                final boolean isMine = (dto.userID == ((Fm_TalkBoard) activity.getFragment(Fm_TalkBoard.class)).userInfo.userIndex);

                ivMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(activity, isMine, dto);
                    }
                });

                // Wraps the category's title resource in square brackets, so a category titled
                // "Free" shows as "[Free]".
                String category = "[" + activity.getString(dto.talkCategory.getTitleID()) + "]";
                tvCategory.setText(category);
            }
        }
        catch (Exception e) {
            L.p("VH_TalkDetailTop.setDTO error : " + e.toString());
        }
    }

    /**
     * Each branch passes its own callback. Edit opens the update screen, while delete and block
     * both leave this screen.
     */
    private void showDialog(final FandomBaseActivity activity, boolean isMine, final TalkDTO dto) {
        // 내 토크인 경우
        if (isMine) {
            TalkMoreDialog.showMyTalk(activity, dto, new TalkMoreDialog.MyTalkMoreDialogListener() {
                @Override
                public void onEditButtonClicked() {
                    UpdateTalkActivity.startActivityForResult(activity, dto);
                }

                @Override
                public void onDelete() {
                    if(activity != null) {
                        ((Fm_TalkBoard)activity.getFragment(Fm_TalkBoard.class)).haveToRefreshTalkList = true; // 삭제후 리로딩용
                        activity.onBackPressed();
                    }
                }
            });
        } else {
            TalkMoreDialog.showTalk(activity, dto, new MoreDialogBase.BlockUserListener() {
                @Override
                public void onBlockuserButtonClicked() {
                    if(activity != null) {
                        ((Fm_TalkBoard)activity.getFragment(Fm_TalkBoard.class)).haveToRefreshTalkList = true; // 차단후 리로딩용
                        activity.onBackPressed();
                    }
                }
            });
        }
    }

}
