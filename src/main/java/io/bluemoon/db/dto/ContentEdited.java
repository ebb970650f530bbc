/*
 * Marks content as edited, storing the edit time as a string. The no-argument constructor stamps
 * the current GMT time with the pattern yyyy-MM-dd HH:mm:ss. fromJson starts from that instance
 * and then overwrites the time with the value JSonMessageUtil extracts. It reports view type 201,
 * and ContentBaseDTO excludes it from the non-text count and from first-non-text lookups.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.JSonMessageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentEdited implements Parcelable, Content {
    public static final Creator<ContentEdited> CREATOR = new Creator<ContentEdited>() {
        @Override
        public ContentEdited createFromParcel(Parcel in) {
            return new ContentEdited(in);
        }

        @Override
        public ContentEdited[] newArray(int size) {
            return new ContentEdited[size];
        }
    };
    public String time;

    public ContentEdited() {
        time = DateUtil.getTodayAtGMT("yyyy-MM-dd HH:mm:ss");
    }

    protected ContentEdited(Parcel in) {
        // Reads only the time, matching writeToParcel. The current-time stamp is not applied here.
        time = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
    }

    @Override
    public JSONObject toJSONObject() {
        return JSonMessageUtil.toEditJson(time);
    }

    public static Content fromJson(JSONObject content) throws JSONException {
        ContentEdited c = new ContentEdited();
        c.time = JSonMessageUtil.fromEditJson(content);
        return c;
    }

    @Override
    public int getViewType() {
        return 201;
    }

}
