/*
 * A drop-down popup that suggests users to mention while the user types in a MentionsEditText.
 * setQueryTokenReceiver wires it up. Each query token from the tokenizer shows the popup under the
 * edit text and calls getMentionSuggestionData. That method first shows matching entries from a
 * local map keyed by user ID, plus an optional static entry. After a 500 ms delay it asks the
 * server for the same keyword, but only if that keyword is still the latest one. showList feeds
 * the results to the adapter and resizes the popup by the adapter's row count, and a tapped row
 * becomes a Mention passed to the listener.
 */
package io.bluemoon.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.PopupWindow;

import com.daltator.fandomMainLibrary.R;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import io.bluemoon.activity.write.AdapterMentionSuggestion;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.db.dto.Mention;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.viewholder.VH_FollowUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class MentionSuggestionPopup extends PopupWindow  {
    private FandomBaseActivity activity;
    private View rootView;
    private int screenwidth = 0;
    private RequestBundle<FollowDTO> requestBundle;
    private boolean isTopMode = false;
    private RecyclerView mentionSuggestionView;
    private AdapterMentionSuggestion mentionSuggestionAdapter;
    private HashMap<Long, FollowDTO> mLocalMentionList = new HashMap<>();
    public String lastSearchTarget = "";
    private MentionSuggestionListener listener;
    /**
     * Always added to the local mention list while set
     */
    FollowDTO staticMention;
    public MentionSuggestionPopup(FandomBaseActivity activity, MentionSuggestionListener listener) {
        // Starts at full screen width and 50 dp tall; showList grows it to fit the rows and
        // resetViewDim shrinks it back.
        super(DimUtil.getScreenWidth(activity), (int)DimUtil.getPxByDp(activity, 50));
        this.activity = activity;
        screenwidth = DimUtil.getScreenWidth(activity);
        this.listener = listener;
        rootView = View.inflate(activity, R.layout.dialog_mention, null);
        initViews(rootView);
        setContentView(rootView);
        // A background drawable is set so that the outside-touch setting below can close the popup
        // on older PopupWindow implementations.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        // Keeps the soft keyboard usable while the popup is open, so typing can continue and
        // refine the query.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    public void setQueryTokenReceiver(final MentionsEditText et) {
        // With a threshold of Integer.MAX_VALUE no plain word ever becomes a query, so only
        // explicit mention tokens (typed after '@') reach onQueryReceived; the query is limited to
        // a single keyword.
        WordTokenizerConfig config = new WordTokenizerConfig.Builder()
                .setThreshold(Integer.MAX_VALUE)
                .setMaxNumKeywords(1)
                .build();

        WordTokenizer tokenizer = new WordTokenizer(config);
        et.setTokenizer(tokenizer);
        et.setQueryTokenReceiver(new QueryTokenReceiver() {

            @Override
            public List<String> onQueryReceived(final QueryToken queryToken) {
                // The popup is shown only on the first token; later tokens only refresh the data.
                // It is offset 100 px to the left of the edit text.
                if(!isShowing()) {
                    showAsDropDown(et, -100, 0);
                }
                getMentionSuggestionData(queryToken.getKeywords());
                return null;
            }

        });

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // count == 1 means one character at start is about to be removed or replaced; if
                // that character is '@', the mention query is gone, so the popup closes.
                if (isShowing() && s.length() > 0 && count == 1 && s.charAt(start) == '@') {
                    //when an @ is deleted
                    dismiss();
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Checks the last character of the whole text, not the one just typed, so any edit
                // while the text ends in a space or newline also closes the popup.
                if (isShowing() && s.length() > 0 && ((s.charAt(s.length() - 1) == ' ') || (s.charAt(s.length() - 1) == '\n'))) {
                    //when space or enter typed
                    dismiss();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * In top mode showList uses statusBarHeight as the baseline y and moves the popup upward as
     * rows are added.
     */
    public void setTopMode(boolean flagTopMode, int statusBarHeight) {
        isTopMode = flagTopMode;
        topModeDefaultY = statusBarHeight;
    }
    private int topModeDefaultY;


    public void initViews(final View v) {
        mentionSuggestionView = (RecyclerView) v.findViewById(R.id.mentionsSuggestionView);
        mentionSuggestionView.setVisibility(View.GONE);
        mentionSuggestionView.setLayoutManager(new LinearLayoutManager(activity));
        mentionSuggestionAdapter = new AdapterMentionSuggestion(activity, this, mentionSuggestionView, new VH_FollowUser.UserClickListener() {
            @Override
            public void onUserClicked(FollowDTO dto) {

                Mention mention = new Mention();
                // The artist ID is kept as a string by the activity; parseInt throws
                // NumberFormatException if it is not numeric.
                mention.artistID = Integer.parseInt(activity.getArtistID());
                mention.userID = dto.userID;
                mention.userImg = dto.userImg;
                mention.userName = dto.userName;

                listener.onInsertMention(mention);
                dismiss();
            }
        });
        mentionSuggestionView.setAdapter(mentionSuggestionAdapter);
        // Binds the list view and adapter for RequestArrayData; it is reset at the start of every
        // search.
        requestBundle = new RequestBundle<FollowDTO>(activity, mentionSuggestionView, mentionSuggestionAdapter) ;
    }


    /**
     * Debounces server lookups. For example, typing "a" then "ab" within 500 ms schedules two
     * runnables, but lastSearchTarget is already "ab" when the "a" runnable runs, so only "ab"
     * reaches the server. Repeating the same keyword refreshes the local list without scheduling a
     * request.
     */
    public void getMentionSuggestionData(final String searchTarget) {
        requestBundle.reset(true, true);
        resetViewDim();
        // Captured now and passed to the delayed call, so an empty keyword with no local match can
        // dismiss the popup there.
        final boolean hasItem = showLocalList(searchTarget);

        if(lastSearchTarget.equals( searchTarget) == false) {
            lastSearchTarget = searchTarget;
            FandomHandler.with(activity).postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    _getMentionSuggestionData(searchTarget, hasItem);
                }
            }, 500);
        }
    }

    private boolean showLocalList(String searchTarget) {
        boolean hasLocalList;
        // A null or empty collection counts as no local match and leaves the list untouched.
        Collection<FollowDTO> localMentionList = getLocalMentionList(searchTarget);
        hasLocalList = localMentionList != null && localMentionList.size() > 0;
        if(hasLocalList) {
            showList(localMentionList);
        }

        return hasLocalList;
    }
    /**
     * staticMention is put back on every lookup, so it survives clearLocalMentionList and replaces
     * any entry with the same user ID. An empty keyword returns every entry; otherwise the match
     * is a case-sensitive substring test on userName.
     */
    private Collection<FollowDTO> getLocalMentionList(String searchTarget) {
        if(staticMention != null) {
            mLocalMentionList.put(staticMention.userID, staticMention);
        }
        if(StringUtil.isEmpty(searchTarget)) {
            return mLocalMentionList.values();
        } else {
            Collection<FollowDTO> localMentionList = new ArrayList<>();
            for(FollowDTO f : mLocalMentionList.values()) {
                if(f.userName.contains(searchTarget)) {
                    localMentionList.add(f);
                }
            }
            return localMentionList;
        }
    }

    /**
     * Re-runs the last keyword at once, with no delay; hasItem is true, so an empty keyword
     * returns here without dismissing.
     */
    public void getMentionSuggestionData() {
        _getMentionSuggestionData(lastSearchTarget, true);
    }
    private synchronized void _getMentionSuggestionData(final String searchTarget, boolean hasItem) {
        if(StringUtil.isEmpty(searchTarget)) {
            // if local is empty too, dismiss
            if(hasItem == false) {
                dismiss();
            }
            return;
        }
        // A newer keyword has replaced this one during the delay, so this stale request is
        // dropped.
        if(lastSearchTarget.equals( searchTarget) == false) {
            return;
        }

        // The URL is built from the keyword and the bundle, which was reset for this search.
        final String url = InitUrlHelper.userSearch(searchTarget, requestBundle);
        RequestArrayData.get().request(url, requestBundle, false, new RequestArrayDataListener<FollowDTO>() {
            @Override
            public void OnDownloadSuccess(RequestBundle<FollowDTO> requestBundle, ArrayList<FollowDTO> arrTemp, Object additionalDataFromParsing) {
                showList(arrTemp);
            }

            @Override
            public Object OnParseData(ArrayList<FollowDTO> arrTemp, String rawJson) {
                return ParseHelper.userSearch(rawJson, arrTemp);
            }

            @Override
            public void OnDownloadFail(RequestBundle<FollowDTO> requestBundle) {
                super.OnDownloadFail(requestBundle);
            }
        });
    }

    /**
     * Sizes the popup at 60 dp per row, capped at 3 rows (180 dp). In top mode y = topModeDefaultY
     * - (rows-1)*60 dp, so the bottom edge stays at topModeDefaultY + 60 dp: 2 rows give y = base
     * - 60, height 120; 5 rows give y = base - 120, height 180.
     */
    private void showList(Collection<FollowDTO> arrTemp) {
        if(arrTemp.size() != 0) {
            mentionSuggestionView.setVisibility(View.VISIBLE);
            mentionSuggestionAdapter.addAll(arrTemp);
        } else {
            mentionSuggestionView.setVisibility(View.GONE);
        }
        // The count comes from the adapter, so it covers everything added so far, not just
        // arrTemp.
        final int cnt = mentionSuggestionAdapter.getBodyCount();
        // No rows at all, local or remote, closes the popup.
        if(cnt == 0) {
            dismiss();
        } else if(cnt < 3) {
            // show up to 2
            if(this != null && isShowing() && isTopMode) {
                update(screenwidth, topModeDefaultY - (int)DimUtil.getPxByDp(activity,  (cnt - 1) * 60), screenwidth, (int)DimUtil.getPxByDp(activity, cnt * 60));
            } else if(this != null && isShowing()){
                update(screenwidth, (int)DimUtil.getPxByDp(activity, cnt * 60));
            }
        } else {
            // show 3 or more
            if(this != null && isShowing() && isTopMode) {
                update(screenwidth, topModeDefaultY - (int)DimUtil.getPxByDp(activity, 120), screenwidth, (int)DimUtil.getPxByDp(activity, 180));
            } else if(this != null && isShowing()){
                update(screenwidth, (int)DimUtil.getPxByDp(activity, 180));
            }
        }
    }

    /**
     * Shrinks back to 50 dp before closing, so the next show starts at the default size.
     */
    @Override
    public void dismiss() {
        if(activity != null) {
            resetViewDim();
        }
        super.dismiss();
    }

    /**
     * A NullPointerException during the resize is swallowed, so a failed resize never stops a
     * search or a dismissal.
     */
    private void resetViewDim() {
        try {
            update(DimUtil.getScreenWidth(activity), (int) DimUtil.getPxByDp(activity, 50));
        } catch (NullPointerException e) {
        }
    }

    /**
     * The static mention is not cleared here; it is added back on the next lookup.
     */
    public void clearLocalMentionList() {
        mLocalMentionList.clear();
    }
    public void addLocalMentionList(Collection<CommentDTO> list) {
        for(CommentDTO dto : list) {
            addLocalMention(dto);
        }
    }
    public void addLocalMention(CommentDTO commentDTO) {
        // The same author from several comments collapses to one entry keyed by user ID, and the
        // last one added wins.
        FollowDTO followDTO = new FollowDTO(commentDTO.userName, commentDTO.userID, commentDTO.userImg);
        addLocalMention(followDTO);
    }
    public void addLocalMention(FollowDTO followDTO) {
        mLocalMentionList.put(followDTO.userID, followDTO);
    }

    /**
     * Set until clearStaticLocalMention; getLocalMentionList copies it into the map on every
     * lookup.
     */
    public void setStaticLocalMention(FollowDTO followDTO) {
        this.staticMention = followDTO;
    }
    public void clearStaticLocalMention() {
        this.staticMention = null;
    }

    /**
     * Receives the mention built from the tapped row, just before the popup dismisses.
     */
    public interface MentionSuggestionListener {
        void onInsertMention(Mention mention);
    }
}
