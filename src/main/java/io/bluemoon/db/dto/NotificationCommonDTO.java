/*
 * Gathers what a notification needs: title, text, two IDs and an Intent. Each constructor builds
 * the Intent first, from an explicit class or from an action name, and then stores the text and
 * IDs. The shortest constructor targets EachStarActivity with no extras.
 */
package io.bluemoon.db.dto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.bluemoon.activity.eachStar.EachStarActivity;

public class NotificationCommonDTO {
    public int notiId;
    public int requestCode;
    public String title;
    public String text;
    public String ticker;
    public String largeIconUrl;
    public String bigPictureUrl;
    public Bundle args;
    /**
     * Set only through setIntent, which every constructor calls, so getIntent never returns null
     * after construction.
     */
    private Intent intent;

    public NotificationCommonDTO(Context context, String title, String text, int notiId, int requestCode) {
        this(context, null, title, text, notiId, requestCode);
    }

    public NotificationCommonDTO(Context context, Bundle args, String title, String text, int notiId, int requestCode) {
        setIntent(context, EachStarActivity.class, args);
        this.title = title;
        this.text = text;
        this.notiId = notiId;
        this.requestCode = requestCode;
    }

    public NotificationCommonDTO(String actionName, Bundle args, String title, String text, int notiId, int requestCode) {
        setIntent(actionName, args);
        this.title = title;
        this.text = text;
        this.notiId = notiId;
        this.requestCode = requestCode;
    }

    public NotificationCommonDTO(Context context, Class<?> cls, Bundle args, String title, String text, int notiId, int requestCode) {
        setIntent(context, cls, args);
        this.title = title;
        this.text = text;
        this.notiId = notiId;
        this.requestCode = requestCode;
    }

    public void setIntent(String actionName, Bundle args) {
        intent = new Intent(actionName);
        setBundle(args);
    }

    public void setIntent(Context context, Class<?> cls, Bundle args) {
        intent = new Intent(context, cls);
        setBundle(args);
    }

    /**
     * Extras are copied in only when args is non-null. The flags are always applied and replace
     * any the Intent already had: an existing activity at the top is reused, and activities above
     * it are cleared.
     */
    private void setBundle(Bundle args) {
        if(args != null) intent.putExtras(args);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public Intent getIntent() {
        return intent;
    }
}
