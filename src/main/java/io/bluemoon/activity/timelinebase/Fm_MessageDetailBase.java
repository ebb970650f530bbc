/*
 * Shows one timeline message as the header of a pull-to-refresh list, with the message's comments
 * loaded page by page underneath it. The arguments or refreshView set mMessageDTO first. initViews
 * then builds the header once and attaches it to the list, onActivityCreated creates the adapter
 * and requestBundle, and show() resets the list, draws the header and starts the first comment
 * request. The header picks one media block from the message's fields: YouTube thumbnail, voice
 * card, image or GIF, or day schedule. Like, comment and share counts are kept in mMessageDTO and
 * pushed back to the host activity so it can redraw the matching row of its own list.
 * refreshHeaderView replaces the DTO with a fresh server copy and redraws the header.
 */
package io.bluemoon.activity.timelinebase;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import io.bluemoon.activity.schedule.ScheduleListBaseActivity;
import io.bluemoon.activity.voiceCollection.VoiceCollectionHelper;
import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.base.FragmentForReplace;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.MessageReactionDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.helper.SNSShareHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.L;
import io.bluemoon.utils.LocalUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.utils.YoutubeUtil;
import io.bluemoon.values.SnsType;

import java.util.ArrayList;

import net.frakbot.imageviewex.ImageViewNextCustom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's InflateParams warning is suppressed because the header layout is inflated with a null
 * parent, since it becomes a ListView header rather than a child of a container.
 */
@SuppressLint("InflateParams")
public class Fm_MessageDetailBase extends FragmentForReplace implements OnClickListener {

    /**
     * Ties the comment list view to commentListAdapter and carries the query values "target" and
     * "parentNum" along with the isPullFromStart and isEndOfList paging flags. It is only created
     * in onActivityCreated, so clear() and startAutoRefresh must not run before that.
     */
    public RequestBundle<MessageDTO> requestBundle;

    /**
     * The message drawn in the header. The count methods change its fields in place, and
     * refreshHeaderView swaps in a whole new object parsed from the server.
     */
    public MessageDTO mMessageDTO;

    /**
     * Passed as the length limit to ViewUtil.AddBubble when a user name is inserted into the
     * comment input.
     */
    public static int CommentLenth = 100;

    private PullToRefreshListView lvDetailMsg;

    public AdapterMessageDetail commentListAdapter;

    public int lastBoardCount = 0;

    private boolean flag = true;
    /**
     * When true, show() zeroes the reply and like counts, always requests comments, and then
     * fetches the header once from the server. show() sets it back to false after that single use.
     */
    protected boolean startWithRefreshHeader;

    /**
     * Shared image loader instance, used for the profile picture, the voice artist image and the
     * board images.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * 해더뷰가 속한 상위 view
     */
    private View vHeader;

    /**
     * 프로필 사진
     */
    private ImageView ivUser;

    private TextView tvUserID, tvRegistTime;

    /**
     * 본문 내용
     */
    private TextView tvBoardContent;

    /**
     * 자동재생의 경우 플레이 버튼 보여주기 위해서 추가
     */
    private ImageView ivPlayButton;

    /**
     * 운영자에서 공지 받지 않음으로 설정시 표시해줌
     */
    private ImageView ivAlarmMute;

    /**
     * 이미지 그려지는 뷰
     */
    private ImageView ivImageOrYoutube;

    private ProgressBar pbLoading;

    /**
     * GIF view inflated from a stub. It is given pbLoading and ivImageOrYoutube as its sub views
     * and is only used for images whose message has hasFrame set.
     */
    private ImageViewNextCustom ivGif;

    private View vVoiceView;

    // star info
    private View ivStar;

    private TextView tvStarName;

    private ImageView ivListen;

    private TextView tvVoiceContent;

    private TextView tvUploader;

    /**
     * 스케줄
     */
    private View vDaySchedule;
    private TextView tvScheduleTitle, tvCategoryAndMems, tvTime, tvPlace, tvDescription;

    /**
     * 버튼 영역들 모아놓은 레이아웃
     */
    private LinearLayout llHeaderButtons;

    /**
     * 좋아요 및 댓글 수 표시
     */
    private View vLikeCommentCount;

    private TextView tvLikeCount, tvCommentCount, tvShareCount;

    /**
     * 더보기(신고나 삭제 등) 버튼
     */
    private FrameLayout butMore;

    private ImageView ivMore;

    /**
     * 좋아요 버튼
     */
    private LinearLayout butLike;

    /**
     * 포스팅 버튼
     */
    private LinearLayout butPosting;

    /**
     * 공유 버튼
     */
    private LinearLayout butShare;

    private LinearLayout llMain;

    private FrameLayout flDescription;

    private TextView tvLike; // 좋아요 글자

    /**
     * Sent as the "target" value of every comment-list request through requestBundle.
     */
    private int target;

    /**
     * The layout id goes to the base class. The target is kept until onActivityCreated copies it
     * into the new request bundle.
     */
    public Fm_MessageDetailBase(int target) {
        super(R.layout.fm_board_detail);

        this.target = target;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter and bundle are built only while isReset is set, and the flag is cleared so
        // later calls keep the existing ones. show() runs every time.
        if (isReset) {
            isReset = false;
            commentListAdapter = new AdapterMessageDetail(getRealActivity(), this);
            lvDetailMsg.setAdapter(commentListAdapter);

            requestBundle = new RequestBundle<MessageDTO>(getActivity(), lvDetailMsg,
                    commentListAdapter);
            requestBundle.put("target", target);
            // Empties the host's comment input so text typed for a previous message is not carried
            // over.
            getRealActivity().etComment.setText("");

        }
        show();
    }

    /**
     * List position from the arguments. It is handed on to startAutoRefresh on every refresh.
     */
    protected int mMsgPos = 0;

    /**
     * Static, so it is shared by every instance. It holds num of the message being shown, is set
     * whenever arguments carry a DTO, and is reset to 0 in onPause.
     */
    public static long mMsgNum = 0;

    @Override
    protected void setThrowArguments(Bundle args) {
        // Missing keys give 0, null and false. With a null DTO, mMsgNum keeps its old value and
        // show() later draws nothing.
        mMsgPos = args.getInt("position");
        mMessageDTO = args.getParcelable(MessageDTO.CLASS_NAME);
        startWithRefreshHeader = args.getBoolean("isRefreshHeader");
        if (mMessageDTO != null) {
            mMsgNum = mMessageDTO.num;
        }
    }

    /**
     * Same argument parsing as setThrowArguments, but it calls show() at once, so an existing
     * fragment can switch to another message without being recreated.
     */
    public void refreshView(Bundle args) {
        mMsgPos = args.getInt("position");
        mMessageDTO = args.getParcelable(MessageDTO.CLASS_NAME);
        startWithRefreshHeader = args.getBoolean("isRefreshHeader");
        if (mMessageDTO != null) {
            mMsgNum = mMessageDTO.num;
        }
        show();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isSetTitleToFandomName) {
            setTitleToFandomName();
        }

        // The shared comment input bar is visible only while this fragment is resumed. onPause
        // hides it again.
        getRealActivity().rlInputComment.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public boolean isSetTitleToFandomName = false;

    private void setTitleToFandomName() {
        // If the host has no fandom name, the current title stays as it is.
        final String fandomName = getRealActivity().getFandomName();
        if (fandomName != null) {
            getRealActivity().setTitle(StringUtil.removeParenthesisAfter(fandomName));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        getRealActivity().rlInputComment.setVisibility(View.GONE);

        // Resetting the static number here means a paused detail screen no longer reports a
        // message number.
        mMsgNum = 0;

    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        lvDetailMsg = (PullToRefreshListView) v.findViewById(R.id.lvDetailMsg);

        // The header must be attached before the list gets any adapter, because ListView headers
        // are added ahead of setAdapter.
        addHeaderView(inflater);

        // A cache colour hint of 0 is transparent, which stops the list from painting a solid
        // colour behind rows while scrolling.
        lvDetailMsg.getRefreshableView().setCacheColorHint(0);

        lvDetailMsg
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(getActivity(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                        // A pull from the top wipes the loaded comments and starts over. A pull
                        // from the bottom keeps them and loads the next page.
                        boolean clear = refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
                        if (clear) {
                            clear();
                        }

                        // Removes any crouton notices still on screen before the new request
                        // starts.
                        Crouton.cancelAllCroutons();

                        // startAutoRefresh overwrites this flag with clear straight away. After a
                        // pull from the bottom it ends up false, so OnThreadEnd does not refresh
                        // the header.
                        requestBundle.isPullFromStart = true;
                        startAutoRefresh(mMsgPos, clear);
                    }
                });
    }

    public void clear() {
        // Passes false for both reset flags of requestBundle.
        clear(false, false);
    }

    /**
     * Also sets the host's static notification count to 0. If the adapter is missing, it is
     * created and shared with both the list and the bundle before the reset. Any Throwable on the
     * way finishes the host activity.
     */
    public void clear(boolean withAdapter, boolean withMap) {
        try {
            TimeLineBaseActivity.iNotiCount = 0;
            if (commentListAdapter == null) {
                commentListAdapter = new AdapterMessageDetail(getRealActivity(), this);
                lvDetailMsg.setAdapter(commentListAdapter);
                requestBundle.adapter = commentListAdapter;
            }
            requestBundle.reset(withAdapter, withMap);
        } catch (Throwable e) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * view 클리어
     */
    public void clearViews(boolean withResetValue) {
        // Hides every media block in the header. With withResetValue true it also drops the image
        // and wipes the schedule texts. setImgOrYoutube passes false, so the old bitmap stays in
        // the hidden view until a new load replaces it.
        if (ivGif != null) {
            // Playback is stopped before hiding so the GIF does not keep animating off screen.
            if (ivGif.isPlaying())
                ivGif.stop();
            ivGif.setVisibility(View.GONE);
        }
        if (vVoiceView != null) {
            vVoiceView.setVisibility(View.GONE);
        }

        if (pbLoading != null) {
            pbLoading.setVisibility(View.GONE);
        }

        clearScheduleView(withResetValue);

        if (ivImageOrYoutube != null) {
            if (withResetValue) {
                ivImageOrYoutube.setImageDrawable(null);
            }
            ivImageOrYoutube.setVisibility(View.GONE);
        }

        if (ivPlayButton != null) {
            ivPlayButton.setVisibility(View.GONE);
        }
    }

    private void clearScheduleView(boolean withResetValue) {
        // Each view is null-checked because this can run before addHeaderView has found the views.
        if (vDaySchedule != null) {
            vDaySchedule.setVisibility(View.GONE);
        }

        if (withResetValue) {
            if (tvScheduleTitle != null) {
                tvScheduleTitle.setText(null);
            }

            if (tvCategoryAndMems != null) {
                tvCategoryAndMems.setText(null);
            }

            if (tvTime != null) {
                tvTime.setText(null);
            }

            if (tvPlace != null) {
                tvPlace.setText(null);
            }

            if (tvDescription != null) {
                tvDescription.setText(null);
            }
        }
    }

    private void addHeaderView(LayoutInflater inflater) {
        // The header is inflated and wired only once and then cached in vHeader. The addHeaderView
        // call at the end runs on every call, so a recreated list gets the same header again.
        if (vHeader == null) {
            vHeader = inflater.inflate(R.layout.listitem_message_detail, null);
            llHeaderButtons = (LinearLayout) vHeader.findViewById(R.id.llButtons);

            ivUser = (ImageView) vHeader.findViewById(R.id.ivUser);

            // 업로더 이름
            tvUserID = (TextView) vHeader.findViewById(R.id.tvUserID);
            tvUserID.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the uploader's name inserts that name as a bubble into the comment
                    // input.
                    addBubble(mMessageDTO.name);
                }
            });

            tvRegistTime = (TextView) vHeader.findViewById(R.id.tvRegistTime);

            tvBoardContent = (TextView) vHeader.findViewById(R.id.tvBoardContent);
            // Allows up to 300 lines of text. Web and e-mail addresses in the text are turned into
            // links.
            tvBoardContent.setMaxLines(300);

            tvBoardContent.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);

            ivPlayButton = (ImageView) vHeader.findViewById(R.id.ivPlayButton);
            ivAlarmMute = (ImageView) vHeader.findViewById(R.id.ivAlarmMute);
            ivImageOrYoutube = (ImageView) vHeader.findViewById(R.id.ivImageOrYoutube);
            ivImageOrYoutube.setClickable(true);
            ivImageOrYoutube.setOnClickListener(this);

            // voice view
            vVoiceView = ((ViewStub) vHeader.findViewById(R.id.vsVoiceView)).inflate();
            vVoiceView.setVisibility(View.GONE);
            ivStar = (ImageView) vVoiceView.findViewById(R.id.ivStar);
            tvStarName = (TextView) vVoiceView.findViewById(R.id.tvStarName);
            tvVoiceContent = (TextView) vVoiceView.findViewById(R.id.tvVoiceContent);
            tvUploader = (TextView) vVoiceView.findViewById(R.id.tvUploader);
            ivListen = (ImageView) vVoiceView.findViewById(R.id.ivVoiceListen);
            ivListen.setVisibility(View.GONE);

            // The host's show helper sizes the voice card and star name the same way as in the
            // timeline list.
            getRealActivity().showHelper.setVoiceLayoutParams(vVoiceView, tvStarName);

            vVoiceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The DTO is built at click time from whatever mMessageDTO holds then, so it
                    // follows any header refresh.
                    VoiceCollectionDTO dto = new VoiceCollectionDTO();
                    dto.audioLink = mMessageDTO.voiceLink;
                    dto.content = mMessageDTO.voiceContent;
                    dto.artistID = mMessageDTO.artistID;
                    dto.imageLink = mMessageDTO.artistImageLink;
                    dto.tagPresetID = mMessageDTO.voiceTagPresetID;
                    dto.userName = mMessageDTO.voiceUploader;
                    dto.artistName = mMessageDTO.artistName;

                    View view = VoiceCollectionHelper.getInstance().getVoiceStatusDlg(
                            getActivity(), dto);

                    final Dialog RepeatDlg = DialogUtil.getInstance().showCustomDialog(
                            getActivity(), view, true);

                    // Cancelling the dialog runs the helper's shared cancel listener.
                    RepeatDlg.setOnCancelListener(VoiceCollectionHelper.getInstance().onDialogCancelListener);

                    LinearLayout buttonVoiceCancel = (LinearLayout) view
                            .findViewById(R.id.butVoiceCancel);
                    buttonVoiceCancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The shared audio player is stopped, released and cleared only if one
                            // exists, so the next play creates a new one.
                            if (VoiceCollectionHelper.getInstance().getAudioPlayer() != null) {
                                VoiceCollectionHelper.getInstance().getAudioPlayer().stop();
                                VoiceCollectionHelper.getInstance().getAudioPlayer().release();
                                VoiceCollectionHelper.getInstance().setAudioPlayer(null);
                            }
                            RepeatDlg.dismiss();
                        }
                    });

                    LinearLayout buttonVoiceDownload = (LinearLayout) view
                            .findViewById(R.id.butVoiceDownload);
                    buttonVoiceDownload.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The download dialog gets the same DTO that was built for the status
                            // dialog.
                            VoiceCollectionHelper.getInstance().showDownloadDlg(getActivity(), dto);
                        }
                    });
                }
            });

            pbLoading = (ProgressBar) vHeader.findViewById(R.id.pbLoding);
            // The GIF stub is inflated and linked to the spinner and image view, so it can control
            // them while loading.
            ivGif = (ImageViewNextCustom) ((ViewStub) vHeader
                    .findViewById(R.id.vsImageviewNext)).inflate();
            ivGif.setSubViews(pbLoading, ivImageOrYoutube);
            ivGif.setVisibility(View.GONE);
            ivGif.setOnClickListener(this);
            ivGif.setClickable(true);

            /*
             * Like, comment view
             */
            vLikeCommentCount = vHeader.findViewById(R.id.vLikeCommentCount);
            tvLikeCount = (TextView) vHeader.findViewById(R.id.tvLikeCount);
            tvCommentCount = (TextView) vHeader.findViewById(R.id.tvCommentCount);
            tvShareCount = (TextView) vHeader.findViewById(R.id.tvShareCount);

            butMore = (FrameLayout) vHeader.findViewById(R.id.butMore);
            ivMore = (ImageView) vHeader.findViewById(R.id.ivMore);

            // 좋아요 등
            butLike = (LinearLayout) vHeader.findViewById(R.id.butLike);

            butPosting = (LinearLayout) vHeader.findViewById(R.id.butPosting);
            butShare = (LinearLayout) vHeader.findViewById(R.id.butShare);

            butLike.setOnClickListener(this);
            butPosting.setOnClickListener(this);
            butShare.setOnClickListener(this);

            tvLike = (TextView) vHeader.findViewById(R.id.tvLike);

            LinearLayout llButtons = (LinearLayout) vHeader.findViewById(R.id.llButtons);

            // Gives the button row its inner shape background.
            llButtons.setBackgroundResource(R.drawable.inner_buttons_shape);

            vDaySchedule = vHeader.findViewById(R.id.vDaySchedule);
            // The schedule box is routed to this fragment's onClick, which opens the schedule
            // screen.
            vDaySchedule.setClickable(true);
            vDaySchedule.setOnClickListener(this);

            tvScheduleTitle = (TextView) vHeader.findViewById(R.id.tvTitle);
            tvCategoryAndMems = (TextView) vHeader.findViewById(R.id.tvCategoryAndMems);
            tvTime = (TextView) vHeader.findViewById(R.id.tvTime);
            tvPlace = (TextView) vHeader.findViewById(R.id.tvPlace);
            llMain = (LinearLayout) vHeader.findViewById(R.id.llMain);

            // 스케줄 내용
            tvDescription = (TextView) vHeader.findViewById(R.id.tvDescription);
            flDescription = (FrameLayout) vHeader.findViewById(R.id.flDescription);
        }
        // Attaches the cached header to the current list's inner ListView.
        lvDetailMsg.getRefreshableView().addHeaderView(vHeader);
    }

    public void addBubble(String userID) {
        // Inserts userID into the host's comment input, with CommentLenth as the limit.
        ViewUtil.AddBubble(getActivity(), getRealActivity().etComment, userID, CommentLenth);
    }

    /*
     * Like, Comment, share view
     */
    private void setHeaderView() {
        // Returns without drawing if the fragment is detached, the host has no show helper, or no
        // message is set yet.
        if (getActivity() == null || getRealActivity().showHelper == null
                || mMessageDTO == null) {
            return;
        }
        llHeaderButtons.setVisibility(View.VISIBLE);
        // The mute icon's visibility is set from the message's alarm state by the host helper.
        getRealActivity().showHelper.alarmOffViewCheck(ivAlarmMute, mMessageDTO);

        // An empty star_SNS_info means an ordinary user post. Anything else is drawn as a star's
        // SNS post.
        if (StringUtil.isEmpty(mMessageDTO.star_SNS_info)) {
            setUserContent();
        } else {
            setStarSnsContent();
        }

        // 프로필 사진
        String upImgUrl = mMessageDTO.upImgUrl;
        if (upImgUrl != null) {
            // A stored relative path is expanded to a medium-size profile URL and drawn as a
            // circle. A null path shows the empty-profile icon.
            String url = LocalUtil.getFullProfileImgPath(upImgUrl, LocalUtil.Size.Medium);

            imageLoader.displayImage(url, ivUser, AUIL_Options.getUserProfileCircleOptions());

        } else {
            ivUser.setImageResource(R.drawable.icon_profile_img_empty);
        }

        String regTime = mMessageDTO.registTime;
        // Converts the stored time to a relative time text. If it gives null, the previous text
        // stays.
        regTime = DateUtil.calculateRegTimeToNowAtGmt(regTime, getActivity());
        if (regTime != null)
            tvRegistTime.setText(regTime);

        // Passing 0 changes no count and only redraws the like, comment and share numbers from the
        // DTO.
        addLikeCount(0);

        addReplyCount(0);

        tvLike.setText(getActivity().getString(R.string.like));

        // The media block is drawn last, after all the text is set.
        setImgOrYoutube();
    }

    private void setUserContent() {
        // Shows the option icon for ordinary posts.
        ivMore.setImageResource(R.drawable.but_post_option_selector);
        tvUserID.setText(mMessageDTO.name);

        String content = mMessageDTO.content;

        tvBoardContent.setText(content);

        int userIndex = mMessageDTO.userIndex;

        // The profile picture's click action is set by the host for this message.
        getRealActivity().setIvUserClickListener(ivUser, mMessageDTO);
        // Only the poster's own messages get the MY_POST options with delete. Other posts get
        // otherMoreTypeBoard, where hiding is handled.
        if (userIndex == MainUserCtrl.getInstance().userInfo.userIndex) {
            tvUserID.setTextColor(getActivity().getResources().getColor(R.color.myPostName));
            butMore.setClickable(true);
            butMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getRealActivity().showHelper.getMoreDialog().showMoreDialog(
                            MoreDialog.MORE_TYPE_BOARD.MY_POST, mMessageDTO, getRealActivity(),
                            new MoreDialog.MoreDialogListener() {
                                @Override
                                public void OnHideConfirmed() {
                                }

                                @Override
                                public void OnDelete() {
                                    if (getRealActivity() != null) {
                                        // The host is told first so it can drop the row from its
                                        // own list, then the detail screen is closed.
                                        getRealActivity().onDeletedMyMessage(mMessageDTO);
                                    }
                                    getActivity().onBackPressed();
                                }

                                public void OnAlarmOffClicked(int alarmStatus) {
                                    OnAlarmOffClicked_Local(alarmStatus);
                                }
                            });
                }
            });
        } else {
            tvUserID.setTextColor(getActivity().getResources().getColor(R.color.black));
            butMore.setClickable(true);
            butMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a background fetch of the header before opening the dialog for
                    // someone else's post.
                    refreshHeaderView();
                    getRealActivity().showHelper.getMoreDialog().showMoreDialog(otherMoreTypeBoard,
                            mMessageDTO, getRealActivity(), new MoreDialog.MoreDialogListener() {
                                @Override
                                public void OnDelete() {
                                }

                                @Override
                                public void OnHideConfirmed() {
                                    // A hidden post can no longer be viewed, so the detail screen
                                    // is left.
                                    getActivity().onBackPressed();
                                }

                                public void OnAlarmOffClicked(int alarmStatus) {
                                    OnAlarmOffClicked_Local(alarmStatus);
                                }
                            });
                }
            });
        }
    }

    private void OnAlarmOffClicked_Local(int alarmStatus) {
        // A status of -1 shows the mute icon. Any other value hides it.
        switch (alarmStatus) {
            case -1:
                ivAlarmMute.setVisibility(View.VISIBLE);
                break;
            default:
                ivAlarmMute.setVisibility(View.GONE);
                break;
        }
    }

    private void setStarSnsContent() {
        // The SNS type is parsed from the message's name field and chooses the grey icon, the name
        // style and the content style. The more button is made unclickable for these posts.
        SnsType snsType = SnsType.fromString(mMessageDTO.name);
        ivMore.setImageResource(snsType.getIcon_Gray());
        getRealActivity().showHelper.setStarName(tvUserID, mMessageDTO.name, snsType);
        getRealActivity().showHelper.setStarContent(tvBoardContent, null, mMessageDTO.content,
                snsType);
        butMore.setClickable(false);
    }

    private void setImgOrYoutube() {
        // Only one block is shown, in this priority: YouTube, voice, image, schedule. For example,
        // a message with both a youtubeLink and an imageLink shows only the YouTube thumbnail.
        // Only the YouTube and plain-image branches set link, which is loaded by the shared code
        // at the end.
        String youtubeLink = mMessageDTO.youtubeLink;
        String imageLink = mMessageDTO.imageLink;
        String voiceLink = mMessageDTO.voiceLink;

        String link = null;

        // Passing false hides the old blocks without wiping their values before the new content is
        // chosen.
        clearViews(false);
        // Clickability is restored here because the framed-image path turns it off when its load
        // starts.
        ivImageOrYoutube.setClickable(true);

        if (youtubeLink != null) {
            // imgType decides what a tap on ivImageOrYoutube does in onClick.
            imgType = ImgType.YOUTUBE;
            // Uses a YouTube thumbnail URL at sddefault quality, with the large play icon drawn on
            // top.
            link = YoutubeUtil.getYoutubeThumLink(youtubeLink,
                    YoutubeUtil.YoutubeQuality.sddefault);
            ivPlayButton.setVisibility(View.VISIBLE);
            ivPlayButton.setImageResource(R.drawable.icon_play); // 큰 재생 버튼
        } else if (voiceLink != null) {
            vVoiceView.setVisibility(View.VISIBLE);

            tvStarName.setText(mMessageDTO.artistName);
            tvVoiceContent.setText(mMessageDTO.voiceContent);
            tvUploader.setText(mMessageDTO.voiceUploader);

            imageLoader.displayImage(mMessageDTO.artistImageLink, (ImageView) ivStar);
        } else if (imageLink != null) {
            // Framed images are loaded into a bitmap by hand. The first frame goes into
            // ivImageOrYoutube, and the GIF view is sized from that bitmap and given the GIF URL.
            // If that setup throws, the GIF view stays hidden and the still frame remains.
            if (mMessageDTO.hasFrame) {
                imageLoader.loadImage(imageLink, getRealActivity().showHelper
                        .getBoardImageLoadOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Clicks are turned off while loading, and the spinner replaces the GIF
                        // view.
                        ivImageOrYoutube.setClickable(false);
                        ivImageOrYoutube.setVisibility(View.VISIBLE);
                        pbLoading.setVisibility(View.VISIBLE);
                        ivGif.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        pbLoading.setVisibility(View.GONE);

                        // On failure the spinner is hidden and a load-failure toast is shown. A
                        // null bitmap in onLoadingComplete is handled the same way.
                        DialogUtil.getInstance().showToast(getActivity(), R.string.loadFail);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            ivImageOrYoutube.setImageBitmap(loadedImage);
                            try {
                                FrameLayout.LayoutParams params = getGifViewParam(new int[] {
                                        loadedImage.getWidth(), loadedImage.getHeight()
                                });
                                ivGif.setLayoutParams(params);
                                ivGif.setUrl(CommonUtil.getGifUrl(imageLink));
                            } catch (Throwable e) {
                                ivGif.setVisibility(View.GONE);
                            }
                        } else {
                            pbLoading.setVisibility(View.GONE);

                            DialogUtil.getInstance().showToast(getActivity(), R.string.loadFail);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        pbLoading.setVisibility(View.GONE);
                    }

                });
            } else {
                link = imageLink;
                imgType = ImgType.FULL;
            }
        } else if (mMessageDTO.schedulePageIndex != 0) {
            vDaySchedule.setVisibility(View.VISIBLE);

            getRealActivity().showHelper.startDayScheduleParser(mMessageDTO, vDaySchedule, llMain,
                    tvScheduleTitle, tvCategoryAndMems, tvTime, tvPlace, tvDescription,
                    flDescription);
        }

        if (link != null) {
            // Shows the image view and spinner for the load. The spinner is hidden again whether
            // the load ends in success, failure or cancel.
            ivImageOrYoutube.setVisibility(View.VISIBLE);
            imageLoader.displayImage(link, ivImageOrYoutube, getRealActivity().showHelper
                    .getBoardImageLoadOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    pbLoading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    pbLoading.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    pbLoading.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    pbLoading.setVisibility(View.GONE);
                }

            });
        }
    }

    /**
     * gif 첫 프레임 크기로 화면 너비에 맞춘 높이를 구함 (최대 300dp).
     * 
     * @param size
     */
    private FrameLayout.LayoutParams getGifViewParam(int[] size) {
        // Scales the height by the ratio of screen width to image width, with a cap of 300dp. For
        // example, on a 1080px screen a 540x400 image gives a ratio of 2 and a height of 800. At
        // density 3 the cap is 900px, so 800 is kept. A 500x1000 image would give 2160 and be cut
        // to 900. A width of -1 means MATCH_PARENT.
        float wR = DimUtil.getScreenWidth(getActivity()) / (float) size[0];
        int nH = (int) (size[1] * wR);

        int _300dp = (int) DimUtil.getPxByDp(getActivity(), 300);

        if (nH > _300dp) {
            nH = _300dp;
        }
        return new FrameLayout.LayoutParams(-1, nH);
    }

    public void replyCountChange(int count) {
        try {
            // Writes the new count into the shared DTO and has the host redraw that message's row.
            // Any exception here is ignored.
            mMessageDTO.replyCount = count;

            getRealActivity().redrawSingleRow(mMessageDTO);
        } catch (Exception e) {
        }
    }

    private void likeCountChange(int count) {
        try {
            mMessageDTO.likeCount = count;

            getRealActivity().redrawSingleRow(mMessageDTO);
        } catch (Exception e) {
        }
    }

    private void shareCountChange(int count) {
        try {
            mMessageDTO.shareCount = count;

            getRealActivity().redrawSingleRow(mMessageDTO);
        } catch (Exception e) {
        }
    }

    /**
     * 외곽 notification 열 때 또는 새로고침 할 경우 외곽 메시지 정보도 새로 갱신해 준다.
     */
    public void refreshHeaderView() {
        // Fetches the message by num only when the message, the host and its artist id are all
        // available. The new copy's reply and like counts are pushed to the host list first. Then
        // the copy replaces mMessageDTO, and the header is redrawn through handler.
        if (mMessageDTO != null && getRealActivity() != null
                && getRealActivity().getArtistID() != null) {

            String url = InitUrlHelper.getMessage(getRealActivity().getArtistID(),
                    mMessageDTO.num);

            RequestData.get().request(url, new RequestDataListener() {

                @Override
                public void OnThreadStart() {
                }

                @Override
                public void OnThreadEnd() {
                }

                @Override
                public void OnFail() {
                }

                @Override
                public void OnDownloadComplete(String result, String rawString) {
                    // Bad JSON or a missing "IDolMessage" object leaves dto null, so nothing
                    // changes.
                    MessageDTO dto = null;
                    try {
                        JSONObject obj = new JSONObject(rawString);
                        if (obj != null) {
                            dto = MessageDTO.parse(obj.getJSONObject("IDolMessage"));
                        }
                    } catch (JSONException e) {
                    }

                    if (dto != null) {
                        // 외곽 리스트의 카운트도 새 값으로 맞춤
                        if (dto.replyCount != mMessageDTO.replyCount) {
                            replyCountChange(dto.replyCount);
                        }
                        if (dto.likeCount != mMessageDTO.likeCount) {
                            likeCountChange(dto.likeCount);
                        }
                        // Replaced only after the count comparisons, which need the old object's
                        // values.
                        mMessageDTO = dto;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the redraw if the fragment was detached while the request
                                // was running.
                                if (getActivity() != null) {
                                    setRegistTime();
                                    addReplyCount(0);
                                    addLikeCount(0);
                                    setHeaderView();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void setRegistTime() {
        String regTime = DateUtil.calculateRegTimeToNowAtGmt(mMessageDTO.registTime, getActivity());
        if (regTime != null) {
            tvRegistTime.setText(regTime);
        }
    }

    public void addLikeCount(int add) {
        // With add 0 only the views are redrawn. A non-zero add updates the DTO and the host row;
        // for example, a likeCount of 5 with add -1 stores and shows 4.
        int likeCount = mMessageDTO.likeCount;
        if (add != 0) {
            likeCount = likeCount + add;
            likeCountChange(likeCount);
        }

        if (getRealActivity() != null) {
            getRealActivity().showHelper.setLikeCommentShareCount(vLikeCommentCount, tvLikeCount,
                    tvCommentCount, tvShareCount, mMessageDTO);
        }
    }

    public void addShareCount(int add) {
        // Same pattern as addLikeCount, applied to shareCount.
        int shareCount = mMessageDTO.shareCount;
        if (add != 0) {
            shareCount = shareCount + add;
            shareCountChange(shareCount);
        }

        if (getRealActivity() != null) {
            getRealActivity().showHelper.setLikeCommentShareCount(vLikeCommentCount, tvLikeCount,
                    tvCommentCount, tvShareCount, mMessageDTO);
        }
    }

    public void addReplyCount(int add) {
        // Same pattern as addLikeCount, applied to replyCount.
        int replyCount = mMessageDTO.replyCount;
        if (add != 0) {
            replyCount = replyCount + add;
            replyCountChange(replyCount);
        }

        if (getRealActivity() != null) {
            getRealActivity().showHelper.setLikeCommentShareCount(vLikeCommentCount, tvLikeCount,
                    tvCommentCount, tvShareCount, mMessageDTO);
        }
    }

    public void startAutoRefresh(boolean isPullFromStart) {
        startAutoRefresh(mMsgPos, isPullFromStart);
    }

    public void startAutoRefresh(int pos, boolean isPullFromStart) {
        // Nothing is requested without a message, or while the host or its artist id is missing.
        // The message num is sent as "parentNum" so the server returns that message's comments.
        if (mMessageDTO != null) {
            requestBundle.isPullFromStart = isPullFromStart;
            requestBundle.put("parentNum", mMessageDTO.num);
            if (getRealActivity() != null && getRealActivity().getArtistID() != null) {
                String url = InitUrlHelper.getMessageList(getRealActivity().getArtistID(),
                        requestBundle);

                RequestArrayData.get().request(url, requestBundle,
                        new RequestArrayDataListener<MessageDTO>() {
                            @Override
                            public void OnDownloadSuccessButNoMore(
                                    RequestBundle<MessageDTO> requestBundle,
                                    ArrayList<MessageDTO> arrTemp, Object additionalDataFromParsing) {
                                // When the server has no more comments, a placeholder row with a
                                // fixed registTime is appended to the list.
                                MessageDTO emptyDto = new MessageDTO();
                                emptyDto.registTime = "19810325";
                                requestBundle.add(emptyDto);
                            }

                            @Override
                            public void OnDownloadFail(RequestBundle<MessageDTO> requestBundle) {
                                // After a failure both pull directions are enabled, so the user
                                // can retry from either end.
                                lvDetailMsg.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                            @Override
                            public Object getPivot(ArrayList<MessageDTO> arrTemp, int arraySize) {
                                // The registTime of the first parsed item becomes the paging
                                // pivot.
                                return arrTemp.get(0).registTime;
                            }

                            @Override
                            public Object OnParseData(ArrayList<MessageDTO> arrTemp,
                                    String rawJson) {
                                return ParseHelper.getMessageList(arrTemp, rawJson);
                            }

                            @Override
                            public void OnThreadEnd(RequestBundle<MessageDTO> requestBundle) {
                                // The header is refreshed only after a pull-from-start load, and
                                // the flag is cleared so this happens once per pull.
                                if (requestBundle.isPullFromStart) {
                                    requestBundle.isPullFromStart = false;
                                    if (lvDetailMsg.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                                        refreshHeaderView();
                                    }
                                }
                            }
                        });
            }
        }
    }

    public void show() {
        // Resets the bundle with withAdapter true and withMap false, then draws only once the
        // message, list and adapter all exist.
        clear(true, false);

        if (mMessageDTO != null && lvDetailMsg != null && commentListAdapter != null) {
            // The reply count is read before it may be zeroed, so the choice below uses the value
            // the message arrived with.
            int replyCount = mMessageDTO.replyCount;

            if (startWithRefreshHeader) {
                // 헤더를 새로 받아올 때까지 카운트 초기화
                mMessageDTO.replyCount = 0;
                mMessageDTO.likeCount = 0;
            }
            setHeaderView();

            lvDetailMsg.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            // For example, replyCount 0 with startWithRefreshHeader false marks the list as ended
            // and shows one empty row without any request. With startWithRefreshHeader true,
            // comments are requested anyway, because the server count may differ.
            if (replyCount == 0 && !startWithRefreshHeader) {
                requestBundle.isEndOfList = true;
                MessageDTO emptyDto = new MessageDTO();
                commentListAdapter.clear(); // empty row가 중복돼서 넣어지는 걸
                                            // 방지하기 위해서
                commentListAdapter.add(emptyDto);
                commentListAdapter.notifyDataSetChanged();
            } else {
                startAutoRefresh(mMsgPos, false);
            }

            // The flag is cleared before the fetch so that later calls to show() do not fetch the
            // header again.
            if (startWithRefreshHeader) {
                startWithRefreshHeader = false;
                refreshHeaderView();
            }

        }

    }

    public boolean isFullScreen = false;

    /**
     * Only NONE, FULL and YOUTUBE are assigned in this class. NONE is the starting value, and FULL
     * and YOUTUBE are set by setImgOrYoutube.
     */
    public static enum ImgType {
        NONE, CROP, FULL, YOUTUBE, THUM_GIF, SHOW_GIF, VOICE
    }

    private ImgType imgType = ImgType.NONE;

    /**
     * Option type used by the more dialog for posts written by other users.
     */
    public MoreDialog.MORE_TYPE_BOARD otherMoreTypeBoard = MoreDialog.MORE_TYPE_BOARD.POST;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.butLike) { // 좋아요 버튼
            // Toggles the like reaction: onAdded raises the count by 1 and onDeleted lowers it by
            // 1, and both update the host row.
            new InsertMessageReaction(getActivity(), handler, mMessageDTO,
                    MessageReactionDTO.MessageReactionType.G_Like,
                    new InsertMessageReaction.InsertMessageListener() {
                        @Override
                        public void onDeleted() {
                            addLikeCount(-1);
                        }

                        @Override
                        public void onAdded() {
                            addLikeCount(1);
                        }
                    });
        } else if (id == R.id.etComment || id == R.id.butPosting) {
            // The posting button forwards its click to the host's comment input.
            getRealActivity().etComment.performClick();
        } else if (id == R.id.butShare) {
            // After the share helper runs its callback, a Share reaction is recorded. When that
            // succeeds, the share count is raised by 1 through handler.
            SNSShareHelper.getInstance().shareMessage(getRealActivity(), mMessageDTO,
                    new Runnable() {
                        @Override
                        public void run() {
                            new InsertMessageReaction(getActivity(), handler, mMessageDTO,
                                    MessageReactionDTO.MessageReactionType.Share,
                                    new InsertMessageReaction.InsertMessageListener() {
                                        @Override
                                        public void onDeleted() {
                                        }

                                        @Override
                                        public void onAdded() {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    addShareCount(1);
                                                }
                                            });
                                        }

                                    });
                        }
                    });
        } else if (id == R.id.ivGif) {
            // Tapping the GIF opens the host's full-screen view in GIF mode.
            getRealActivity().showFullImageView(TimelineMessageShowHelper.FullImageType.Gif, mMessageDTO);
        } else if (id == R.id.ivImageOrYoutube) {
            if (flag) {
                // Only FULL opens the full-screen image and only YOUTUBE opens the player, so a
                // tap with any other imgType does nothing.
                if (imgType == ImgType.FULL) {
                    getRealActivity().showFullImageView(TimelineMessageShowHelper.FullImageType.Jpg, mMessageDTO);
                } else if (imgType == ImgType.YOUTUBE) {
                    String link = mMessageDTO.youtubeLink;
                    // Opens the player through an action-string intent. If no activity handles it,
                    // the error is logged and nothing opens.
                    Intent intent = new Intent(
                            "fandom.intent.action.fxFandom.YoutubeStandaloneActivity");
                    intent.putExtra("youtubeLink", link);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        L.p("There are no ActivityNotFoundException! = " + ex);
                    }
                }
            }
        } else if (id == R.id.vDaySchedule) {
            // Looks up the schedule by schedulePageIndex. If none is found, only the page index is
            // passed, and isNeedReload is not set.
            ScheduleDTO scheduleDTO = getRealActivity().showHelper.scheduleList
                    .get(mMessageDTO.schedulePageIndex);
            FandomInfoBaseDTO dto = getRealActivity().getFandomInfoBaseDTO();

            Bundle args = new Bundle();
            if (scheduleDTO != null) {
                args.putParcelable(ScheduleDTO.CLASS_NAME, scheduleDTO);
                args.putBoolean("isNeedReload", false);
            } else {
                args.putInt("pageIndex", mMessageDTO.schedulePageIndex);
            }
            ScheduleListBaseActivity.startActivity(getRealActivity(), dto, args);
        }

    }

    /**
     * The host must be a TimeLineBaseActivity, or this cast throws. While detached it returns
     * null.
     */
    @Override
    protected TimeLineBaseActivity getRealActivity() {
        return (TimeLineBaseActivity) getActivity();
    }

}
