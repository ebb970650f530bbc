/*
 * Shows one tooltip at a time over Android views and queues further requests so each appears after
 * the previous one goes away. A public show overload builds a ToolTipPlan holding the target, text
 * and optional root view id, then filters it by a two-second throttle, an API level check,
 * Check.isFirst on its key and a duplicate-title check before queuing it and calling execute_show.
 * execute_show polls plans until one draws and makes it running. That plan's click, detach and
 * layout-change listeners clear running and call execute_show again to advance the queue.
 */
package io.bluemoon.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.daltator.fandomMainLibrary.R;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;

import io.bluemoon.utils.Check;

import java.util.LinkedList;
import java.util.Queue;

public class ToolTipHelper {
  private static ToolTipHelper _instance;

  /**
   * Creates the shared instance on first call, checking again inside the class lock so two threads
   * that both pass the outer null check build only one.
   */
  public static ToolTipHelper getInstance() {
    if (_instance == null) {
      synchronized (ToolTipHelper.class) {
        if (_instance == null) {
          _instance = new ToolTipHelper();
        }
      }
    }
    return _instance;
  }

  /**
   * Id used to find or tag the activity-wide tooltip container, so getToolTipRelativeLayout and
   * isShowing reuse one layout instead of adding another.
   */
  private static final int TOOLTIP_ID = R.id.toolTipRelativeLayout;
  /**
   * Epoch milliseconds of the last request that passed the throttle; it is stamped even when the
   * plan is later rejected, and throttled calls don't move it.
   */
  public long lastShow = 0;
  /**
   * FIFO of plans waiting to be drawn; canBeAdded keeps titles unique across the queue and the
   * running plan.
   */
  private Queue<ToolTipPlan> queue;
  /**
   * Plan last drawn, or null; set only by execute_show after a successful draw and cleared by that
   * plan's listeners.
   */
  private ToolTipPlan running;
  
  public ToolTipHelper() {
    queue = new LinkedList<ToolTipPlan>();
  }

  /**
   * Every public overload passes showOnceIfClicked=true; -1 as root id means no custom root, so
   * the tooltip goes into the content-view container.
   */
  public void show(Activity current, int targetId, int titleResId, int descResId) {
    show(current, null, targetId, null, titleResId, descResId, true, -1);
  }

  /**
   * View overloads keep the view itself, so draw uses it directly instead of looking it up by id.
   */
  public void show(Activity current, View targetView, int titleResId, int descResId) {
    show(current, null, targetView.getId(), targetView, titleResId, descResId, true, -1);
  }

  public void show(Activity current, int targetId, int titleResId, int descResId, int toolTipRootViewId) {
    show(current, null, targetId, null, titleResId, descResId, true, toolTipRootViewId);
  }

  public void show(Activity current, View targetView, int titleResId, int descResId, int toolTipRootViewId) {
    show(current, null, targetView.getId(), targetView, titleResId, descResId, true, toolTipRootViewId);
  }

  public void show(Activity current, Fragment fg, View targetView, int titleResId, int descResId, int toolTipRootViewId) {
    show(current, fg, targetView.getId(), targetView, titleResId, descResId, true, toolTipRootViewId);
  }

  private void show(Activity current, Fragment fg, int targetId, View targetView, int titleResId, int descResId, boolean showOnceIfClicked, int toolTipRootViewId) {
    long now = System.currentTimeMillis();
    // Example: accepted at 10000 ms, a call at 11500 returns here, while one at 12000 passes
    // because the difference is not below 2000.
    if (now - lastShow < 2000) {
      return;
    }
    lastShow = now;
    // On API 15 and below the request is ignored after lastShow has already been stamped.
    if (Build.VERSION.SDK_INT > 15) {
      ToolTipPlan plan = new ToolTipPlan(current, targetId, targetView, titleResId, descResId, showOnceIfClicked, toolTipRootViewId);
      // A null key means no Activity was given. The click listener in draw passes this same key to
      // Check.setFirstRun.
      if (plan.checkKey == null || Check.isFirst(plan.checkKey) == false) {
        return;
      }
      // Duplicates are not queued, but execute_show still runs so a waiting plan can appear if
      // nothing is on screen.
      if (canBeAdded(plan)) {
        queue.offer(plan);
      }
      execute_show(current, fg);
    }
  }

  /**
   * Does nothing while the running plan still finds a ToolTipView on screen. Otherwise it polls
   * plans, recursing past any whose draw returns false, until one draws or the queue empties.
   */
  private void execute_show(Activity current, Fragment fg) {
    if (isShowing(current, fg)) {
      return;
    } else {
      if (queue.isEmpty()) {
        return;
      } else {
        ToolTipPlan plan = queue.poll();
        if (plan != null) {
          if (!plan.draw(current, fg)) {
            execute_show(current, fg);
          } else {
            running = plan;
          }
        }
      }
    }
  }
  
  private boolean isShowing(Activity current, Fragment fg) {
    if (running == null) {
      return false;
    }
    return running.isShowing(current, fg);
  }
  
  /**
   * Casts the content view to ViewGroup and adds a new container tagged with TOOLTIP_ID on first
   * use, so later calls find the same one.
   */
  private ToolTipRelativeLayout getToolTipRelativeLayout(Activity current) {
    View vRoot = current.findViewById(android.R.id.content);
    ToolTipRelativeLayout toolTipRelativeLayout = (ToolTipRelativeLayout) vRoot.findViewById(TOOLTIP_ID);
    if (toolTipRelativeLayout == null) {
      toolTipRelativeLayout = new ToolTipRelativeLayout(current);
      toolTipRelativeLayout.setId(TOOLTIP_ID);
      ((ViewGroup) vRoot).addView(toolTipRelativeLayout);
    }
    return toolTipRelativeLayout;
  }

  /**
   * Walks up from targetView's parent, testing whether each ancestor has the root id or contains a
   * descendant with it, and stops at the first hit. A fresh container is added to that root on
   * every call. Returns null for a negative id or no match, and draw then falls back to the
   * content container.
   */
  private ToolTipRelativeLayout attatchToolTipRelativeLayout(Activity current, View targetView, int toolTipRootViewId) {
    ToolTipRelativeLayout toolTipRelativeLayout = null;
    if (toolTipRootViewId >= 0) {
      ViewParent parent = targetView.getParent();
      View toolTipRootView = null;
      while (parent != null && toolTipRootView == null) {
        if (parent instanceof View) {
          View vParent = (View) parent;
          if (vParent.getId() == toolTipRootViewId) {
            toolTipRootView = vParent;
          } else {
            toolTipRootView = vParent.findViewById(toolTipRootViewId);
          }
        }
        parent = parent.getParent();
      }
      if (toolTipRootView != null) {
        toolTipRelativeLayout = new ToolTipRelativeLayout(current);
        ((ViewGroup) toolTipRootView).addView(toolTipRelativeLayout);
      }
    }
    return toolTipRelativeLayout;
  }

  /**
   * Compares titleResId only: two requests with the same title but different description or target
   * collapse to the first.
   */
  private boolean canBeAdded(ToolTipPlan plan) {
    if (running != null && running.titleResId == plan.titleResId) {
      return false;
    }
    for (ToolTipPlan _plan : queue) {
      if (_plan.titleResId == plan.titleResId) {
        return false;
      }
    }
    return true;
  }

  /**
   * Drops waiting plans only; running and lastShow are left as they are.
   */
  public void resetQueue() {
    queue.clear();
  }

  /**
   * One tooltip request plus, after draw, the container and view it was shown in, which its
   * listeners use to remove it.
   */
  private class ToolTipPlan {
    int targetId;
    View target;
    int titleResId;
    int descResId;
    boolean showOnceIfClicked;
    int toolTipRootViewId;
    String checkKey;
    ToolTip toolTip;
    ToolTipRelativeLayout layout;
    ToolTipView toolTipView;

    public ToolTipPlan(Activity current, int targetId, View target, int titleResId, int descResId, boolean showOnceIfClicked, int toolTipRootViewId) {
      this.targetId = targetId;
      this.target = target;
      this.titleResId = titleResId;
      this.descResId = descResId;
      this.showOnceIfClicked = showOnceIfClicked;
      this.toolTipRootViewId = toolTipRootViewId;
      if (current != null) {
        // The key depends only on the title and description strings, so the same pair yields the
        // same key on every call.
        checkKey = "TOOLTIP_" + (current.getResources().getString(titleResId) + current.getResources().getString(descResId)).hashCode();
        toolTip = new ToolTip().withText(current.getResources().getString(titleResId) + "\n" + current.getResources().getString(descResId));
      }
    }

    private View getTargetView(Activity current) {
      // Without a direct view, the id is looked up in the activity at draw time and may come back
      // null.
      return target == null ? current.findViewById(targetId) : target;
    }

    /**
     * Returns false without drawing when there's no activity or the target is missing or not
     * VISIBLE, letting execute_show move on; otherwise shows the tooltip, wires its removal
     * listeners and returns true.
     */
    @TargetApi(12)
    public boolean draw(final Activity current, final Fragment fg) {
      if (current == null) {
        return false;
      } else {
        View targetView = getTargetView(current);
        if (targetView == null) {
          return false;
        } else {
          if (targetView.getVisibility() != View.VISIBLE) {
            return false;
          } else {
            // Stops scrolling in every RecyclerView ancestor so the target stays in place under
            // the tooltip.
            ViewParent parent = targetView.getParent();
            RecyclerView rvParent = null;
            while (parent != null) {
              if (parent instanceof RecyclerView) {
                RecyclerView rv = (RecyclerView) parent;
                rv.stopScroll();
                if (rvParent == null) {
                  rvParent = (RecyclerView) parent;
                }
              }
              parent = parent.getParent();
            }

            // A container under the custom root is tried first; the activity-wide one is used when
            // none is found.
            layout = attatchToolTipRelativeLayout(current, targetView, toolTipRootViewId);
            if (layout != null) {
              toolTipView = layout.showToolTipForView(toolTip, targetView);
            } else {
              layout = getToolTipRelativeLayout(current);
              toolTipView = layout.showToolTipForView(toolTip, targetView);
            }

            targetView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
              @Override
              public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A layout change that keeps the id leaves the tooltip up; only an id different
                // from targetId removes it and advances the queue.
                if (v.getId() != targetId) {
                  v.removeOnLayoutChangeListener(this);
                  toolTipView.remove();
                  running = null;
                  execute_show(current, fg);
                }
              }
            });
            targetView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
              @Override
              public void onViewAttachedToWindow(View v) {
              }

              @Override
              public void onViewDetachedFromWindow(View v) {
                // The listener removes itself first so detaching fires this once.
                v.removeOnAttachStateChangeListener(this);
                toolTipView.remove();
                running = null;
                execute_show(current, fg);
              }
            });
            toolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
              @Override
              public void onToolTipViewClicked(ToolTipView toolTipView) {
                // Every public overload sets showOnceIfClicked, so clicks always record the key.
                if (showOnceIfClicked) {
                  Check.setFirstRun(checkKey);
                }
                
                toolTipView.remove();
                running = null;
                execute_show(current, fg);
              }
            });
          }
          return true;
        }
      }
    }

    /**
     * Looks for a ToolTipView inside a ToolTipRelativeLayout: with a positive root id, among that
     * root's direct children, searched in the activity and then in the fragment's view; otherwise
     * in the activity-wide container. Any ToolTipView counts, not only this plan's.
     */
    public boolean isShowing(Activity current, Fragment fg) {
      if (toolTipRootViewId > 0) {
        ViewGroup vToolTipRoot = (ViewGroup) current.findViewById(toolTipRootViewId);
        if (vToolTipRoot == null && fg != null) {
          View vRoot = fg.getView();
          if (vRoot != null) {
            vToolTipRoot = (ViewGroup) vRoot.findViewById(toolTipRootViewId);
          }
        }
        // Root found in neither place: falls through to false.
        if (vToolTipRoot == null) {
        } else {
          for (int i = 0; i < vToolTipRoot.getChildCount(); i++) { // TooltipView를 찾는다
            if (vToolTipRoot.getChildAt(i) instanceof ToolTipRelativeLayout) {
              ViewGroup toolTipRelativeLayout = (ViewGroup) vToolTipRoot.getChildAt(i);
              for (int j = 0; j < toolTipRelativeLayout.getChildCount(); j++) { // TooltipView를 찾는다
                if (toolTipRelativeLayout.getChildAt(j) instanceof ToolTipView) {
                  return true;
                }
              }
            }
          }
        }
      } else {
        View vRoot = current.findViewById(android.R.id.content);
        ToolTipRelativeLayout toolTipRelativeLayout = (ToolTipRelativeLayout) vRoot.findViewById(ToolTipHelper.TOOLTIP_ID);
        if (toolTipRelativeLayout != null) {
          for (int i = 0; i < toolTipRelativeLayout.getChildCount(); i++) { // TooltipView를 찾는다
            if (toolTipRelativeLayout.getChildAt(i) instanceof ToolTipView) {
              return true;
            }
          }
        }
      }
      return false;
    }
  }
}
