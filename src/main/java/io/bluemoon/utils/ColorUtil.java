/*
 * Looks up the framework's primary text colour for the light Material theme by its resource name,
 * not by a compiled-in ID, and returns it as an ARGB int, or 0 when the system has no resource
 * with that name.
 */
package io.bluemoon.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

public class ColorUtil {
    public static int getColorPrimaryTextMaterialLight(Context context) {
        int colorPrimaryTextMaterialLight = 0;
        // getIdentifier returns 0 when the name is not found, so the result stays 0 instead of
        // passing an invalid ID to getColor.
        int titleColorResID = Resources.getSystem().getIdentifier("primary_text_default_material_light", "color", "android");
        if (titleColorResID != 0) {
            // From API 23 on, getColor takes a theme so theme-dependent colours resolve; older
            // releases only offer the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                colorPrimaryTextMaterialLight = context.getResources().getColor(titleColorResID, context.getTheme());
            } else {
                colorPrimaryTextMaterialLight = context.getResources().getColor(titleColorResID);
            }
        }
        return colorPrimaryTextMaterialLight;
    }

    /**
     * Same lookup as the primary colour, for the secondary text colour; returns 0 when the name is
     * not found.
     */
    public static int getColorSecondaryTextMaterialLight(Context context) {
        int colorSecondaryTextMaterialLight = 0;
        int contentColorResID = Resources.getSystem().getIdentifier("secondary_text_default_material_light", "color", "android");
        if (contentColorResID != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                colorSecondaryTextMaterialLight = context.getResources().getColor(contentColorResID, context.getTheme());
            } else {
                colorSecondaryTextMaterialLight = context.getResources().getColor(contentColorResID);
            }
        }
        return colorSecondaryTextMaterialLight;
    }
}
