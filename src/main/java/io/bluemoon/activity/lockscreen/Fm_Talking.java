/*
 * Drives a lock screen page that pages through the current lock theme's background images and
 * shows a clock and a star message bubble. It offers two drag targets: one opens a menu dialog and
 * the other finishes the activity to unlock. initViews binds the views and styles the bubble and
 * clock. onActivityCreated then fills the background pager, or, when the theme has no background
 * images, shows a tappable empty view that opens the theme factory. A timer started in onResume
 * and cancelled in onPause redraws the time and date each second, while paging, bubble taps and
 * touches update the message bubble.
 */
package io.bluemoon.activity.lockscreen;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.lockscreen.factory.LockScreenFactoryActivity;
import io.bluemoon.activity.lockscreen.factory.LockScreenHelper;
import io.bluemoon.activity.lockscreen.factory.LockThemeHelper;
import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.db.dto.LockThemeDTO;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DimUtil;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Fm_Talking extends Fm_LockscreenBase implements View.OnClickListener {
    /**
     * Background entries built from the theme in onActivityCreated; its size decides between the
     * pager and the empty view.
     */
    private ArrayList<LockScreenImgDTO> arrayList = new ArrayList<>();

    /**
     * A new Timer is created on each resume and cancelled on pause, so one clock timer runs per
     * resume-pause cycle.
     */
    private Timer timer;


    private ImageView ivGoFandom;
    private ImageView ivUnlock;
    private RelativeLayout rlMessage;
    private FrameLayout flStarPf;
    private TextView tvStarName;
    private TextView tvMessage;

    protected TextView tvTime;
    protected TextView tvDate;

    /**
     * Empty-state view, hidden in initViews and shown by onActivityCreated only when no background
     * images were found.
     */
    View vEmpty;

    public Fm_Talking() {
        super(R.layout.fm_ls_talking);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // LockScreen theme background image
        LockThemeDTO data = LockThemeHelper.getInstance().getCurrLockTheme(getActivity());
        // A null theme leaves the list empty and falls through to the empty-state branch.
        if (data != null) {
            for (LockThemeDTO.ImageStyle img : data.getImages(LockScreenImgDTO.LsImgType.BG))
                arrayList.add(new LockScreenImgDTO(LockScreenImgDTO.LsImgType.BG, img.filename));
        }

        if (arrayList.size() > 0) {
            flLsBG.setVisibility(View.VISIBLE);
            vpLsBG.setAdapter(new LsBgAdapter(getActivity(), arrayList));
            // Starts at 50000 plus a random index below the image count, so with 3 images the
            // first position is 50000, 50001 or 50002 and the starting page varies per launch.
            vpLsBG.setCurrentItem(50000 + new Random().nextInt(arrayList.size()));
            vpLsBG.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Each page change re-runs refreshMessageBox, so the bubble is updated along
                    // with the background.
                    refreshMessageBox();
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        } else {
            flLsBG.setVisibility(View.GONE);
            vEmpty.setVisibility(View.VISIBLE);
            // tvEmpty is styled as a button here and wired to onClick, which opens the theme
            // factory and closes the lock screen.
            TextView tvEmpty = (TextView) vEmpty.findViewById(R.id.tvEmpty);
            tvEmpty.setBackgroundResource(R.drawable.but_press_w_stroke);
            int _20dp = (int) DimUtil.getPxByDp(getActivity(), 20);
            tvEmpty.setPadding(_20dp, _20dp, _20dp, _20dp);
            tvEmpty.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Daemon timer that prints the time and date at once and then every 1000 ms; the null
        // check skips ticks before the views are bound.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (tvTime != null && tvDate != null)
                    LockScreenHelper.printTimeDate(getActivity(), tvTime, tvDate);
            }
        }, 0, 1000);
    }

    @Override
    public ArrayList<Dest> getDestList() {
        // Drag & Drop1 action
        int destSize = 70;
        Dest goFandom = new Dest((int) DimUtil.getPxByDp(getActivity(), destSize),
                ivGoFandom, R.drawable.icon_ls_menu, R.drawable.icon_ls_menu_hover,
                false,
                AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_left_up),
                new Runnable() {
                    @Override
                    public void run() {
                        showMenu();
                    }
                });

        // Drag & Drop2 action
        Dest unLock = new Dest((int) DimUtil.getPxByDp(getActivity(), destSize),
                ivUnlock, R.drawable.icon_ls_lock, R.drawable.icon_ls_lock_hover,
                false,
                AnimationUtils.loadAnimation(getActivity(), R.anim.anim_appear_right_up),
                new Runnable() {
                    @Override
                    public void run() {
                        // Dropping on the unlock target finishes the host activity, which
                        // dismisses the lock screen.
                        getActivity().finish();
                    }
                });

        ArrayList<Dest> arrDest = new ArrayList<>();
        arrDest.add(goFandom);
        arrDest.add(unLock);
        return arrDest;
    }

    @Override
    public void onPause() {
        // Cancelling and purging stops the ticks while paused; onResume builds a new Timer because
        // a cancelled Timer cannot schedule again.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        super.onPause();
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        super.initViews(inflater, v);

        vEmpty = v.findViewById(R.id.vLsBgEmpty);
        // Hidden by default; onActivityCreated reads vEmpty, so this lookup must have run first.
        vEmpty.setVisibility(View.GONE);

        ivGoFandom = (ImageView) v.findViewById(R.id.ivGoFandom);
        ivUnlock = (ImageView) v.findViewById(R.id.ivUnlock);
        rlMessage = (RelativeLayout) v.findViewById(R.id.rlMessage);
        flStarPf = (FrameLayout) v.findViewById(R.id.flStarPf);
        tvStarName = (TextView) v.findViewById(R.id.tvStarName);
        tvMessage = (TextView) v.findViewById(R.id.tvMessage);

        rlMessage.setOnClickListener(this);

        // Time / Date
        LinearLayout llTime = (LinearLayout) v.findViewById(R.id.llTime);
        tvTime = (TextView) v.findViewById(R.id.tvTime);
        tvDate = (TextView) v.findViewById(R.id.tvDate);

        // UI
        ImageView ivStarPf = (ImageView) v.findViewById(R.id.ivStarPf);

        LockScreenHelper.refreshStarProfile(getActivity(), ivStarPf);
        LockScreenHelper.setMessageStyle(getActivity(), rlMessage, flStarPf, tvStarName, tvMessage, LockScreenHelper.BubbleType.Lock);
        LockScreenHelper.setClockFont(getActivity(), tvTime, tvDate, true);
        LockScreenHelper.setClockLocation(getActivity(), llTime, false);
        // Fills the bubble only after its views have been found and styled above.
        refreshMessageBox();
    }

    private void showMenu() {
        // The host activity must implement Fm_Dlg_Listview.DlgOnItemClickListener, otherwise this
        // cast throws ClassCastException.
        new Fm_Dlg_Listview.Builder(getActivity(), 0)
                .setAdapter(new AdapMenu(getActivity()))
                .setDlgOnItemClickListener((Fm_Dlg_Listview.DlgOnItemClickListener) getActivity())
                .build()
                .show(getActivity().getSupportFragmentManager(), "listView");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlMessage) {
            refreshMessageBox();
        } else if (id == R.id.tvEmpty) {
            CommonUtil.startActivity(getActivity(), LockScreenFactoryActivity.class);
            // Finishing after the launch leaves only the factory screen open.
            getActivity().finish();
        }
    }

    protected void refreshMessageBox() {
        boolean isShowBubble = LockScreenHelper.getShowBubble(getActivity());
        // When bubbles are turned off, only flStarPf is hidden and no message is loaded.
        if (isShowBubble) {
            LockScreenHelper.refreshMessageBox(getActivity(), isShowBubble, tvStarName, tvMessage, false);
        } else {
            flStarPf.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the message bubble while a finger is down and restores it on release; other
        // actions leave it as it is, and every event still goes to the base handler.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rlMessage.setVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_UP:
                rlMessage.setVisibility(View.VISIBLE);
                break;
        }

        return super.onTouch(v, event);
    }
}
