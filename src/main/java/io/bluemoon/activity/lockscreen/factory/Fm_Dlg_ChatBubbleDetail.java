/*
 * Shows a lock-screen chat balloon's settings in a dialog and, in modify mode, lets the user edit
 * them: star profile image, the names used for the user and the star, bubble style, a show toggle
 * and a gender toggle. Edits are written straight into the shared BalloonStyle object, and after
 * most changes the host fragment is asked to refreshMessageBox when it is a Fm_LockThemeCreate.
 * Name edits go through Fm_Dlg_InputName, style picks go through a list dialog, and the profile
 * image goes through PictureSelectActivity started from the host fragment. The complete button
 * hands the style and the host's starProfile to the listener.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.makeramen.FRoundedImageView;

import io.bluemoon.activity.write.pictureselect.PictureSelectActivity;
import io.bluemoon.base.DialogFragmentBase;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.db.dto.LockThemeDTO;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.utils.GlideHelper;

import java.io.File;

/**
 * Dialog whose own click handler serves the editable rows; the complete button gets its own
 * anonymous listener.
 */
public class Fm_Dlg_ChatBubbleDetail extends DialogFragmentBase implements View.OnClickListener {

    /**
     * Receives the edited balloon style and the host's star profile string when complete is
     * pressed in modify mode.
     */
    public interface LockThemeListener {
        void OnResponse(LockThemeDTO.BalloonStyle balloonStyle, String starProfile);
    }

    /**
     * When false, no row listeners are attached and the button only dismisses, so the dialog is
     * read-only.
     */
    boolean isModify;
    /**
     * Host fragment; the code treats it as a Fm_LockThemeCreate when it is one and otherwise casts
     * it to Fm_LockThemeInfo.
     */
    FragmentBase fm;
    LockThemeListener listener;
    /**
     * Mutable and shared: this dialog toggles and overwrites its fields in place, and the same
     * object is handed to Fm_Dlg_InputName.
     */
    LockThemeDTO.BalloonStyle balloonStyle;

    FRoundedImageView ivStarPf;
    TextView callMyName;
    TextView callStarName;
    TextView bubbleStyle;
    Button btnComplete;
    RelativeLayout rlCallStarName;
    RelativeLayout rlCallMyName;
    RelativeLayout rlBubbleStyle;

    FrameLayout flShowBubble;
    FrameLayout flMyGender;

    ImageView ivShowBubble;
    ImageView ivMyGender;

    /**
     * Defaults to modify mode.
     */
    public static Fm_Dlg_ChatBubbleDetail newInstance(FragmentBase fm, LockThemeDTO.BalloonStyle balloonStyle,
                                                      LockThemeListener listener) {
        return newInstance(fm, balloonStyle, listener, true);
    }

    public static Fm_Dlg_ChatBubbleDetail newInstance(FragmentBase fm, LockThemeDTO.BalloonStyle balloonStyle,
                                                      LockThemeListener listener, boolean isModify) {
        Fm_Dlg_ChatBubbleDetail node = new Fm_Dlg_ChatBubbleDetail(fm, balloonStyle, listener, isModify);
        return node;
    }

    /**
     * Leaves every field at its default; the framework needs a public no-argument constructor.
     */
    public Fm_Dlg_ChatBubbleDetail() {
        super();
    }

    @SuppressLint("ValidFragment")
    public Fm_Dlg_ChatBubbleDetail(FragmentBase fm, LockThemeDTO.BalloonStyle balloonStyle,
                                   LockThemeListener listener, boolean isModify) {
        super();
        this.fm = fm;
        this.balloonStyle = balloonStyle;
        this.isModify = isModify;
        this.listener = listener;
        // These fields are not stored in an arguments bundle, so retaining the instance keeps them
        // across configuration changes.
        setRetainInstance(true);
    }

    @SuppressLint("InflateParams")
    @Override
    public android.view.View onCreateView(LayoutInflater inflater,
                                          android.view.ViewGroup container,
                                          Bundle savedInstanceState) {
        // ColorDrawable(0) is fully transparent, so only the inflated layout is drawn;
        // requestFeature must come before the window's content is set, which is why it runs here
        // before the view is returned.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Inflated without a parent, so the root's XML layout params are not applied.
        View view = inflater.inflate(R.layout.fm_dlg_locktheme_chatbubble_detail, null);
        initViews(view);
        return view;
    }

    public void initViews(View v) {
        ivStarPf = (FRoundedImageView) v.findViewById(R.id.ivStarPf);
        callMyName = (TextView) v.findViewById(R.id.callMyName);
        callStarName = (TextView) v.findViewById(R.id.callStarName);
        bubbleStyle = (TextView) v.findViewById(R.id.bubbleStyle);

        btnComplete = (Button) v.findViewById(R.id.btnComplete);
        rlCallStarName = (RelativeLayout) v.findViewById(R.id.rlCallStarName);
        rlCallMyName = (RelativeLayout) v.findViewById(R.id.rlCallMyName);
        rlBubbleStyle = (RelativeLayout) v.findViewById(R.id.rlBubbleStyle);

        flShowBubble = (FrameLayout) v.findViewById(R.id.flShowBubble);
        flMyGender = (FrameLayout) v.findViewById(R.id.flMyGender);

        ivShowBubble = (ImageView) v.findViewById(R.id.ivShowBubble);
        ivMyGender = (ImageView) v.findViewById(R.id.ivMyGender);

        // Views are filled before listeners are attached; setCallMyName reads balloonStyle.gender
        // to pick its default, and showBubble and setGender already refresh the host once here.
        displayStarProfile();
        setBubbleStyle();
        setCallMyName();
        setCallStarName();
        showBubble(balloonStyle.isShow);
        setGender(balloonStyle.gender);

        if (isModify) {
            ivStarPf.setOnClickListener(this);
            rlCallStarName.setOnClickListener(this);
            rlCallMyName.setOnClickListener(this);
            rlBubbleStyle.setOnClickListener(this);
            flShowBubble.setOnClickListener(this);
            flMyGender.setOnClickListener(this);
            btnComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the same balloonStyle that was edited in place, plus starProfile
                        // read by casting fm to Fm_LockThemeCreate.
                        listener.OnResponse(balloonStyle,  ((Fm_LockThemeCreate) fm).starProfile);
                    }
                    dismiss();
                }
            });
        }
        else {
            // Read-only mode relabels the button to OK and just closes.
            btnComplete.setText(getString(R.string.ok));
            btnComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Picks the image source by host type: a Create host gives a starProfile string; an Info host
     * gives a File when isLocal() is true and a URL string otherwise. Each empty, null or missing
     * case falls back to the empty-profile placeholder.
     */
    public void displayStarProfile() {
        if (fm instanceof Fm_LockThemeCreate) {
            // equals is called on starProfile itself, so this path expects it non-null, unlike the
            // URL path below, which checks for null.
            if (!((Fm_LockThemeCreate) fm).starProfile.equals("")) {
                GlideHelper.display(getActivity(), ((Fm_LockThemeCreate) fm).starProfile, ivStarPf);
            } else {
                ivStarPf.setImageResource(R.drawable.icon_profile_img_empty);
            }
        } else {
            if (((Fm_LockThemeInfo) fm).isLocal()) {
                File file = (File)((Fm_LockThemeInfo) fm).getStarProfile();
                if (file != null && file.exists()) {
                    GlideHelper.display(getActivity(), file, ivStarPf);
                } else {
                    ivStarPf.setImageResource(R.drawable.icon_profile_img_empty);
                }
            }
            else {
                String url = (String)((Fm_LockThemeInfo) fm).getStarProfile();
                if (url != null && !url.equals("")) {
                    GlideHelper.display(getActivity(), (String)url, ivStarPf);
                } else {
                    ivStarPf.setImageResource(R.drawable.icon_profile_img_empty);
                }
            }
        }
    }

    private void setBubbleStyle() {
        // type is used directly as an array index, so it must lie within arrMsgStyleStrId; type 2
        // shows the third string.
        bubbleStyle.setText(LockScreenHelper.arrMsgStyleStrId[balloonStyle.type]);
    }

    private void setCallMyName() {
        // An empty name is replaced by a default chosen by gender (true gives the man default),
        // and it is written back into balloonStyle so the listener also receives it.
        if (balloonStyle.callMyName.equals("")) {
            if (balloonStyle.gender) balloonStyle.callMyName = getActivity().getString(R.string.lsDefaultManName);
            else balloonStyle.callMyName = getActivity().getString(R.string.lsDefaultWomanName);
        }
        callMyName.setText(balloonStyle.callMyName);
    }

    private void setCallStarName() {
        if (balloonStyle.callStarName.equals("")) {
            balloonStyle.callStarName = getActivity().getString(R.string.starName);
        }
        callStarName.setText(balloonStyle.callStarName);
    }

    @Override
    public void onClick(View v) {
        // Reached only in modify mode, since these views get this listener only then.
        int vId = v.getId();
        if (vId == R.id.rlCallMyName) {
            showInputNameDlg(Fm_Dlg_InputName.InputType.My, new Fm_Dlg_InputName.InputNameClickListener() {
                @Override
                public void OnClick_Complete(Fm_Dlg_InputName dlg) {
                    // After the input dialog completes, the host is refreshed and the label
                    // re-reads callMyName from the balloonStyle that dialog was given; cancel
                    // changes nothing.
                    if (fm instanceof Fm_LockThemeCreate) {
                        ((Fm_LockThemeCreate) fm).refreshMessageBox();
                    }
                    setCallMyName();
                }

                @Override
                public void OnClick_Cancel(Fm_Dlg_InputName dlg) {

                }
            });
        } else if (vId == R.id.rlCallStarName) {
            showInputNameDlg(Fm_Dlg_InputName.InputType.Star, new Fm_Dlg_InputName.InputNameClickListener() {
                @Override
                public void OnClick_Complete(Fm_Dlg_InputName dlg) {
                    // Same flow for the star's name, re-read from callStarName.
                    if (fm instanceof Fm_LockThemeCreate) {
                        ((Fm_LockThemeCreate) fm).refreshMessageBox();
                    }
                    setCallStarName();
                }

                @Override
                public void OnClick_Cancel(Fm_Dlg_InputName dlg) {

                }
            });
        } else if (vId == R.id.rlBubbleStyle) {
            showBubbleStyleDlg();
        } else if (vId == R.id.ivStarPf) {
            showStarProfile();
        } else if (vId == R.id.flShowBubble) {
            // Flips the flag, then redraws the switch, which also refreshes the host.
            balloonStyle.isShow = !balloonStyle.isShow;
            showBubble(balloonStyle.isShow);
        } else if (vId == R.id.flMyGender) {
            balloonStyle.gender = !balloonStyle.gender;
            setGender(balloonStyle.gender);
        }
    }

    /**
     * On: yellow background with the knob on the right; off: gray with the knob on the left.
     */
    private void showBubble(boolean isShow) {
        if (isShow) {
            flShowBubble.setBackgroundResource(R.drawable.bg_lock_pop_yellow);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivShowBubble.getLayoutParams();
            lp.gravity = Gravity.RIGHT;
            ivShowBubble.setLayoutParams(lp);
        } else {
            flShowBubble.setBackgroundResource(R.drawable.bg_lock_pop_gray);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivShowBubble.getLayoutParams();
            lp.gravity = Gravity.LEFT;
            ivShowBubble.setLayoutParams(lp);
        }
        if (fm instanceof Fm_LockThemeCreate) {
            ((Fm_LockThemeCreate) fm).refreshMessageBox();
        }
    }

    /**
     * The orientation is the reverse of showBubble: true puts the knob on the left, false on the
     * right.
     */
    private void setGender(boolean gender) {
        if (gender) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivMyGender.getLayoutParams();
            lp.gravity = Gravity.LEFT;
            ivMyGender.setLayoutParams(lp);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivMyGender.getLayoutParams();
            lp.gravity = Gravity.RIGHT;
            ivMyGender.setLayoutParams(lp);
        }
        if (fm instanceof Fm_LockThemeCreate) {
            ((Fm_LockThemeCreate) fm).refreshMessageBox();
        }
    }

    /**
     * Both branches differ only in InputType; the dialog is shown on the activity's fragment
     * manager with an empty tag.
     */
    private void showInputNameDlg(Fm_Dlg_InputName.InputType inputType, Fm_Dlg_InputName.InputNameClickListener listener) {
        if (inputType == Fm_Dlg_InputName.InputType.My) {
            Fm_Dlg_InputName fm_Dlg_InputMyName = Fm_Dlg_InputName.newInstance(balloonStyle,
                    Fm_Dlg_InputName.InputType.My);
            fm_Dlg_InputMyName.setOnClickListener(listener);
            fm_Dlg_InputMyName.show(getActivity().getSupportFragmentManager(), "");
        } else {
            Fm_Dlg_InputName fm_Dlg_InputStarName = Fm_Dlg_InputName.newInstance(balloonStyle,
                    Fm_Dlg_InputName.InputType.Star);
            fm_Dlg_InputStarName.setOnClickListener(listener);
            fm_Dlg_InputStarName.show(getActivity().getSupportFragmentManager(), "");
        }
    }

    private void showBubbleStyleDlg() {
        // The current type marks the highlighted row; the clicked rawPosition becomes the new type
        // directly, so the list order must match arrMsgStyleStrId. Clicking row 1 sets type 1 and
        // the label to arrMsgStyleStrId[1].
        final int useItemPos = balloonStyle.type;

        final AdapMsgStyle adapMsgStyle = new AdapMsgStyle(getActivity(), useItemPos);

        new Fm_Dlg_Listview.Builder(getActivity(), 0)
                .setAdapter(adapMsgStyle)
                .setDlgOnItemClickListener(new Fm_Dlg_Listview.DlgOnItemClickListener() {
                    @Override
                    public void onDlgLvItemClick(AdapterView<?> parent, View v, int rawPosition, long id, DialogFragment dialogFragment) {
                        // Updates the adapter's marked row, stores the type, refreshes the host,
                        // updates the label, then closes only the list dialog.
                        adapMsgStyle.setUseItemPos(rawPosition);
                        balloonStyle.type = rawPosition;
                        if (fm instanceof Fm_LockThemeCreate) {
                            ((Fm_LockThemeCreate) fm).refreshMessageBox();
                        }
                        setBubbleStyle();
                        dialogFragment.dismiss();
                    }
                })
                .build()
                .show(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * Opens the picture picker for a single image, with the artist ID and fandom info taken from
     * the host's activity, which must be a FandomBaseActivity.
     */
    private void showStarProfile() {
        Intent intent = new Intent(getActivity(), PictureSelectActivity.class);
        intent.putExtra("artistID", ((FandomBaseActivity) fm.getActivity()).getArtistID());
        intent.putExtra("FandomInfoBaseDTO", ((FandomBaseActivity) fm.getActivity()).getFandomInfoBaseDTO());
        intent.putExtra("multiSelect", false);
        // Started from the host fragment, so the result is delivered to fm's onActivityResult, not
        // to this dialog.
        fm.startActivityForResult(intent, 121);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
