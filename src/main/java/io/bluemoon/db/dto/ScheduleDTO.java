/*
 * Models one schedule entry: who posted it, page and revision indices, counts, text, category,
 * start and end times and a time type. Entries come from server JSON through parse and travel
 * between Android components as a Parcelable. They are duplicated with copy, so edits to a copy
 * leave the source intact. toShareString and toTimePlaceString turn an entry into display text,
 * handing the time part to DateTimeInputHelper. The nested enums map a category to two icons and a
 * label, and a time type to a label.
 */
package io.bluemoon.db.dto;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.helper.DateTimeInputHelper;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.StringUtil;

import java.util.Calendar;

import org.json.JSONObject;

public class ScheduleDTO implements Parcelable {
    public static final String CLASS_NAME = ScheduleDTO.class.getName();

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel. createFromParcel
     * hands off to the protected Parcel constructor, and newArray returns an array of nulls for
     * the caller to fill.
     */
    public static final Creator<ScheduleDTO> CREATOR = new Creator<ScheduleDTO>() {
        @Override
        public ScheduleDTO createFromParcel(Parcel in) {
            return new ScheduleDTO(in);
        }

        @Override
        public ScheduleDTO[] newArray(int size) {
            return new ScheduleDTO[size];
        }
    };

    public int artistID;
    public int userIndex;
    public int pageIndex;
    public int revisionIndex;
    public int likeCount;
    public int replyCount;
    public int shareCount;

    public String title;
    public String languageCode;
    public String attendMems;
    public String description;
    public ScheduleCategory category;
    public Calendar startTime;
    public Calendar endTime;
    public String place;
    public int value;
    public TimeType timeType;

    /**
     * Copies every field one by one, so a new field must be added here too or copies will drop it.
     * Strings and enum constants are shared because they cannot change. The two Calendars are
     * cloned because Calendar is mutable: without the clone, setting a time on the copy would also
     * move the original's time.
     */
    public ScheduleDTO copy() {
        ScheduleDTO newDTO = new ScheduleDTO();
        newDTO.artistID = this.artistID;
        newDTO.userIndex = this.userIndex;
        newDTO.pageIndex = this.pageIndex;
        newDTO.revisionIndex = this.revisionIndex;
        newDTO.likeCount = this.likeCount;
        newDTO.replyCount = this.replyCount;
        newDTO.shareCount = this.shareCount;
        newDTO.title = this.title;
        newDTO.languageCode = this.languageCode;
        newDTO.attendMems = this.attendMems;
        newDTO.description = this.description;
        newDTO.category = this.category;
        // A null time stays null rather than failing on clone.
        newDTO.startTime = this.startTime != null ? (Calendar) this.startTime.clone() : null;
        newDTO.endTime = this.endTime != null ? (Calendar) this.endTime.clone() : null;
        newDTO.place = this.place;
        newDTO.value = this.value;
        newDTO.timeType = this.timeType;
        return newDTO;
    }

    /**
     * Leaves ints at 0 and references null; parse and copy start from this and fill in the fields.
     */
    public ScheduleDTO() {
    }


    /**
     * Each constant supplies a white icon, a colored icon and a label resource. parse maps the
     * JSON category string with valueOf, so the constant names double as the wire format. Renaming
     * one, for example Tiketing, makes parse return a blank entry for JSON that carries the old
     * name.
     */
    public enum ScheduleCategory {
        Broadcasting {
            @Override
            public int getIconWhiteId() {
                return R.drawable.icon_tv;
            }

            @Override
            public int getIconColorId() {
                return R.drawable.icon_tv_color;
            }

            @Override
            public int getStringId() {
                return R.string.broadcasting;
            }
        },
        Record {
            @Override
            public int getIconWhiteId() {
                return R.drawable.icon_record;
            }

            @Override
            public int getIconColorId() {
                return R.drawable.icon_record_color;
            }

            @Override
            public int getStringId() {
                return R.string.record;
            }
        },
        Radio {
            @Override
            public int getIconWhiteId() {
                return R.drawable.icon_radio;
            }

            @Override
            public int getIconColorId() {
                return R.drawable.icon_radio_color;
            }

            @Override
            public int getStringId() {
                return R.string.radio;
            }
        },
        Show {
            @Override
            public int getIconWhiteId() {
                return R.drawable.icon_stage;
            }

            @Override
            public int getIconColorId() {
                return R.drawable.icon_stage_color;
            }

            @Override
            public int getStringId() {
                return R.string.show;
            }
        },
        Musical {
            @Override
            public int getIconWhiteId() {
                return R.drawable.icon_note;
            }

            @Override
            public int getIconColorId() {
                return R.drawable.icon_note_color;
            }

            @Override
            public int getStringId() {
                return R.string.musical;
            }
        },
        Event {
            @Override
            public int getIconWhiteId() {
                return R.drawable.icon_fireworks;
            }

            @Override
            public int getIconColorId() {
                return R.drawable.icon_fireworks_color;
            }

            @Override
            public int getStringId() {
                return R.string.event;
            }
        },
        FanSign {
            @Override
            public int getIconWhiteId() {
                return R.drawable.icon_sign;
            }

            @Override
            public int getIconColorId() {
                return R.drawable.icon_sign_color;
            }

            @Override
            public int getStringId() {
                return R.string.fanSign;
            }
        },
        FanMetting {
            @Override
            public int getIconWhiteId() {
                return R.drawable.icon_meeting;
            }

            @Override
            public int getIconColorId() {
                return R.drawable.icon_meeting_color;
            }

            @Override
            public int getStringId() {
                return R.string.fanMetting;
            }
        },
        Tiketing {
            @Override
            public int getIconWhiteId() {
                return R.drawable.icon_ticket;
            }

            @Override
            public int getIconColorId() {
                return R.drawable.icon_ticket_color;
            }

            @Override
            public int getStringId() {
                return R.string.tiketing;
            }
        },
        Anniversary {
            @Override
            public int getIconWhiteId() {
                return R.drawable.icon_anniversary;
            }

            @Override
            public int getIconColorId() {
                return R.drawable.icon_anniversary_color;
            }

            @Override
            public int getStringId() {
                return R.string.anniversary;
            }
        },
        Birthday {
            @Override
            public int getIconWhiteId() {
                return R.drawable.icon_cake;
            }

            @Override
            public int getIconColorId() {
                return R.drawable.icon_cake_color;
            }

            @Override
            public int getStringId() {
                return R.string.birthDay;
            }
        },
        /**
         * ETC takes a gray drawable as its color icon, unlike the others, which use their _color
         * drawables.
         */
        ETC {
            @Override
            public int getIconWhiteId() {
                return R.drawable.icon_etc;
            }

            @Override
            public int getIconColorId() {
                return R.drawable.icon_etc_gray;
            }

            @Override
            public int getStringId() {
                return R.string.etc;
            }
        },
        ;

        public abstract int getIconWhiteId();

        public abstract int getIconColorId();

        public abstract int getStringId();


    }

    /**
     * typeNum is 0, 1 and 2 in declaration order, so it equals ordinal(). parse picks a constant
     * by indexing values() with the JSON int, which relies on that order staying as it is.
     * TimeSelect gives an empty label, while the other two read string resources from the Context.
     */
    public enum TimeType {
        UnKnown(0) {
            @Override
            public String getText(Context context) {
                return context.getString(R.string.unknown);
            }
        },
        AllDay(1) {
            @Override
            public String getText(Context context) {
                return context.getString(R.string.allDay);
            }
        },
        TimeSelect(2) {
            @Override
            public String getText(Context context) {
                return "";
            }
        },
        ;
        int typeNum;


        public int getTypeNum() {
            return typeNum;
        }

        TimeType(int num) {
            typeNum = num;
        }

        public abstract String getText(Context context);
    }


    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes fields in a fixed order that the Parcel constructor reads back in exactly the same
     * order. Any field added, removed or moved must change both, or every later field is read from
     * the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(artistID);
        dest.writeInt(userIndex);
        dest.writeInt(pageIndex);
        dest.writeInt(revisionIndex);
        dest.writeInt(likeCount);
        dest.writeInt(replyCount);
        dest.writeInt(shareCount);
        dest.writeString(title);
        dest.writeString(languageCode);
        dest.writeString(attendMems);
        dest.writeString(description);
        // writeValue is used for the enums and Calendars because Parcel has no typed writer for
        // them. It also records null, so a missing category, time or time type comes back as null.
        dest.writeValue(category);
        dest.writeValue(startTime);
        dest.writeValue(endTime);
        dest.writeString(place);
        dest.writeInt(value);
        dest.writeValue(timeType);
    }


    protected ScheduleDTO(Parcel in) {
        artistID = in.readInt();
        userIndex = in.readInt();
        pageIndex = in.readInt();
        revisionIndex = in.readInt();
        likeCount = in.readInt();
        replyCount = in.readInt();
        shareCount = in.readInt();

        title = in.readString();
        languageCode = in.readString();
        attendMems = in.readString();
        description = in.readString();
        // readValue needs a class loader to resolve the stored class; each cast matches what
        // writeToParcel wrote at that position.
        category = (ScheduleCategory) in.readValue(ScheduleCategory.class.getClassLoader());
        startTime = (Calendar) in.readValue(Calendar.class.getClassLoader());
        endTime = (Calendar) in.readValue(Calendar.class.getClassLoader());
        place = in.readString();
        value = in.readInt();
        timeType = (TimeType) in.readValue(TimeType.class.getClassLoader());
    }


    @Override
    public String toString() {
        return "ScheduleDTO [artistID=" + artistID + ", userIndex=" + userIndex + ", pageIndex=" + pageIndex
                + ", revisionIndex=" + revisionIndex + ", likeCount=" + likeCount + ", replyCount=" + replyCount
                + ", shareCount=" + shareCount + ", title=" + title + ", languageCode=" + languageCode
                + ", attendMems=" + attendMems + ", description=" + description + ", category=" + category
                + ", startTime=" + startTime + ", endTime=" + endTime + ", place=" + place + ", value=" + value
                + ", timeType=" + timeType + "]";
    }

    /**
     * Builds share text line by line: an optional [category label] right before the title, then
     * the time text only when both times are set, then place and description, each after one
     * space. Example: Radio, title Live, place Hall, description null and both times set give
     * [label]Live, a newline, the time text, a newline, then a space, Hall and a newline.
     */
    public String toShareString(Activity a) {
        String ret = "";
        ret += (category != null ? "[" + a.getString(category.getStringId()) + "]" : "") + title + "\n";
        if (startTime != null && endTime != null) {
            ret += DateTimeInputHelper.getTimeResult(a, this) + "\n";
        }
        if (place != null) {
            ret += " " + place + "\n";
        }
        if (description != null) {
            ret += " " + description;
        }

        return ret;
    }

    /**
     * Returns the time text and place separated by one space. When DateTimeInputHelper returns
     * null, the time part is dropped and no leading space is added. Example: time text 10:00 and
     * place Hall give 10:00 Hall; with place null the result is 10:00 followed by a trailing
     * space.
     */
    public String toTimePlaceString(Activity a) {
        String ret = DateTimeInputHelper.getTimeResult(a, this);
        if (ret == null) {
            ret = "";
        } else {
            ret += " ";
        }
        if (place != null) {
            ret += place;
        }
        return ret;
    }

    /**
     * Reads every field with optInt and optString, so a missing key gives 0 or an empty string
     * rather than an exception. Strings that StringUtil.isEmpty reports as empty stay null on the
     * result, and time strings are turned into Calendars by DateUtil.strToCalendar.
     */
    public static ScheduleDTO parse(JSONObject jsonData) {
        ScheduleDTO dto = null;

        int artistID;
        int replyCount;
        int likeCount;
        int shareCount;
        int userIndex;
        int pageIndex;
        int revisionIndex;
        int timeType;
        String title;
        String attendMems;
        String description;
        String category;

        String strStartTime;
        String strEndTime;
        String place;

        Calendar startTime = null;
        Calendar endTime = null;
        // Any exception raised inside makes parse return a fresh blank ScheduleDTO and discard the
        // partial data. That covers a null jsonData, an out-of-range timeType, an unknown category
        // name or an exception thrown by DateUtil. As a result, parse never returns null.
        try {
            artistID = jsonData.optInt("artistID");
            replyCount = jsonData.optInt("replyCount");
            likeCount = jsonData.optInt("likeCount");
            shareCount = jsonData.optInt("shareCount");
            userIndex = jsonData.optInt("userIndex");
            pageIndex = jsonData.optInt("pageIndex");
            revisionIndex = jsonData.optInt("revisionIndex");

            title = jsonData.optString("title");
            attendMems = jsonData.optString("attendMems");
            description = jsonData.optString("description");
            category = jsonData.optString("category");
            timeType = jsonData.optInt("timeType");
            strStartTime = jsonData.optString("startTime");
            strEndTime = jsonData.optString("endTime");
            place = jsonData.optString("place");

            if (!StringUtil.isEmpty(strStartTime)) {
                startTime = DateUtil.strToCalendar(strStartTime);
            }

            if (!StringUtil.isEmpty(strEndTime)) {
                endTime = DateUtil.strToCalendar(strEndTime);
            }

            dto = new ScheduleDTO();
            // Indexes by position: 0 gives UnKnown, 2 gives TimeSelect, and a missing key reads as
            // 0. A value such as 3 or -1 throws ArrayIndexOutOfBoundsException, which the catch
            // below handles.
            dto.timeType = TimeType.values()[timeType];
            dto.artistID = artistID;
            dto.replyCount = replyCount;
            dto.likeCount = likeCount;
            dto.shareCount = shareCount;
            dto.userIndex = userIndex;
            dto.pageIndex = pageIndex;
            dto.revisionIndex = revisionIndex;

            if (!StringUtil.isEmpty(title)) {
                dto.title = title;
            }
            if (!StringUtil.isEmpty(attendMems)) {
                dto.attendMems = attendMems;
            }
            if (!StringUtil.isEmpty(description)) {
                dto.description = description;
            }
            if (!StringUtil.isEmpty(category)) {
                // valueOf needs the exact constant name, for example Radio. Writing radio, or
                // giving an unlisted name, throws IllegalArgumentException, and the whole entry
                // falls back to blank.
                dto.category = ScheduleCategory.valueOf(category);
            }
            if (startTime != null) {
                dto.startTime = startTime;
            }
            if (endTime != null) {
                dto.endTime = endTime;
            }
            if (!StringUtil.isEmpty(place)) {
                dto.place = place;
            }
        } catch (Exception e) {
            dto = new ScheduleDTO();
        }

        return dto;
    }

}
