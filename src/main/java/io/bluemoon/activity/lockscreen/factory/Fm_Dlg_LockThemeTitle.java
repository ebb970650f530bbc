/*
 * A dialog that previews a lock theme with a title field and one action button whose label depends
 * on mode. In mode 0 the preview uses this device's current lock-screen image files; in other
 * modes it uses the first filenames in the DTO's image lists and its profile URL. To draw the
 * message bubble and clock with the theme's styles, the theme is briefly installed as the current
 * lock theme through LockThemeHelper, the views are styled, and the stored current theme is
 * reloaded. The button passes the trimmed title to the listener and does not dismiss the dialog
 * itself.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.makeramen.FRoundedImageView;

import io.bluemoon.base.DialogFragmentBase;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.db.dto.LockThemeDTO;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.LanguageCode;
import io.bluemoon.utils.LocaleUtil;

import java.io.File;
import java.util.ArrayList;

public class Fm_Dlg_LockThemeTitle extends DialogFragmentBase {
    /**
     * Chooses the button label (values 0 to 4). Values 2 to 4 hide the title field, and 0 switches
     * image loading to local File objects.
     */
    int mode;

    public interface TitleListener {
        void OnResponse(Fm_Dlg_LockThemeTitle dialog, String title);
    }

    TitleListener listener;
    FragmentBase fm;

    LockThemeDTO data;

    /**
     * Builds a fresh LockThemeDTO from the separate parts. initViews calls data.title.equals, so
     * the new object's title must not be null.
     */
    public static Fm_Dlg_LockThemeTitle newInstance(FragmentBase fm, int mode, TitleListener listener,
                                                    String starProfile, LockThemeDTO.BalloonStyle balloonStyle, LockThemeDTO.ClockStyle clockStyle,
                                                    ArrayList<LockThemeDTO.ImageStyle> bgImages,
                                                    ArrayList<LockThemeDTO.ImageStyle> buttonImages) {
        Fm_Dlg_LockThemeTitle node = new Fm_Dlg_LockThemeTitle();
        node.mode = mode;
        node.fm = fm;
        node.listener = listener;
        node.data = new LockThemeDTO();
        node.data.starProfile = starProfile;
        node.data.balloonStyle = balloonStyle;
        node.data.clockStyle = clockStyle;
        node.data.bgImages = bgImages;
        node.data.buttonImages = buttonImages;

        return node;
    }

    /**
     * Uses the given DTO object as is. It is the object installed as the current theme during
     * preview.
     */
    public static Fm_Dlg_LockThemeTitle newInstance(FragmentBase fm, int mode, TitleListener listener,
                                                    LockThemeDTO data) {
        Fm_Dlg_LockThemeTitle node = new Fm_Dlg_LockThemeTitle();
        node.mode = mode;
        node.fm = fm;
        node.listener = listener;
        node.data = data;

        return node;
    }

    EditText etTitle;
    public Button btnComplete;
    Button btnSetting;
    Button btnRemove;
    ImageView btnModifyTitle;

    FRoundedImageView flLsBG;
    FRoundedImageView ivLsPivot;
    FrameLayout vLsBgEmpty;

    TextView tvTitle;

    LinearLayout llTime;
    TextView tvTime;
    TextView tvDate;

    RelativeLayout rlMessage;
    FrameLayout flStarPf;
    FRoundedImageView ivStarPf;

    TextView tvStarName;

    TextView tvMessage;
    TextView tvDownload;

    ImageView ivGoFandom;
    ImageView ivUnlock;

    @SuppressLint("InflateParams")
    @Override
    public android.view.View onCreateView(LayoutInflater inflater,
                                          android.view.ViewGroup container,
                                          Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.fm_dlg__lock_theme_title, null);
        initViews(view);
        return view;
    }

    public void initViews(View v) {
        etTitle = (EditText) v.findViewById(R.id.etTitle);
        btnComplete = (Button) v.findViewById(R.id.btnComplete);

        btnSetting = (Button) v.findViewById(R.id.btnSetting);
        btnRemove = (Button) v.findViewById(R.id.btnRemove);
        btnModifyTitle = (ImageView) v.findViewById(R.id.btnModifyTitle);

        flLsBG = (FRoundedImageView) v.findViewById(R.id.flLsBG);
        ivLsPivot = (FRoundedImageView) v.findViewById(R.id.ivLsPivot);
        vLsBgEmpty = (FrameLayout) v.findViewById(R.id.vLsBgEmpty);

        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        ivGoFandom = (ImageView) v.findViewById(R.id.ivGoFandom);
        ivUnlock = (ImageView) v.findViewById(R.id.ivUnlock);

        llTime = (LinearLayout) v.findViewById(R.id.llTime);
        tvTime = (TextView) v.findViewById(R.id.tvTime);
        tvDate = (TextView) v.findViewById(R.id.tvDate);
        rlMessage = (RelativeLayout) v.findViewById(R.id.rlMessage);
        flStarPf = (FrameLayout) v.findViewById(R.id.flStarPf);
        ivStarPf = (FRoundedImageView) v.findViewById(R.id.ivStarPf);
        tvStarName = (TextView) v.findViewById(R.id.tvStarName);
        tvMessage = (TextView) v.findViewById(R.id.tvMessage);
        tvDownload = (TextView) v.findViewById(R.id.tvDownload);

        // A mode outside 0 to 4 keeps whatever label the layout defines.
        switch (mode) {
            case 0:
                btnComplete.setText(getString(R.string.locktheme_create_2));
                break;
            case 1:
                btnComplete.setText(getString(R.string.locktheme_download));
                break;
            case 2:
                btnComplete.setText(getString(R.string.authorization));
                break;
            case 3:
                btnComplete.setText(getString(R.string.wait_auth));
                break;
            case 4:
                btnComplete.setText(getString(R.string.removed));
                break;
        }

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is called without a null check, so it must be supplied through
                // newInstance. Closing the dialog is left to the listener.
                listener.OnResponse(Fm_Dlg_LockThemeTitle.this, etTitle.getText().toString().trim());
            }
        });

        // These controls are hidden in every mode of this dialog.
        btnSetting.setVisibility(View.GONE);
        btnRemove.setVisibility(View.GONE);
        btnModifyTitle.setVisibility(View.GONE);

        tvDownload.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);

        // Copies an existing title into the field. An empty title leaves the field as the layout
        // set it.
        if (!data.title.equals("")) {
            etTitle.setText("");
            etTitle.append(data.title);
        }

        // Temporarily apply this theme so the preview renders with its styles, then reload the current one
        LockThemeHelper.getInstance().changeCurrLockTheme(fm.getActivity(), data);
        // setBGandPivot and setMessageAndClock must run between these two calls, because
        // LockScreenHelper reads styles from the current theme, which here is data.
        setBGandPivot();
        setMessageAndClock();
        LockThemeHelper.getInstance().getCurrLockTheme(fm.getActivity(), true);

        // An empty star name falls back to the generic string.
        if (data.balloonStyle.callStarName.equals("")) {
            tvStarName.setText(fm.getActivity().getString(R.string.starName));
        }
        else tvStarName.setText(data.balloonStyle.callStarName);

        if (mode == 2 || mode == 3 || mode == 4) {
            etTitle.setVisibility(View.GONE);
        }
    }

    /**
     * In mode 0, bg and pivot hold File objects from the local store at index 0; in other modes
     * they hold the first filename strings. The later casts depend on that same mode split. A null
     * or empty list leaves its value null, which leads to the empty-background view or the default
     * pivot image.
     */
    private void setBGandPivot() {
        Object bg = null;
        Object pivot = null;

        if (mode == 0) {
            bg = LockScreenHelper.getImgFile(fm.getActivity(), LockScreenImgDTO.LsImgType.BG, 0);
            pivot = LockScreenHelper.getImgFile(fm.getActivity(), LockScreenImgDTO.LsImgType.Pivot, 0);

            LockScreenHelper.refreshStarProfile(fm.getActivity(), ivStarPf);
        } else {
            String strBG = null;
            String strPivot = null;

            if (data.bgImages != null && data.bgImages.size() > 0) {
                strBG = data.bgImages.get(0).filename;
            }
            if (data.buttonImages != null && data.buttonImages.size() > 0) {
                strPivot = data.buttonImages.get(0).filename;
            }
            if (data.starProfile != null && !data.starProfile.equals("")) {
                GlideHelper.display(fm.getActivity(), data.starProfile, ivStarPf);
            } else {
                ivStarPf.setImageResource(R.drawable.icon_profile_img_empty);
            }

            bg = strBG;
            pivot = strPivot;
        }

        if (bg != null) {
            flLsBG.setVisibility(View.VISIBLE);
            vLsBgEmpty.setVisibility(View.GONE);

            if (mode == 0) {
                GlideHelper.display(fm.getActivity(), (File) bg, flLsBG);
            }
            else {
                GlideHelper.display(fm.getActivity(), (String) bg, flLsBG);
            }
        } else {
            flLsBG.setVisibility(View.INVISIBLE);
            vLsBgEmpty.setVisibility(View.VISIBLE);

            TextView tvEmpty = (TextView) vLsBgEmpty.findViewById(R.id.tvEmpty);
            // 20 dp is converted to pixels so the empty-background hint has the same padding at
            // any screen density.
            int padding = (int)DimUtil.getPxByDp(fm.getActivity(), 20.0F);
            tvEmpty.setPadding(padding, padding, padding, padding);
        }

        if (pivot != null) {
            if (mode == 0) {
                GlideHelper.display(fm.getActivity(), (File) pivot, ivLsPivot);
            }
            else {
                GlideHelper.display(fm.getActivity(), (String) pivot, ivLsPivot);
            }
        } else {
            ivLsPivot.setImageResource(R.drawable.fandom_bi);
        }
    }

    private void setMessageAndClock() {
        // Bubble style, clock font and clock location are all read from the theme installed in
        // initViews.
        LockScreenHelper.setMessageStyle(fm.getActivity(), rlMessage, flStarPf, tvStarName, tvMessage, LockScreenHelper.BubbleType.Lock, true);
        LockScreenHelper.setClockFont(fm.getActivity(), tvTime, tvDate, true);
        LockScreenHelper.setClockLocation(fm.getActivity(), llTime, false);

        // When the bubble is hidden, the whole profile frame is removed; otherwise a stock message
        // is shown as sample text.
        boolean isShowBubble = LockScreenHelper.getShowBubble(fm.getActivity());
        if (!isShowBubble) flStarPf.setVisibility(View.GONE);
        else {
            flStarPf.setVisibility(View.VISIBLE);
            tvMessage.setText(fm.getString(R.string.basic_message));
        }

        // Time uses a 12-hour pattern without an AM/PM marker, for example 9:05. Korean locales
        // get a Korean month-day-weekday date, and others get abbreviated weekday, two-digit day
        // and abbreviated month.
        tvTime.setText(DateUtil.getToday("h:mm"));
        if (LocaleUtil.getLanguageCode() == LanguageCode.ko) {
            tvDate.setText(DateUtil.getToday("M월 dd일 E요일"));
        } else {
            tvDate.setText(DateUtil.getToday("EEE, dd MMM"));
        }
    }
}
