/*
 * Binds one user row: the name, optionally with a search keyword in bold, the profile image, and a
 * follow toggle. A row tap opens the user page unless a UserClickListener is given. The follow
 * button sends a request through FollowHelper; its callbacks show and hide a progress view, then
 * write the server's answer back into the same FollowDTO and restyle the button, so later binds of
 * that DTO show the new state. The caller's OnFollowRequestListener is told after the row has been
 * updated.
 */
package io.bluemoon.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.helper.FollowHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.GlideHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class VH_FollowUser extends RecyclerView.ViewHolder {
    /**
     * The activity is used for resources, navigation, the follow request and posting Runnables,
     * and so it must outlive this holder.
     */
    FandomBaseActivity activity;
    ImageView ivPf;
    View butFollow;
    View flFollowWrapper;
    TextView tvFollow;
    TextView tvName;
    View pbCommit;

    public VH_FollowUser(FandomBaseActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        ivPf = (ImageView) itemView.findViewById(R.id.ivPf);
        butFollow = itemView.findViewById(R.id.butFollow);
        flFollowWrapper = itemView.findViewById(R.id.flFollowWrapper);
        tvFollow = (TextView) itemView.findViewById(R.id.tvFollow);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        pbCommit = itemView.findViewById(R.id.pbCommit);
    }

    public void show(FollowDTO dto, FollowHelper.OnFollowRequestListener followListener) {
        show(dto, null, followListener);
    }

    public void show(FollowDTO dto, String keyword, FollowHelper.OnFollowRequestListener followListener) {
        show(dto, keyword, true, followListener, null);
    }

    /**
     * Only the FOLLOW value gets the following style; any other value, including unknown ones,
     * gets the follow style.
     */
    public void setTvFollowBg(int status) {
        if (status == FollowDTO.FOLLOW_STATUS.FOLLOW.value) {
            tvFollow.setText(R.string.following);
            tvFollow.setTextColor(activity.getResources().getColor(R.color.white));
            flFollowWrapper.setBackgroundResource(R.drawable.but_following_selector);
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_follow_check, 0, 0, 0);

        } else {
            tvFollow.setTextColor(activity.getResources().getColor(R.color.mainColor));
            tvFollow.setText(R.string.follow);
            flFollowWrapper.setBackgroundResource(R.drawable.but_follow_selector);
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_follow_plus, 0, 0, 0);
        }
    }

    /**
     * Rebinds every view on each call, since a recycled holder keeps the listeners and visibility
     * left by its previous row.
     */
    public void show(final FollowDTO dto, String keyword, boolean useFollow, final FollowHelper.OnFollowRequestListener followListener, final UserClickListener clickListener) {
        if (keyword == null) {
            tvName.setText(dto.userName);
        } else {
            try {
                // Pattern.quote makes the keyword match literally and quoteReplacement keeps a $
                // or \ in it from acting as a group reference; the match is case-sensitive, e.g.
                // name "abcab" with keyword "ab" becomes "<b>ab</b>c<b>ab</b>".
                String changeName = dto.userName.replaceAll(Pattern.quote(keyword), Matcher.quoteReplacement("<b>" + keyword + "</b>"));
                tvName.setText(Html.fromHtml(changeName));
            } catch (PatternSyntaxException e) {
                tvName.setText(dto.userName);
            }
        }

        GlideHelper.displayProfile_M(activity, dto.userImg, ivPf);
        // With no clickListener the row opens the user page for this DTO, passing the activity's
        // artist ID.
        if (clickListener == null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageActivity.startUserPage(activity, dto.userID, dto.userImg, dto.userName, false, activity.getArtistID());
                }
            });
        } else {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onUserClicked(dto);
                }
            });
        }
        // Reset on each bind so a progress view left from an earlier row's request is not shown.
        pbCommit.setVisibility(View.GONE);
        // The button is hidden when follow is turned off, when the user ID is 0, or when the row
        // is the signed-in user.
        if (!useFollow || (dto.userID == 0) || (dto.userID == MainUserCtrl.getInstance().userInfo.userIndex)) {
            butFollow.setVisibility(View.GONE);
        } else {
            butFollow.setVisibility(View.VISIBLE);
            // Any status greater than UNFOLLOW's value is drawn as following, not just FOLLOW
            // itself.
            if (dto.followStatus > FollowDTO.FOLLOW_STATUS.UNFOLLOW.value) {
                setTvFollowBg(FollowDTO.FOLLOW_STATUS.FOLLOW.value);
            } else {
                setTvFollowBg(FollowDTO.FOLLOW_STATUS.UNFOLLOW.value);
            }
            butFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The requested status is the reverse of the current one: UNFOLLOW asks for
                    // FOLLOW, and any other value asks for UNFOLLOW.
                    FollowHelper.requestFollow(activity, dto.userID, (dto.followStatus == FollowDTO.FOLLOW_STATUS.UNFOLLOW.value) ? FollowDTO.FOLLOW_STATUS.FOLLOW.value : FollowDTO.FOLLOW_STATUS.UNFOLLOW.value, new RequestDataListener() {
                        @Override
                        public void OnThreadStart() {

                            // The progress view is shown when the request starts and hidden again
                            // in OnThreadEnd, each change posted as a Runnable through
                            // FandomHandler.
                            FandomHandler.with(activity).post(new Runnable() {
                                @Override
                                public void run() {
                                    pbCommit.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                        @Override
                        public void OnThreadEnd() {
                            FandomHandler.with(activity).post(new Runnable() {
                                @Override
                                public void run() {

                                    pbCommit.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void OnFail() {
                            // On failure the DTO and button are left as they were; only the
                            // caller's listener is told.
                            if (followListener != null)
                                followListener.onFail();
                        }

                        @Override
                        public void OnDownloadComplete(String RESULT_CD, String rawData) {

                            // RESULT_CD is compared with the enum constant names, so a server
                            // answer "FOLLOW" or "UNFOLLOW" sets both the DTO and the button; any
                            // other answer shows an error toast and leaves both unchanged.
                            if (FollowDTO.FOLLOW_STATUS.FOLLOW.name().equals(RESULT_CD)) {
                                dto.followStatus = FollowDTO.FOLLOW_STATUS.FOLLOW.value;
                                setTvFollowBg(FollowDTO.FOLLOW_STATUS.FOLLOW.value);
                            } else if (FollowDTO.FOLLOW_STATUS.UNFOLLOW.name().equals(RESULT_CD)) {
                                dto.followStatus = FollowDTO.FOLLOW_STATUS.UNFOLLOW.value;
                                setTvFollowBg(FollowDTO.FOLLOW_STATUS.UNFOLLOW.value);
                            } else {
                                DialogUtil.getInstance().showToast(activity, R.string.unKnownErr);
                            }
                            // Called for every completed answer, including unknown ones, after the
                            // row has been updated.
                            if (followListener != null)
                                followListener.onComplete(RESULT_CD, rawData);
                        }
                    });
                }
            });
        }
    }

    /**
     * Inflates with attachToRoot false, since RecyclerView attaches the item view itself.
     */
    public static VH_FollowUser create(FandomBaseActivity activity, ViewGroup root) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        VH_FollowUser vh = new VH_FollowUser(activity, inflater.inflate(R.layout.listitem_follow, root, false));
        return vh;
    }

    /**
     * When passed to show, replaces opening the user page on a row tap.
     */
    public static interface UserClickListener {
        void onUserClicked(FollowDTO user);
    }
}
