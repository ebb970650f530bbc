/*
 * Drives a comment input bar and the rows of a comment list for one parent post, working from
 * either an activity's window or a fragment's view. Typed text is capped at 200 characters and
 * kept in step with a mention list through the text field's mention watcher, while an optional
 * uploaded image is held in addedImage. On send, the text is split around each mention into a
 * mentioned-text content, the image is appended, and the result is posted for the parentID given
 * to show(), after which the input is reset and the listener told. showComment fills a recycled
 * row; long-pressing it inserts a mention of that row's author into the input.
 */
package io.bluemoon.helper;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.bumptech.glide.Glide;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import io.bluemoon.activity.timelinebase.Fm_MessageFullImg;
import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataSelectingListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.ContentSchedule;
import io.bluemoon.db.dto.ContentVoice;
import io.bluemoon.db.dto.ContentYoutube;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.db.dto.ImageInfoDTO;
import io.bluemoon.db.dto.Mention;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.MentionSuggestionPopup;
import io.bluemoon.fileuploader.FileUploader;
import io.bluemoon.fileuploader.FileUploaderListener;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.L;
import io.bluemoon.utils.LinkUtil;
import io.bluemoon.utils.ViewSize;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.viewholder.ViewHolderComment;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One click handler serves the send button, the text field, and the attach and remove-image
 * buttons, dispatching on the view id.
 */
public class CommentHelper implements View.OnClickListener {

    /**
     * activity serves as the context for dialogs, toasts, the keyboard and the artist ID in both
     * modes; frag is set only by the fragment constructor.
     */
    FandomBaseActivity activity;
    FragmentBase frag;

    private CommentDTO.MessageType messageType;
    AddCommentListener listener;

    /**
     * Looks every input view up in the activity's whole window, so the layout must hold all of
     * these ids, or setting their listeners throws NullPointerException.
     */
    public CommentHelper(FandomBaseActivity activity, CommentDTO.MessageType messageType, AddCommentListener listener) {
        this.activity = activity;
        this.messageType = messageType;
        this.listener = listener;

        initViews();
    }

    /**
     * frag.getView() must already exist, so build this once the fragment's view is created. The
     * host activity must be a FandomBaseActivity, or the cast throws ClassCastException.
     */
    public CommentHelper(FragmentBase frag, CommentDTO.MessageType messageType, AddCommentListener listener) {
        this.frag = frag;
        this.activity =  (FandomBaseActivity) frag.getActivity();
        this.messageType = messageType;
        this.listener = listener;

        initViews(frag);
    }

    private void initViews(){
        flAddedItemGroup = activity.findViewById(R.id.flAddedItemGroup);
        ivAddedItem = (ImageView) activity.findViewById(R.id.ivAddedItem);
        butRemoveAddedItem = activity.findViewById(R.id.butRemoveAddedItem);
        butAddCommentItem = activity.findViewById(R.id.butAddCommentItem);
        ivAddedItemPlay = activity.findViewById(R.id.ivAddedItemPlay);
        vAddedItemDiv = activity.findViewById(R.id.vAddedItemDiv);

        butRemoveAddedItem.setOnClickListener(this);
        butAddCommentItem.setOnClickListener(this);

        rlInputComment = activity.findViewById(R.id.rlInputComment);
        butInput = rlInputComment.findViewById(R.id.butInput);
        butInput.setOnClickListener(this);
        tvTextLength = (TextView) rlInputComment.findViewById(R.id.tvTextLength);

        etComment = (MentionsEditText) rlInputComment.findViewById(R.id.etComment);
        // The 200-character cap here matches the "/200" counter the text watcher prints.
        etComment.setFilters(new InputFilter[] {new InputFilter.LengthFilter(200)});
        etComment.setOnClickListener(this);
        // The keyboard is opened only when focus follows a tap on the field, since onClick sets
        // isEtCall first; the flag is cleared so each tap opens it at most once.
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && isEtCall) {
                    isEtCall = false;
                    CommonUtil.showKeyboard(activity, etComment);
                }
            }
        });

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the counter and disables send. Send is re-enabled only while
                // the counter is hidden, i.e. when text first appears: typing "a" into an empty
                // field shows "1/200" and enables the button.
                if(s.length() == 0){
                    tvTextLength.setVisibility(View.GONE);
                    butInput.setEnabled(false);
                }else {
                    if(!tvTextLength.isShown()){
                        tvTextLength.setVisibility(View.VISIBLE);
                        butInput.setEnabled(true);
                    }
                    tvTextLength.setText(s.length() + "/200");
                }
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) {}
        });
        // mentionList gains a mention as its span is inserted and loses it when the span is
        // deleted. addAllContents walks it in list order, so its order is expected to match the
        // order of the mentions in the text.
        etComment.addMentionWatcher(new MentionsEditText.MentionWatcher() {
            @Override public void onMentionAdded(Mentionable mention, String text, int start, int end) {
                mentionList.add((Mention) mention);
            }
            @Override public void onMentionDeleted(Mentionable mention, String text, int start, int end) {
                mentionList.remove(mention);
            }
        });

        // A suggestion picked from the popup is inserted with withDummy false, so no extra "@" is
        // appended; the popup takes its query tokens from etComment.
        popup = new MentionSuggestionPopup(activity, new MentionSuggestionPopup.MentionSuggestionListener() {
            @Override
            public void onInsertMention(Mention mention) {
                insertMention(mention, false);
            }
        });
        popup.setQueryTokenReceiver(etComment);
    }
    /**
     * Same wiring as the activity variant, but every view, including the attached-image preview,
     * is searched for inside rlInputComment, so those views must sit beneath it in the fragment's
     * layout.
     */
    private void initViews(FragmentBase frag){
        rlInputComment = frag.getView().findViewById(R.id.rlInputComment);
        flAddedItemGroup = rlInputComment.findViewById(R.id.flAddedItemGroup);
        ivAddedItem = (ImageView) rlInputComment.findViewById(R.id.ivAddedItem);

        butRemoveAddedItem = rlInputComment.findViewById(R.id.butRemoveAddedItem);
        butAddCommentItem = rlInputComment.findViewById(R.id.butAddCommentItem);
        ivAddedItemPlay = rlInputComment.findViewById(R.id.ivAddedItemPlay);
        vAddedItemDiv = rlInputComment.findViewById(R.id.vAddedItemDiv);

        butRemoveAddedItem.setOnClickListener(this);
        butAddCommentItem.setOnClickListener(this);

        butInput = rlInputComment.findViewById(R.id.butInput);
        butInput.setOnClickListener(this);
        tvTextLength = (TextView) rlInputComment.findViewById(R.id.tvTextLength);

        etComment = (MentionsEditText) rlInputComment.findViewById(R.id.etComment);
        etComment.setFilters(new InputFilter[] {new InputFilter.LengthFilter(200)});
        etComment.setOnClickListener(this);
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && isEtCall) {
                    isEtCall = false;
                    CommonUtil.showKeyboard(activity, etComment);
                }
            }
        });

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0){
                    tvTextLength.setVisibility(View.GONE);
                    butInput.setEnabled(false);
                }else {
                    if(!tvTextLength.isShown()){
                        tvTextLength.setVisibility(View.VISIBLE);
                        butInput.setEnabled(true);
                    }
                    tvTextLength.setText(s.length() + "/200");
                }
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) {}
        });
        etComment.addMentionWatcher(new MentionsEditText.MentionWatcher() {
            @Override public void onMentionAdded(Mentionable mention, String text, int start, int end) {
                mentionList.add((Mention) mention);
            }
            @Override public void onMentionDeleted(Mentionable mention, String text, int start, int end) {
                mentionList.remove(mention);
            }
        });

        popup = new MentionSuggestionPopup(activity, new MentionSuggestionPopup.MentionSuggestionListener() {
            @Override
            public void onInsertMention(Mention mention) {
                insertMention(mention, false);
            }
        });
        popup.setQueryTokenReceiver(etComment);
    }

    public CommentDTO.MessageType getMessageType(){
        return messageType;
    }
    /**
     * Preview views for the attached image, shown by the upload callback and hidden by
     * removeAddedItem.
     */
    public View flAddedItemGroup, butRemoveAddedItem, butAddCommentItem, ivAddedItemPlay,vAddedItemDiv;
    public ImageView ivAddedItem;
    /**
     * Set by a tap on the text field and consumed by its focus listener.
     */
    public boolean isEtCall = false;

    /**
     * Hides the preview and drops addedImage, so the next send carries text only.
     */
    public void removeAddedItem(){
        flAddedItemGroup.setVisibility(View.GONE);
        ivAddedItemPlay.setVisibility(View.GONE);
        vAddedItemDiv.setVisibility(View.GONE);
        Glide.clear(ivAddedItemPlay);
        addedImage = null;
    }


    @Override
    public void onClick(View v) {
        final int i = v.getId();
        if (i ==  R.id.butInput) {
            // A false logon check ends the send with nothing changed.
            if (!MainUserCtrl.getInstance().logonCheck(activity))
                return;

            try {
                // Send stays disabled while the request is in flight so one tap posts once; both
                // response callbacks re-enable it.
                butInput.setEnabled(false);
                CommonUtil.hideKeyboard(activity, etComment);

                // A zero parentID is only logged; the comment is still posted with it.
                if (parentID == 0) {
                    L.p("Comment butInput parentID must not be 0");
                }

                // The DTO carries the split text plus image, the parent, the sender's name and the
                // numeric message type.
                CommentDTO dto = new CommentDTO();
                addAllContents(dto);
                dto.parentID = parentID;
                dto.userName = MainUserCtrl.getInstance().userInfo.name;
                dto.messageType = messageType.value;

                String url = InitUrlHelper.insertComment(activity.getArtistID(), dto);
                RequestData.get().request(url, new RequestDataListener() {
                    @Override
                    public void OnDownloadComplete(String result, String rawJson) {
                        // Outcomes are checked in order: request failure, deleted parent (dialog,
                        // then back on confirm), a user flagged by the server, else success. Only
                        // success clears the text, mentions and image, so after any error the
                        // draft stays for a retry.
                        if (RequestDataHelper.isFail(result)) {
                            DialogUtil.getInstance().showToast(activity, R.string.connectFail);
                        } else if (RequestDataHelper.isParentDeleted(result)) {
                            DialogUtil.getInstance().showSingleDialog(activity, 0
                                    , R.string.connectErrorOrOrgMsgDeleted
                                    , false, new Fm_Dlg_Default.DlgSingleListener() {
                                        @Override public void OnClick_Yes(Fm_Dlg_Default dlg) {
                                            activity.onBackPressed();
                                        }
                                    });
                        } else if (RequestDataHelper.isDevilUser(result)) {
                            ViewUtil.showDevilUserNotiToast_Unformatted(activity, result);
                        } else {
                            etComment.setText("");
                            mentionList.clear();

                            listener.onSuccess();
                            removeAddedItem();
                        }
                        // After any server answer, send is enabled only if text remains; after
                        // success the field is empty, so it ends disabled.
                        butInput.setEnabled(etComment.length() > 0);
                    }

                    @Override
                    public void OnFail() {
                        butInput.setEnabled(true);
                    }
                });
            } catch (Throwable e) {
                L.p("메세지 입력 실패 : " + e.toString());
            }
        } else if (i == R.id.etComment) {
            // Tapping an already-focused field drops focus and requests it again 100 ms later, so
            // the focus listener fires again and reopens the keyboard.
            isEtCall = true;
            if (etComment.isFocused()) {
                etComment.clearFocus();
                FandomHandler.with(activity).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        etComment.requestFocus();
                    }
                }, 100);
            } else {
                etComment.requestFocus();
            }
        } else if (i == R.id.butRemoveAddedItem) {
            removeAddedItem();
        } else if (i == R.id.butAddCommentItem) {
            if (!MainUserCtrl.getInstance().logonCheck(activity))
                return;

            // Uploads one image; on completion the preview is shown, with the play indicator only
            // when hasFrame is set, and the image is kept for the next send.
            FileUploader.get().upload(activity, activity.getArtistID(), FileUploader.UploadImgType.Default, false, false, null, new FileUploaderListener() {
                @Override
                public void OnCompleted(ImageInfoDTO imageInfoDTO) {
                    flAddedItemGroup.setVisibility(View.VISIBLE);
                    if (imageInfoDTO.hasFrame) {
                        ivAddedItemPlay.setVisibility(View.VISIBLE);
                    } else {
                        ivAddedItemPlay.setVisibility(View.GONE);
                    }
                    vAddedItemDiv.setVisibility(View.VISIBLE);

                    addedImage = imageInfoDTO;
                    GlideHelper.display(activity, imageInfoDTO.url, ivAddedItem);
                }

                @Override
                public void OnCompleted(ImageInfoDTO[] imageInfoDTOs) {
                    // A multi-image result uses only its first entry; a null array is ignored.
                    if (imageInfoDTOs != null) {
                        OnCompleted(imageInfoDTOs[0]);
                    }
                }
            });
        }
    }

    /**
     * Splits the text at each mention's primary text, searching only after the previous match.
     * With "hi Ann and Bo" and mentions [Ann, Bo]: "Ann" at 3 adds "hi " then Ann; in " and Bo",
     * "Bo" at 5 adds " and " then Bo; the empty tail is added last. If a name is not found, the
     * loop stops and the rest goes in as plain text.
     */
    private void addAllContents(CommentDTO dto) {
        ContentMentionedText cmt = new ContentMentionedText();

        String fullText = etComment.getText().toString();
        for (Mention mention : mentionList ) {
            int index = fullText.indexOf(mention.getPrimaryText());
            if (index == -1) {
                Log.e("MENTION", "No Mention String even if Mention Exists");
                break;
            }
            cmt.addText(fullText.substring(0, index));
            fullText = fullText.substring(index + mention.getPrimaryText().length());
            cmt.addMention(mention);
        }
        cmt.addText(fullText);
        dto.addContent(cmt);
        // An attached image becomes a second content after the text.
        if (addedImage != null) {
            dto.addContent(new ContentImage(addedImage));
        }

        dto.convertCMT();
    }

    /**
     * Non-null only between a finished upload and the next successful send or removal.
     */
    public ImageInfoDTO addedImage;

    private MentionSuggestionPopup popup;
    private ArrayList<Mention> mentionList = new ArrayList<>();
    public MentionsEditText etComment;
    public View butInput, rlInputComment;
    public TextView tvTextLength;

    /**
     * Must run before send, since it sets the parent the new comment is posted under.
     */
    public void show(long parentID) {
        setParentID(parentID);
        rlInputComment.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rlInputComment.setVisibility(View.GONE);
    }

    /**
     * Local suggestions come from the commenters loaded into the list; the static one is the
     * message author, converted to a FollowDTO.
     */
    public void clearLocalMentionList() {
        popup.clearLocalMentionList();
    }

    public void addLocalMentionList(Collection<CommentDTO> list) {
        popup.addLocalMentionList(list);
    }

    public void addStaticLocalMention(MessageDTO messageDTO) {
        popup.setStaticLocalMention(new FollowDTO(messageDTO.userName, messageDTO.userID, messageDTO.userImg));
    }

    /**
     * withDummy prefixes "@" so the mention stands apart: "hello" becomes "hello @" plus the
     * mention, while "" or "hi " get "@" alone. A space follows the mention so typing does not
     * extend it.
     */
    public void insertMention(Mention mention, boolean withDummy)  {
        if (withDummy) {
            Editable editable = etComment.getEditableText();
            if (editable.length() == 0 || editable.charAt(editable.length() - 1) == ' ') {
                editable.append("@");
            } else {
                editable.append(" @");
            }
        }
        etComment.insertMention(mention);
        etComment.append(" ");

        CommonUtil.showKeyboard(activity, etComment);
    }

    private long parentID;

    /**
     * Items from users the local database denies are dropped. If that empties a batch, the same
     * request is issued again with the same parentID, list and bundle. The pivot is the registTime
     * of the first parsed item.
     */
    public void requestCommentList(final long parentID
            , final RecyclerView listView
            , final RequestBundle<CommentDTO> requestBundle) {
        String url = InitUrlHelper.getCommentList(activity.getArtistID(), messageType, parentID, requestBundle);
        RequestArrayData.get().request(url, requestBundle, new RequestArrayDataSelectingListener<CommentDTO>() {
            @Override
            public void OnDownloadFail(RequestBundle<CommentDTO> requestBundle) {
            }

            @Override
            public Object getPivot(ArrayList<CommentDTO> arrTemp, int arraySize) {
                return arrTemp.get(0).registTime;
            }

            @Override
            public Object OnParseData(ArrayList<CommentDTO> arrTemp, String rawJson) {
                return ParseHelper.getCommentList(arrTemp, rawJson);
            }

            @Override
            public boolean isRemoveCondition(CommentDTO item) {
                return DBHandler.getInstance().isDenyUser(item.userID);
            }

            @Override
            public void onRemovedAllData() {
                requestCommentList(parentID, listView, requestBundle);
            }
        });
    }

    /**
     * Called only after the server accepts a comment, before the attached image is cleared.
     */
    public interface AddCommentListener {
        public void onSuccess();
    }

    public void clearStaticMention() {
        popup.clearStaticLocalMention();
    }

    // Show Comment -------------------------------------------------------------------------
    ViewSize viewSize = new ViewSize();
    /**
     * Row callbacks: delete for the signed-in user's own comment, and the more button for others'.
     */
    public interface CommentShowListener {
        public void onMyPostDelete();
        public void onDefaultMoreClick();
    }

    /**
     * Null viewHolder or dto leaves the row untouched, and a null userName hides it. For anonymous
     * rows the dto's userName is overwritten with the anonymous label and a fixed icon replaces
     * the profile image.
     */
    public void showComment(final ViewHolderComment viewHolder, final boolean isAnonymous, final CommentDTO dto, final CommentShowListener listener) {
        if (CommonUtil.hasNull(viewHolder, dto)) return;

        if (dto.userName == null) {
            viewHolder.rlListItemComment.setVisibility(View.GONE);
            return;
        }

        if (isAnonymous) {
            dto.userName = activity.getString(R.string.anonymousUser);
            viewHolder.ivUser.setImageResource(R.drawable.icon_profile_spy);
        } else {
            GlideHelper.displayProfile_M(activity, dto.userImg, viewHolder.ivUser);
        }
        viewHolder.tvUserID.setText(dto.userName);
        viewHolder.tvUserID.setOnClickListener(getUserClickListener(isAnonymous, dto));

        String regTime = dto.registTime;
        // A null relative time leaves the time view's text as it was.
        regTime = DateUtil.calculateRegTimeToNowAtGmt(regTime, activity);
        if (regTime != null) {
            viewHolder.tvRegistTime.setText(regTime);
        }

        // Show Comment
        LinkUtil.autoLink(activity, viewHolder.tvBoardContent, dto.getFirstContentMentionedText());

        // Rows are recycled, so the image area is hidden first and shown again only when the
        // content is an image.
        viewHolder.flAddedItem.setVisibility(View.GONE);
        showContents(viewHolder, dto.getFirstContentExceptText(), dto);

        long userIndex = dto.userID;
        viewHolder.ivUser.setOnClickListener(getUserClickListener(isAnonymous, dto));

        // The long-press listener is set on the row and every view inside it.
        setLongClickToInsertMention(isAnonymous, dto, viewHolder.itemView, null);

        // Own comments compare the author ID with the signed-in user's index; they get the
        // own-post color and delete, others get black and more.
        if (userIndex == MainUserCtrl.getInstance().userInfo.userIndex) {
            // 내 글 일경우
            viewHolder.tvUserID.setTextColor(activity.getResources().getColor(R.color.myPostName));
            viewHolder.butMore.setVisibility(View.GONE);
            viewHolder.butDeleteMessage.setVisibility(View.VISIBLE);

            viewHolder.butDeleteMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMyPostDelete();
                }
            });
        } else {
            // 남의 글일 경우
            viewHolder.tvUserID.setTextColor(activity.getResources().getColor(R.color.black));
            viewHolder.butMore.setVisibility(View.VISIBLE);
            viewHolder.butDeleteMessage.setVisibility(View.GONE);

            viewHolder.butMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDefaultMoreClick();
                }
            });
        }
    }

    /**
     * Walks the view tree depth-first, giving each view the same listener instance, created once
     * at the top; null views are skipped. Any long-click listener a child already had is replaced.
     */
    private void setLongClickToInsertMention(boolean isAnonymous, CommentDTO dto, View v, View.OnLongClickListener listener) {
        if (v != null) {
            if (listener == null) {
                listener = new InsertMentionLongClickListener(isAnonymous, dto);
            }
            v.setLongClickable(true);
            v.setOnLongClickListener(listener);

            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup)v;
                for (int i=0; i < vg.getChildCount(); ++i) {
                    View child = vg.getChildAt(i);
                    setLongClickToInsertMention(isAnonymous, dto, child, listener);
                }
            }
        }
    }

    /**
     * Long-press on an anonymous row returns false so the press is not consumed; otherwise it
     * builds a mention of the author and inserts it with a leading "@".
     */
    private class InsertMentionLongClickListener implements View.OnLongClickListener {
        boolean isAnonymous;
        CommentDTO dto;

        public InsertMentionLongClickListener(boolean isAnonymous, CommentDTO dto) {
            this.isAnonymous = isAnonymous;
            this.dto = dto;
        }

        @Override
        public boolean onLongClick(View v) {
            boolean result = true;
            if (isAnonymous) {
                result = false;
            } else {
                Mention mention = new Mention();
                // Integer.parseInt throws NumberFormatException if the artist ID is not a decimal
                // integer.
                mention.artistID = Integer.parseInt(activity.getArtistID());
                mention.userID = dto.userID;
                mention.userImg = dto.userImg;
                mention.userName = dto.userName;
                insertMention(mention, true);
            }
            return result;
        }
    }

    /**
     * Only an image content changes the row; mentioned text, video and voice are shown elsewhere,
     * and schedule or null content leaves the image area hidden.
     */
    private void showContents(ViewHolderComment viewHolder, Content content, CommentDTO commentDTO) {
        if (content instanceof ContentMentionedText || content instanceof ContentYoutube || content instanceof ContentVoice) {
            // CMT 일경우.
            // Youtube, Voice 일 경우.
        } else if (content instanceof ContentImage) {
            viewHolder.flAddedItem.setVisibility(View.VISIBLE);
            showContentImage(viewHolder, content, commentDTO);
        } else if (content instanceof ContentSchedule) {
        }
    }

    /**
     * Sizes the attached image view to the image and loads the image into it.
     */
    private void showContentImage(final ViewHolderComment viewHolder, Object content, final CommentDTO commentDTO) {
        // The content must be a ContentImage, or the cast throws. The view height comes from the
        // image's width and height through the shared viewSize. Framed images load as GIFs capped
        // at the default maximum height, others as stills over a gray placeholder; tapping opens
        // the full view.
        if (CommonUtil.hasNull(viewHolder, viewHolder.ivAddedItem)) return;

        final ContentImage contentImage = (ContentImage) content;
        ViewUtil.setViewHeight(activity, viewHolder.ivAddedItem, viewSize, "VS_TimeLineCommentImage"
                , contentImage.imageInfoDTO.width, contentImage.imageInfoDTO.height);

        String imageLink = contentImage.imageInfoDTO.url;
        if (contentImage.imageInfoDTO.hasFrame) {
            GlideHelper.displayGif(activity, imageLink, viewHolder.ivAddedItem, viewHolder.pbLoading, GlideHelper.getGifHeightDefaultMax_Px(activity));
        } else {
            GlideHelper.display(activity, imageLink, viewHolder.ivAddedItem, viewHolder.pbLoading, R.color.gray1);
        }

        viewHolder.ivAddedItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullImageView(commentDTO, contentImage);
            }
        });
    }

    // Show Media - Image
    public void showFullImageView(CommentDTO commentDTO, ContentImage contentImage) {
        // Opens the full-image screen labelled with the author and the parent comment ID.
        if (CommonUtil.hasNull(commentDTO, contentImage)) return;

        Fm_MessageFullImg.replaceFragment(activity, commentDTO.userName, commentDTO.userID, commentDTO.parentID, "message", contentImage);
    }

    public void setParentID(long parentID) {
        this.parentID = parentID;
    }

    /**
     * Taps on anonymous names or avatars do nothing, so no user page opens for them.
     */
    private View.OnClickListener getUserClickListener(final boolean isAnonymous, final CommentDTO dto) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAnonymous) {
                    UserPageActivity.startUserPage(activity, dto, true);
                }
            }
        };
    }
}
