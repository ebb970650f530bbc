/*
 * Returns the Toolbar child assumed to hold the navigation icon, or null.
 */
package io.bluemoon.utils;

import android.support.v7.widget.Toolbar;
import android.view.View;

public class ToolbarNavigationUtil {

    /**
     * toolbar의 backbutton imageview의 index는 1 이다.
     */
    public static View getToolbarNavigationIcon(Toolbar toolbar){
        View v = null;
        try {
            // Any Throwable, including a null toolbar, is swallowed and null is returned.
            v = toolbar.getChildAt(1);
        } catch (Throwable e){
        }
        return v;

    }
}
