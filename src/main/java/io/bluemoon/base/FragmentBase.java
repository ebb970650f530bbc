/*
 * Base fragment that inflates its layout once and keeps the root view when its view is recreated,
 * setting isReload when the cached view is reused. Arguments come from the saved ARGUMENTS bundle
 * or from getArguments and are passed to setThrowArguments before the view is built.
 * setMemberArguments lets the activity set or merge arguments before the fragment is shown.
 * Subclasses implement initViews and getRealActivity.
 */
package io.bluemoon.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

abstract public class FragmentBase extends Fragment {
    public String NAME = getClass().getCanonicalName();
    public boolean isReset = true;

    private int layoutID = 0;

    public Handler handler = new Handler();
    protected View _rootView;

    protected Bundle args;

    protected boolean isReload = false;

    public FragmentBase(int layoutID) {
        this.layoutID = layoutID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (args != null) {
            outState.putBundle("ARGUMENTS", args);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The saved bundle takes precedence. setThrowArguments runs on every onCreateView,
        // including when the view is reused.
        if (savedInstanceState != null)
            args = savedInstanceState.getBundle("ARGUMENTS");
        else
            args = getArguments();
        if (args != null)
            setThrowArguments(args);

        // On later calls the same root is returned and initViews is not run again.
        if (_rootView == null) {
            View v = inflater.inflate(layoutID, container, false);
            initValuesBeforeInitviews();
            initViews(inflater, v);
            _rootView = v;
            isReload = false;
        } else {
            isReload = true;
        }

        return _rootView;
    }

    public void setMemberArguments(Bundle args) {
        this.args = args;
        // setArguments is called only when no bundle exists yet; after that, keys are merged into
        // the existing bundle, so keys missing from args keep their old values. Merging also
        // avoids calling setArguments again, which the support library rejects once the fragment
        // is active.
        if (getArguments() == null) {
            setArguments(args);
        } else {
            getArguments().putAll(args);
        }
    }

    protected void initValuesBeforeInitviews() {
    }

    protected abstract void initViews(LayoutInflater inflater, View rootView);

    protected void setThrowArguments(Bundle args) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root from its old container so the next onCreateView can add it to a
        // new one, since a view that still has a parent cannot be added elsewhere.
        if (_rootView != null) {
            ViewGroup parentViewGroup = (ViewGroup) _rootView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeAllViews();
            }
        }

    }

    protected abstract FandomBaseActivity getRealActivity();
}
