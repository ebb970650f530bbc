/*
 * Describes one tab: its type code, a title resource and either an icon resource or a custom view.
 */
package io.bluemoon.db.dto;

import android.view.View;

public class TabTypeDTO {
    public int tabType;
    public int iconId;
    public int titleId;
    public int width_dp;
    public View customView;

    public TabTypeDTO(int tabType, int iconId, int titleId) {
        super();
        this.tabType = tabType;
        this.iconId = iconId;
        this.titleId  = titleId;
    }

    /**
     * With a custom view, iconId stays 0.
     */
    public TabTypeDTO(int tabType, View customView, int titleId) {
        super();
        this.tabType = tabType;
        this.customView = customView;
        this.titleId  = titleId;
    }
}
