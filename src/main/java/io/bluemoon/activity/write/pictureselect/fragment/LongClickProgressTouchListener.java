/*
 * Animates a progress bar while a finger is held on a view, as a visual countdown to a long press.
 * On ACTION_DOWN, a ValueAnimator from 0 to 100 starts, lasting the system long-press timeout, and
 * each update copies its value into the bar. Moving beyond the touch slop, lifting or cancelling
 * stops the animator. Both the end and cancel callbacks reset the bar to 0 and hide it. The bar
 * becomes visible only once the value reaches 30, so short taps do not flash it.
 */
package io.bluemoon.activity.write.pictureselect.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LongClickProgressTouchListener implements Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener, View.OnTouchListener {
    private ProgressBar progressBar;
    private ValueAnimator valueAnimator;

    public LongClickProgressTouchListener(Context context, ProgressBar progressBar) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.progressBar = progressBar;
        // The range 0 to 100 matches ProgressBar's default maximum, so each animated value can be
        // set directly as progress.
        valueAnimator = ValueAnimator.ofFloat(0, 100);
        valueAnimator.setDuration(ViewConfiguration.getLongPressTimeout());
        valueAnimator.addListener(this);
        valueAnimator.addUpdateListener(this);
    }

    private int mTouchSlop;
    private boolean mHasPerformedLongPress;
    private float mLastMotionX;
    private float mLastMotionY;

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        Log.d(getClass().getName(), "" + paramMotionEvent.getAction());
        switch (paramMotionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = paramMotionEvent.getX();
                mLastMotionY = paramMotionEvent.getY();
                mHasPerformedLongPress = false;

                valueAnimator.start();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!mHasPerformedLongPress) {
                    valueAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = paramMotionEvent.getX();
                float y = paramMotionEvent.getY();
                int deltaX = (int) (mLastMotionX - x);
                int deltaY = (int) (mLastMotionY - y);
                // Deltas are truncated to int before the comparison, and the test is strictly
                // greater. For example, with a slop of 8, a move of 8.9 pixels becomes 8 and does
                // not count as moved.
                boolean moved = (Math.abs(deltaX) > mTouchSlop) || (Math.abs(deltaY) > mTouchSlop);
                if (moved) {
                    if (!mHasPerformedLongPress) {
                        valueAnimator.cancel();
                    }
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click and long-click
        // handling still runs.
        return false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (progressBar != null) {
            float animatedValue = (Float) animation.getAnimatedValue();
            progressBar.setProgress((int) animatedValue);
            // The threshold is in animated units out of 100, not in time. Once shown, the bar
            // stays visible until the animation ends or is cancelled.
            if (animatedValue >= 30) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

}
