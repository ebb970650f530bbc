/*
 * Shows a home area where radio-button tabs switch one child container between photo, video,
 * voice, fanfic and fanart lists, and slides a header bar out of view as a list scrolls.
 * getDataLineFm creates each tab's fragment the first time it is asked for and caches it in
 * mpDataLine, so changePostList, reload and onClick reuse the same instance. Static fields hold
 * the selected tab and the result of a one-time board lookup that decides whether the fanfic and
 * fanart tabs appear, so later instances of this fragment share them. The header moves by
 * rewriting its top margin through viewSetY and viewGetY, driven by scrollListener, which is built
 * here but not attached to any list in this class.
 */
package io.bluemoon.activity.eachStar;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.voiceCollection.Fm_VoiceCollectionMain;
import io.bluemoon.activity.write.pictureselect.fragment.FandomAlbumFragment;
import io.bluemoon.activity.youtube.Fm_YoutubeBase;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.dialog.Fm_Dlg_InterstitialHelp;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.helper.ToolTipHelper;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.LanguageCode;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.ViewUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Fm_HomeData extends FragmentBase implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Static, so it is shared by every instance; initViews resets it to PHOTO, and onKeyDown,
     * reload and onClick branch on it.
     */
    public static DATA_FILTER selectTab = DATA_FILTER.PHOTO;

    /**
     * Filled in by the settingTab response: isFanfic turns on the fanfic and fanart tabs, bo_table
     * is appended to their board URLs, and isHomeTabInit stops later calls from sending the
     * request again.
     */
    public static boolean isFanfic = false;
    public static String bo_table = null;
    public static boolean isHomeTabInit = false;

    /**
     * Cache of child fragments per filter, filled only by getDataLineFm.
     */
    public HashMap<DATA_FILTER, FragmentBase> mpDataLine = new HashMap<>();

    private RadioGroup rgPostSort;
    private RadioButton rbPhoto;
    private RadioButton rbVideo;
    private RadioButton rbVoice;
    private RadioButton rbFanfic;
    private RadioButton rbFanart;

    /**
     * Read from the system locale once, when the class is loaded.
     */
    public static LanguageCode languageCode = LocaleUtil.getLanguageCodeFromSystem();

    public Fm_HomeData() {
        super(R.layout.fm_home_data);
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // Each time the fragment becomes visible while attached to an activity, the help dialog
        // helper is asked to show with argument 2.
        if (visible) {
            if(getRealActivity() != null) {
                Fm_Dlg_InterstitialHelp.show(getRealActivity(), 2);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Converts the 110 dp delay to pixels once, then clears isReset so later calls skip the
        // conversion.
        if(isReset) {
            move_top_ui_delay_y_px = (int)DimUtil.getPxByDp(getActivity(), MOVE_TOP_UI_DELAY_Y_DP);
            isReset = false;
        }
        // Puts the fragment for the current tab into flHomePost, reusing the cached instance when
        // one exists.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flHomePost, getDataLineFm(selectTab)).commit();
    }

    @Override
    protected void initViews(LayoutInflater inflater, View root){

        topUI = (RelativeLayout) root.findViewById(R.id.topUI);
        // The height is only known after layout, so it is read in a layout callback; 5 dp is
        // added, e.g. a 96 px bar at density 2 gives 96 + 10 = 106 px, the margin at which the bar
        // counts as fully hidden.
        ViewUtil.addOnGlobalLayoutListener(topUI, new ViewUtil.OnCustomGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(getActivity() != null) {
                    int px = (int)DimUtil.getPxByDp(getActivity(), 5);
                    top_ui_height_px =  topUI.getHeight() + (px * 1);
                }
            }
        });
        rgPostSort = (RadioGroup) root.findViewById(R.id.rgPostSort);
        rgPostSort.setOnCheckedChangeListener(this);
        rbPhoto = (RadioButton) root.findViewById(R.id.rbPhoto);
        rbVideo = (RadioButton) root.findViewById(R.id.rbVideo);
        rbVoice = (RadioButton) root.findViewById(R.id.rbVoice);
        rbFanfic = (RadioButton) root.findViewById(R.id.rbFanfic);
        rbFanart = (RadioButton) root.findViewById(R.id.rbFanart);

        settingTab();

        rbPhoto.setOnClickListener(this);
        rbVideo.setOnClickListener(this);
        rbVoice.setOnClickListener(this);
        rbFanfic.setOnClickListener(this);
        rbFanart.setOnClickListener(this);

        ToolTipHelper.getInstance().show(getActivity(), rbVideo,
                R.string.tutorial_data_title,
                R.string.tutorial_data_desc, R.id.flDataTootipRootView);
        setScrollListener();
        // The tab always starts on PHOTO here, whatever the static field held before.
        selectTab = DATA_FILTER.PHOTO;
        GAHelper.sendEvent("TIME_LINE_TYPE", selectTab.name() + "_DEFAULT", "", 1l);
    }

    public void settingTab() {
        // On the first call both tabs are hidden until the response arrives; later calls only
        // reapply the cached isFanfic. If parsing throws, isHomeTabInit stays false and the next
        // call requests again.
        if(!isHomeTabInit) {
            rbFanfic.setVisibility(View.GONE);
            rbFanart.setVisibility(View.GONE);

            RequestData.get().request(InitUrlHelper.ownboard(getRealActivity().getArtistID()), new RequestDataListener() {
                @Override
                public void OnDownloadComplete(String url, String buff) {
                    try {
                        JSONObject obj = new JSONObject(buff);
                        // A code of exactly 1 enables the two tabs; any other value hides them.
                        isFanfic = obj.getInt("code") == 1;
                        // A null bo_id leaves bo_table at its previous value.
                        if(!obj.isNull("bo_id")) {
                            bo_table = obj.getString("bo_id");
                        }

                        rbFanfic.setVisibility(isFanfic ? View.VISIBLE : View.GONE);
                        rbFanart.setVisibility(isFanfic ? View.VISIBLE : View.GONE);
                        isHomeTabInit = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnThreadEnd() {

                }
            });
        } else {
            rbFanfic.setVisibility(isFanfic ? View.VISIBLE : View.GONE);
            rbFanart.setVisibility(isFanfic ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Upward scroll distance, in dp, that can bring the hidden header back before the list nears
     * the point where it was hidden.
     */
    private final int MOVE_TOP_UI_DELAY_Y_DP = 110;
    private int move_top_ui_delay_y_px = 0;

    private RelativeLayout topUI;
    private int top_ui_height_px = 0;
    /**
     * totalDy sums dy for the current direction and resets when the direction flips; direction is
     * true for upward scrolling.
     */
    private int totalDy  = 0;
    /**
     * Running scroll offset, reset to zero on each downward step that still moves the header, so
     * once the header is fully hidden it counts the distance scrolled since then.
     */
    private int nowScrollPosY  = 0;
    private boolean direction = false;
    public RecyclerView.OnScrollListener scrollListener;

    public void setScrollListener() {
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //0보다 작으면 위로, 0보다 크면 아래로
                nowScrollPosY = nowScrollPosY + dy;

                // Downward step: lowers the margin by dy, clamped at -top_ui_height_px; e.g.
                // margin -100, limit -106, dy 20 gives -120, which is set to -106 instead.
                if(dy > 0) {            //아래로
                    if(direction) {
                        totalDy = 0;
                    }
                    direction = false;
                    totalDy = totalDy + dy;

                    if(viewGetY(topUI) > -top_ui_height_px) {
                        if (viewGetY(topUI) - dy < -top_ui_height_px) {
                            viewSetY(topUI, -top_ui_height_px);
                        } else {
                            viewSetY(topUI, viewGetY(topUI) - dy);
                        }
                        nowScrollPosY = 0;
                    }
                }
                else {                  //위로
                    if(!direction) {
                        totalDy = 0;
                    }
                    direction = true;
                    totalDy = totalDy + dy;

                    // With a 220 px delay, the header returns only while the list is within 220 px
                    // of where it was hidden, or once one upward run exceeds 220 px; the margin
                    // then grows by -dy, clamped at 0.
                    if(nowScrollPosY < move_top_ui_delay_y_px || Math.abs(totalDy) > move_top_ui_delay_y_px) {
                        if(viewGetY(topUI) < 0) {
                            if (viewGetY(topUI) - dy > 0) {
                                viewSetY(topUI, 0);
                            } else {
                                viewSetY(topUI, viewGetY(topUI) - dy);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
    }

    /**
     * Only the web board tabs consume keys; returning false for the others leaves the key to the
     * caller.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(selectTab == DATA_FILTER.FANART || selectTab == DATA_FILTER.FANFIC) {
            return ((Fm_WebBoard)getDataLineFm(selectTab)).onKeyDown(keyCode, event);
        }
        else {
            return false;
        }
    }

    public void showTopUi() {
        viewSetY(topUI, 0);
    }

    /**
     * Position is stored as the top margin, so the view's layout params must be MarginLayoutParams
     * or the cast throws.
     */
    public void viewSetY(View v, int pos) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        layoutParams.topMargin = pos;
        v.setLayoutParams(layoutParams);
    }

    public int viewGetY(View v) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        return layoutParams.topMargin;
    }

    /**
     * The board URLs read bo_table when the fragment is first created; a cached board keeps that
     * URL even if bo_table changes later.
     */
    public FragmentBase getDataLineFm(DATA_FILTER filter) {
        FragmentBase fm = mpDataLine.get(filter);
        if (fm == null) {
            if (filter == DATA_FILTER.PHOTO) {
                fm = FandomAlbumFragment.newHomeInstance();
            }
            else if (filter == DATA_FILTER.VIDEO) {
                fm = Fm_YoutubeBase.newHomeInstance();
            }
            else if(filter == DATA_FILTER.VOICE) {
                fm = Fm_VoiceCollectionMain.newHomeInstance();
            }
            else if(filter == DATA_FILTER.FANFIC) {
                fm = Fm_WebBoard.newHomeInstance("http://v4.starboard.example/fanfic.php?bo_table=" + bo_table);
            }
            else if(filter == DATA_FILTER.FANART) {
                fm = Fm_WebBoard.newHomeInstance("http://v4.starboard.example/fanart.php?bo_table=" + bo_table);
            }
            mpDataLine.put(filter, fm);
        }
        return fm;
    }

    /**
     * Swaps in the current tab's fragment again and logs a "_SELECT" event, then checks the
     * matching radio button so the group shows the same tab.
     */
    public void reload() {
        changePostList(selectTab, selectTab.name() + "_SELECT");
        if (selectTab == DATA_FILTER.PHOTO) {
            rbPhoto.setChecked(true);
        } else if (selectTab == DATA_FILTER.VOICE) {
            rbVoice.setChecked(true);
        } else if (selectTab == DATA_FILTER.VIDEO) {
            rbVideo.setChecked(true);
        } else if (selectTab == DATA_FILTER.FANFIC) {
            rbFanfic.setChecked(true);
        } else if (selectTab == DATA_FILTER.FANART) {
            rbFanart.setChecked(true);
        }
    }

    private boolean isAble = true;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (isAble) {
            DATA_FILTER nowCheck = null;
            if (id == R.id.rbPhoto) {
                nowCheck = DATA_FILTER.PHOTO;
            } else if (id == R.id.rbVideo) {
                nowCheck = DATA_FILTER.VIDEO;
            } else if (id == R.id.rbVoice) {
                nowCheck = DATA_FILTER.VOICE;
            } else if (id == R.id.rbFanfic) {
                nowCheck = DATA_FILTER.FANFIC;
            } else if (id == R.id.rbFanart) {
                nowCheck = DATA_FILTER.FANART;
            }

            // Tapping the tab that is already selected shows the header and, for the three list
            // tabs, scrolls that list back to its first item.
            if(nowCheck != null) {
                if (selectTab == nowCheck) {
                    FragmentBase fm = getDataLineFm(selectTab);
                    if (fm == null) {
                        return;
                    }
                    showTopUi();
                    if (selectTab == DATA_FILTER.PHOTO) {
                        ((FandomAlbumFragment) fm).getRecyclerView().scrollToPosition(0);
                    } else if (selectTab == DATA_FILTER.VIDEO) {
                        ((Fm_YoutubeBase) fm).getRecyclerView().scrollToPosition(0);
                    } else if (selectTab == DATA_FILTER.VOICE) {
                        ((Fm_VoiceCollectionMain) fm).getRecyclerView().scrollToPosition(0);
                    }
                }
            }
            // Switching to another tab goes through changePostList; only PHOTO sends a "_SELECT"
            // event name, the other tabs send their plain name.
            if (id == R.id.rbPhoto && selectTab != DATA_FILTER.PHOTO) {
                changePostList(DATA_FILTER.PHOTO, DATA_FILTER.PHOTO.name() + "_SELECT");
            } else if (id == R.id.rbVideo && selectTab != DATA_FILTER.VIDEO) {
                changePostList(DATA_FILTER.VIDEO, DATA_FILTER.VIDEO.name());
            } else if (id == R.id.rbVoice && selectTab != DATA_FILTER.VOICE) {
                changePostList(DATA_FILTER.VOICE, DATA_FILTER.VOICE.name());
            } else if (id == R.id.rbFanfic && selectTab != DATA_FILTER.FANFIC) {
                changePostList(DATA_FILTER.FANFIC, DATA_FILTER.FANFIC.name());
            } else if (id == R.id.rbFanfic && selectTab == DATA_FILTER.FANFIC) {
                if(!((Fm_WebBoard)getDataLineFm(DATA_FILTER.FANFIC)).nowUrl.startsWith("http://v4.starboard.example/fanfic.php?bo_table=")) {
                    ((Fm_WebBoard) getDataLineFm(DATA_FILTER.FANFIC)).reinit();
                }
            } else if (id == R.id.rbFanart && selectTab != DATA_FILTER.FANART) {
                changePostList(DATA_FILTER.FANART, DATA_FILTER.FANART.name());
            } else if (id == R.id.rbFanart && selectTab == DATA_FILTER.FANART) {
                if(!((Fm_WebBoard)getDataLineFm(DATA_FILTER.FANART)).nowUrl.startsWith("http://v4.starboard.example/fanart.php?bo_table=")) {
                    ((Fm_WebBoard) getDataLineFm(DATA_FILTER.FANART)).reinit();
                }
            }
        }
    }

    /**
     * Does nothing while detached. selectTab is set before the commit, so it already holds the new
     * filter if the transaction throws.
     */
    private void changePostList(DATA_FILTER filter, String eventNameForGa) {
        if(getActivity() != null) {
            try {
                selectTab = filter;
                GAHelper.sendEvent("TIME_LINE_TYPE", eventNameForGa, "", 1l);

                FragmentBase fm =getDataLineFm(filter);
                getChildFragmentManager().beginTransaction().replace(R.id.flHomePost, fm).commit();
                fm.setHasOptionsMenu(true);
            }
            catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Values 0 to 4 follow the order of the tab buttons; value is not read in this class.
     */
    public enum DATA_FILTER {
        PHOTO(0),
        VIDEO(1),
        VOICE(2),
        FANFIC(3),
        FANART(4);

        public int value;

        DATA_FILTER(int value) {
            this.value = value;
        }
    }

    public void tabReselected() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Casts the host activity; it is null while detached, which is why callers such as
     * setMenuVisibility check it first.
     */
    @Override
    public FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity)getActivity();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
