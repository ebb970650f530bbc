/*
 * Abstract base activity for timeline screens that sets up a shared bottom comment bar and a
 * full-image button bar, then opens like-list, message-detail and full-image fragments when
 * messages are tapped; subclasses pick the detail and full-image fragment classes and handle
 * profile-image taps. onCreate builds a TimelineMessageShowHelper before looking up the views, so
 * the layout given to the constructor must contain R.id.rlInputComment and
 * R.id.vsFullImageButtons. The detail and full-image fragments are remembered when they are
 * opened, and the click handlers read them later: sending a comment uses the detail fragment from
 * showCommentView, and the image buttons use the fragment from showFullImageView. Comments are
 * sent through RequestData, and on success the detail fragment is updated.
 */
package io.bluemoon.activity.timelinebase;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.widget.NDSpinner;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import io.bluemoon.activities.AddMessageActivity;
import io.bluemoon.base.FandomGnbActivityForShare;
import io.bluemoon.base.GnbItem;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.LikeUserPageDTO;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.db.dto.Reaction;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.gcm.noti.StarSNSNotiCtrl;
import io.bluemoon.helper.ImageButtons;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.L;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.utils.ViewUtil;

public abstract class TimeLineBaseActivity extends FandomGnbActivityForShare implements View.OnClickListener,
        MoreDialog.RedrawManager {

    /**
     * Created in onCreate and given the result of isAddicted() at that moment, together with the
     * shared image loader and handler.
     */
    public TimelineMessageShowHelper showHelper;

    /**
     * Created during construction, so delayed posts run on that thread's looper; it delays the
     * comment box's refocus and is shared with showHelper.
     */
    public Handler handler = new Handler();

    // 하단 입력창
    public View rlInputComment;

    public EditText etComment;

    public Button butInput;

    public TextView tvTextLength;

    // 인데트 클릭
    public boolean isEtCall = false;

    // 전체보기 컨트롤
    public LinearLayout vFullImageButtons;

    public Button butSetLockScreen;

    public Button butSetBackground;

    public Button butSaveImage;

    public NDSpinner spMore;

    public static int iNotiCount = 0;

    /**
     * Lets the spinner's listener ignore its first onItemSelected call, which comes from setup
     * rather than from the user.
     */
    public boolean isInitSp = false;// 스피너 초기화때 호출안되게

    public ImageLoader imagLoader = ImageLoader.getInstance();

    public TimeLineBaseActivity(int layout, int fanFragID) {
        super(layout, fanFragID);
    }

    public TimeLineBaseActivity(int layout, int fanFragID, GnbItem gnbItem) {
        super(layout, fanFragID, gnbItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler and imagLoader field initializers have already run here, so the helper gets
        // non-null instances; view lookup follows so the views exist before any click can arrive.
        showHelper = new TimelineMessageShowHelper(this, imagLoader, handler, isAddicted());
        initTimeLinebaseViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and unknown request codes fall through with nothing done.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 게시글 등록
                case 6:
                    onMyMessageAdded();
                    break;
            }
        }
    }

    /**
     * Empty hook that subclasses override to react after the user has posted a new message.
     */
    protected void onMyMessageAdded() {

    }

    @Override
    protected void onDestroy() {
        // Cancels pending Crouton notices so none are queued against this activity after it is
        // destroyed.
        Crouton.cancelAllCroutons();
        super.onDestroy();
    }

    protected void butWriteClicked() {
        // Opens the writing screen only when the login check passes, and starts it for a result so
        // onActivityResult can call onMyMessageAdded.
        if (MainUserCtrl.getInstance().logonCheck(this))
            AddMessageActivity.startActivityForResult(this, getArtistID(), getFandomName(), null);
    }

    /**
     * 좋아요 클릭
     *
     * @param messageDTO
     */
    public void showLikeListView(MessageDTO messageDTO) {
        // The receiving fragment reads the keys "index" and "artistID", plus the category stored
        // by ordinal under the enum's class name, so reordering LikeUserCategory constants changes
        // what is read.
        Bundle bd = new Bundle();
        bd.putLong("index", messageDTO.num);
        bd.putInt(LikeUserPageDTO.LikeUserCategory.class.getName(), LikeUserPageDTO.LikeUserCategory.Board.ordinal());
        bd.putString("artistID", messageDTO.artistID);
        replaceMainFragment(Fm_LikeUserList.class, bd, true);
    }

    /**
     * 댓글화면보기
     * @param messageDTO
     * @param refreshHeader
     */
    public void showCommentView(MessageDTO messageDTO, boolean refreshHeader) {
        // Opens at scroll position 0 and passes no fandom info.
        showCommentView(0, messageDTO, refreshHeader, null);
    }

    /**
     * 댓글화면보기
     * @param position 스크롤 할 위치
     * @param messageDTO
     */
    public void showCommentView(int position, MessageDTO messageDTO, boolean refreshHeader, FandomInfoBaseDTO fandomInfoDTO) {
        // A message with non-empty star_SNS_info always forces a header refresh, whatever the
        // caller passed.
        if (!StringUtil.isEmpty(messageDTO.star_SNS_info)) {
            // 스타 SNS 푸쉬 지우기
            StarSNSNotiCtrl.cancel(this);
            refreshHeader = true;
        }

        // 댓글/좋아요 알림 읽었다고 셋팅하기
        readPushedAlarm(messageDTO.num, PushedAlarmDTO.PushedAlarmCategory.BoardComment);

        Bundle bd = new Bundle();
        bd.putInt("position", position);
        bd.putParcelable(MessageDTO.class.getName(), messageDTO);
        bd.putBoolean("isRefreshHeader", refreshHeader);

        // 글 상세에서 열었는데 같은 글 상세일 경우
        if (isSameFragment(getFm_MessageDetailClass(), bd)) {
            // When isSameFragment reports a match, the stored detail fragment is refreshed in
            // place instead of being replaced by a new one.
            fm_MessageDetailBase.refreshView(bd);
        } else {
            // The cast requires getFm_MessageDetailClass to return an Fm_MessageDetailBase
            // subclass; the stored reference is what comment sending in onClick uses.
            fm_MessageDetailBase = (Fm_MessageDetailBase) replaceMainFragment(getFm_MessageDetailClass(), bd, true);
        }
    }

    /**
     * The last detail fragment opened. Its message number becomes the parent of a sent comment,
     * and after a successful send its reply count and list are updated.
     */
    private Fm_MessageDetailBase fm_MessageDetailBase;

    public void readPushedAlarm(long targetIndex, PushedAlarmDTO.PushedAlarmCategory pushedAlarmCategory) {
        // The new-alarm counts and the pushed-message bundle are reloaded only when the database
        // update returns true.
        if (DBHandler.getInstance().updatePushedAlarmFlag(true, targetIndex, pushedAlarmCategory)) {
            // 새 알림 다시 불러오기
            refreshAllNewsCount();
            refreshBundle(nbPushedMsg);
        }
    }

    /**
     * 전체 보기
     * @param type
     * @param messageDTO
     */
    public void showFullImageView(TimelineMessageShowHelper.FullImageType type, MessageDTO messageDTO) {
        Bundle detailMsgCfgBundle = new Bundle();
        // The image type is stored by ordinal under the enum's class name, so the fragment must
        // decode it the same way.
        detailMsgCfgBundle.putInt(TimelineMessageShowHelper.FullImageType.class.getName(), type.ordinal());
        detailMsgCfgBundle.putParcelable(MessageDTO.CLASS_NAME, messageDTO);

        // The cast requires getFm_MessageFullImgClass to return an Fm_MessageFullImgBase subclass;
        // the buttons and the share spinner act on this reference.
        fm_MessageFullImg = (Fm_MessageFullImgBase) replaceMainFragment(getFm_MessageFullImgClass(),
                detailMsgCfgBundle, true);
    }

    /**
     * Stays null until showFullImageView runs, which is why the lock-screen, background and save
     * buttons check it first.
     */
    private Fm_MessageFullImgBase fm_MessageFullImg;

    /*
     * 해당 게시글이 유저가 남긴 게시글인지 여부 판단
     */
    public abstract boolean isMainUserConentClicked(int userIndex);

    /*
     * 메인 유저 이미지 클릭시
     */
    public abstract void OnMainUserImageViewClicked(MessageBaseDTO messageDTO);

    /*
     * 다른 유저 이미지 클릭시
     */
    public abstract void OnOtherUserImageViewClicked(MessageBaseDTO messageDTO);

    /*
     * 디테일 클래스 설정
     */
    public abstract Class<?> getFm_MessageDetailClass();

    /*
     * 전체보기 클래스 설정
     */
    public abstract Class<?> getFm_MessageFullImgClass();

    /**
     * Both branches make the image clickable and differ only in which abstract callback runs. The
     * choice is made once, at binding time, from the message's userIndex.
     */
    public void setIvUserClickListener(ImageView iv_user, final MessageBaseDTO messageDTO) {
        int messageUserIndex = messageDTO.userIndex;
        // 유저 본인의 게시물에서 프로필 클릭
        if (isMainUserConentClicked(messageUserIndex)) {
            iv_user.setClickable(true);
            iv_user.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    OnMainUserImageViewClicked(messageDTO);
                }
            });

        }

        // 다른 유저의 게시물에서 프로필 클릭
        else {

            iv_user.setClickable(true);
            iv_user.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    OnOtherUserImageViewClicked(messageDTO);
                }
            });
        }
    }

    /**
     * Suppresses the lint warning about the locale-less String.format used for the character
     * counter below.
     */
    @SuppressLint("DefaultLocale")
    private void initTimeLinebaseViews() {

        // 하단 입력창
        rlInputComment = (RelativeLayout) findViewById(R.id.rlInputComment);

        // The send button, counter and edit box are searched only inside the input bar, not the
        // whole window.
        butInput = (Button) rlInputComment.findViewById(R.id.butInput);
        butInput.setOnClickListener(this);

        tvTextLength = (TextView) rlInputComment.findViewById(R.id.tvTextLength);

        etComment = (EditText) rlInputComment.findViewById(R.id.etComment);
        // Caps input at 200 characters, the same 200 that the counter shows as the limit.
        etComment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        etComment.setOnClickListener(this);
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus matters. The flag is cleared before the keyboard is shown, so
                // a later focus gain that did not come from a tap does not reopen it.
                if (hasFocus) {
                    // 인데트 클릭
                    if (isEtCall) {
                        isEtCall = false;

                        // 키보드 올리기
                        CommonUtil.showKeyboard(TimeLineBaseActivity.this, etComment);
                    }
                }
            }
        });

        etComment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the counter and disables send. Clearing the box after a
                // successful post also comes through here.
                if (s.length() == 0) {
                    tvTextLength.setVisibility(View.GONE);
                    butInput.setEnabled(false);
                } else {
                    // The counter is shown and send enabled only while the counter is not shown.
                    // For example, the first typed character makes both visible and enabled; later
                    // characters skip this block and only update the count.
                    if (!tvTextLength.isShown()) {
                        tvTextLength.setVisibility(View.VISIBLE);
                        butInput.setEnabled(true);
                    }

                    // With 12 characters this gives a blue "12" followed by a grey " / 200".
                    String text = String.format(
                            "<font color='#33B5E5'>%d</font><font color='#9a9a9a'> / %d</font>", s.length(), 200);
                    tvTextLength.setText(Html.fromHtml(text));

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 전체화면 버틈
        vFullImageButtons = (LinearLayout) findViewById(R.id.vsFullImageButtons);
        // The three image buttons and the more-spinner are looked up inside the full-image bar.
        butSetLockScreen = (Button) vFullImageButtons.findViewById(R.id.butSetLockScreen);
        butSetBackground = (Button) vFullImageButtons.findViewById(R.id.butSetBackground);
        butSaveImage = (Button) vFullImageButtons.findViewById(R.id.butSaveImage);
        spMore = (NDSpinner) vFullImageButtons.findViewById(R.id.spMore);

        ImageButtons.setMoreButton(this, spMore, false, new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Swallows the first selection event, then lets every later selection through.
                if (!isInitSp) {
                    isInitSp = true;
                    return;
                }

                if (id == R.string.share) {
                    // The share values are read from the full-image fragment at the moment the
                    // item is chosen.
                    final String sharePath = fm_MessageFullImg.getShareImageUrl();
                    final String shareImageAuthor = fm_MessageFullImg.getShareImageAuthor();
                    final int imageIndex = fm_MessageFullImg.getShareImageIndex();

                    ImageButtons.butShareImage(TimeLineBaseActivity.this, getArtistID(), sharePath, shareImageAuthor,
                            "boardimage", fm_MessageFullImg.getMessageIndex(), 0, new Runnable() {

                                @Override
                                public void run() {
                                    // The callback given to butShareImage records a Share reaction
                                    // for the image index; with a null listener the response is
                                    // not handled.
                                    RequestData.get().request(
                                            InitUrlHelper.insertPictureReaction(getArtistID(), imageIndex,
                                                    Reaction.Share), null);
                                }
                            });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        butSetLockScreen.setOnClickListener(this);
        butSetBackground.setOnClickListener(this);
        butSaveImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.butInput) {
            // The string resource is passed to the check. If the check fails, nothing is sent and
            // the button is left as it was.
            if (!MainUserCtrl.getInstance().isAbleAddictedActive(this, getArtistID(),
                    R.string.addCommentInNotAddicted)) {
                return;
            }

            try {
                // Send is disabled before the request goes out to prevent double posting; the
                // response callbacks enable it again.
                butInput.setEnabled(false);
                CommonUtil.hideKeyboard(this, etComment);

                MessageDTO addMsg = new MessageDTO();
                addMsg.content = etComment.getText().toString();

                // Using the open detail fragment's message number as parentNum makes the new
                // message a reply to that message.
                addMsg.parentNum = fm_MessageDetailBase.mMessageDTO.num;
                addMsg.name = MainUserCtrl.getInstance().userInfo.name;

                String url = InitUrlHelper.insertMessage(getArtistID(), addMsg);
                RequestData.get().request(url, new RequestDataListener() {

                    @Override
                    public void OnDownloadComplete(String str, String command) {
                        // 에러 발생
                        if (RequestDataHelper.isFail(str)) {
                            DialogUtil.getInstance().showToast(TimeLineBaseActivity.this, R.string.connectFail);
                        }
                        // 보던 중 원글이 삭제되었음
                        else if (RequestDataHelper.isParentDeleted(str)) {
                            // If the parent message was deleted, the dialog's confirm button
                            // leaves the screen through onBackPressed.
                            DialogUtil
                                    .getInstance()
                                    .showSingleDialog(TimeLineBaseActivity.this, 0,
                                            R.string.connectErrorOrOrgMsgDeleted, false,
                                            new Fm_Dlg_Default.DlgSingleListener() {

                                                @Override
                                                public void OnClick_Yes(Fm_Dlg_Default fm_Dlg_Default) {
                                                    onBackPressed();
                                                }
                                            });
                        }
                        // 서비스 비이용자일 경우 입력 창에 글자 남기기
                        else if (RequestDataHelper.isDevilUser(str)) {
                            // For a service-blocked user the typed text stays in the box, and a
                            // crouton shows the server's reply.
                            ViewUtil.showDevilUserCroutonUnformatted(TimeLineBaseActivity.this, str);
                        }
                        else {
                            // On success the box is cleared, which hides the counter through the
                            // text watcher. The reply count then goes up by one, and the list is
                            // cleared and auto-refresh restarted so the new comment loads.
                            etComment.setText(""); // 댓글 입력창 초기화
                            fm_MessageDetailBase.addReplyCount(1);
                            fm_MessageDetailBase.clear(true, false);
                            fm_MessageDetailBase.startAutoRefresh(false);
                        }
                        // After any server reply, send is enabled only if text remains: a success
                        // clears the box and leaves it disabled, while the error branches keep the
                        // text and enable it.
                        butInput.setEnabled(etComment.length() > 0);
                    }

                    @Override
                    public void OnFail() {
                        // On a network failure the text is left untouched and send is enabled
                        // again for a retry.
                        butInput.setEnabled(true);
                    }
                });

            } catch (Throwable ex) {
                // Exceptions thrown while building or sending the request are only logged.
                L.p("메세지 입력 실패 : " + ex.toString());
            }

        } else if (id == R.id.etComment) {
            // Marks the focus change that follows as coming from a tap, so the focus listener
            // shows the keyboard.
            isEtCall = true;

            // An already focused box would not fire another focus gain. Clearing focus and
            // requesting it again after 100 ms produces a fresh gain, which raises the keyboard.
            if (etComment.isFocused()) {
                etComment.clearFocus();

                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        etComment.requestFocus();
                    }
                }, 100);

            } else {
                etComment.requestFocus();
            }

        } else if (id == R.id.butSetLockScreen) {
            // The image buttons pass the click to the full-image fragment, and do nothing if none
            // has been opened.
            if (fm_MessageFullImg != null)
                fm_MessageFullImg.clickSetLockScreen();

        } else if (id == R.id.butSetBackground) {
            if (fm_MessageFullImg != null)
                fm_MessageFullImg.clickSetBackgroud();

        } else if (id == R.id.butSaveImage) {
            if (fm_MessageFullImg != null)
                fm_MessageFullImg.clickSaveImage();
        }
    }

    /**
     * Returns false when there is no artist ID; otherwise returns MainUserCtrl's answer for that
     * artist.
     */
    public boolean isAddicted() {
        boolean isAddicted = false;
        String artistID = getArtistID();
        if (artistID != null)
            isAddicted = MainUserCtrl.getInstance().isCurrAddicted(getArtistID());

        return isAddicted;
    }
}
