/*
 * Holds a star time for a tag preset as a Calendar target, together with the same moment as a
 * twelve-digit yyyyMMddHHmm number. The Calendar constructors and setCalendar clone the given
 * calendar and derive the number from it; the long constructor does the reverse through DateUtil.
 * addMin and setAM_PM move only target, so getYyyyMMddHHmm keeps the value from construction or
 * the last setCalendar call. Hour, AM/PM, expiry and request-code queries all read target.
 */
package io.bluemoon.db.dto;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import io.bluemoon.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StarTimeDTO implements Parcelable {
    public static final String NAME = StarTimeDTO.class.getName();

    public int artistID;
    public int artistPersonalID;
    public int tagPresetID;
    public String starTimeText;
    /**
     * The working time; the getters, expiry check and request code all read it.
     */
    private Calendar target;
    /**
     * Set together with target in the constructors and setCalendar only.
     */
    private long yyyyMMddHHmm;
    public int serverTimeOffset;
    public boolean isAlarmAM;
    public boolean isAlarmPM;

    /**
     * Goes through setCalendar, so the copy gets its own clone of target and later changes to
     * either object do not reach the other.
     */
    public StarTimeDTO(StarTimeDTO ori) {
        this.artistID = ori.artistID;
        this.artistPersonalID = ori.artistPersonalID;
        this.tagPresetID = ori.tagPresetID;
        this.starTimeText = ori.starTimeText;
        this.serverTimeOffset = ori.serverTimeOffset;
        this.isAlarmAM = ori.isAlarmAM;
        this.isAlarmPM = ori.isAlarmPM;

        setCalendar(ori.target);
    }

    public StarTimeDTO(int tagPresetID, String starTimeText, Calendar starTime) {
        this.tagPresetID = tagPresetID;
        this.starTimeText = starTimeText;
        setCalendar(starTime);
    }

    public StarTimeDTO(int artistID, int artistPersonalID, int tagPresetID, String starTimeText, Calendar starTime) {
        this.artistID = artistID;
        this.artistPersonalID = artistPersonalID;
        this.tagPresetID = tagPresetID;
        this.starTimeText = starTimeText;
        setCalendar(starTime);
    }

    public StarTimeDTO(int tagPresetID, String starTimeText, long yyyyMMddHHmm) {
        this.tagPresetID = tagPresetID;
        this.starTimeText = starTimeText;
        this.yyyyMMddHHmm = yyyyMMddHHmm;
        this.target = DateUtil.strToCalendar(yyyyMMddHHmm + "");
    }

    @SuppressLint("SimpleDateFormat")
    public void setCalendar(Calendar targetCalendar) {
        // Cloning keeps later changes to the caller's calendar out of this object.
        this.target = (Calendar) targetCalendar.clone();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        // Formatting then parsing gives a number such as four year digits followed by two digits
        // each for month, day, hour and minute.
        yyyyMMddHHmm = Long.parseLong(simpleDateFormat.format(targetCalendar.getTime()));
    }

    public static StarTimeDTO fromArtistDTO(ArtistDTO artistDTO) {
        // the star time is today at hour = birth month, minute = birth day
        Calendar cal = DateUtil.strToCalendar(artistDTO.birthDay);
        // Calendar.MONTH counts from 0, hence the +1. For birth month 11, day 5 the star time is
        // 11:05 today; seconds and milliseconds stay those of the current moment.
        Calendar starTime = Calendar.getInstance();
        starTime.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.MONTH) + 1);
        starTime.set(Calendar.MINUTE, cal.get(Calendar.DAY_OF_MONTH));

        // artistID and artistPersonalID are strings there; a non-numeric value throws
        // NumberFormatException here.
        return new StarTimeDTO(
                Integer.parseInt(artistDTO.artistID),
                Integer.parseInt(artistDTO.artistPersonalID),
                artistDTO.tagPresetID,
                artistDTO.starTimeText,
                starTime
        );
    }

    /**
     * target is rebuilt from epoch millis in the default time zone. The stored yyyyMMddHHmm is
     * read back as written rather than recomputed.
     */
    protected StarTimeDTO(Parcel in) {
        artistID = in.readInt();
        artistPersonalID = in.readInt();
        tagPresetID = in.readInt();
        starTimeText = in.readString();
        target = Calendar.getInstance();
        target.setTimeInMillis(in.readLong());
        yyyyMMddHHmm = in.readLong();
        serverTimeOffset = in.readInt();
        isAlarmAM = in.readByte() != 0;
        isAlarmPM = in.readByte() != 0;
    }

    public static final Creator<StarTimeDTO> CREATOR = new Creator<StarTimeDTO>() {
        @Override
        public StarTimeDTO createFromParcel(Parcel in) {
            return new StarTimeDTO(in);
        }

        @Override
        public StarTimeDTO[] newArray(int size) {
            return new StarTimeDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(artistID);
        dest.writeInt(artistPersonalID);
        dest.writeInt(tagPresetID);
        dest.writeString(starTimeText);
        dest.writeLong(target.getTimeInMillis());
        dest.writeLong(getYyyyMMddHHmm());
        dest.writeInt(serverTimeOffset);
        dest.writeByte((byte) (isAlarmAM ? 1 : 0));
        dest.writeByte((byte) (isAlarmPM ? 1 : 0));
    }

    @Override
    public String toString() {
        return "StarTimeDTO [artistID=" + artistID + ", artistPersonalID=" + artistPersonalID + ", tagPresetID=" + tagPresetID + ", starTimeText=" + starTimeText + ", target=" + target + ", yyyyMMddHHmm=" + getYyyyMMddHHmm() + ", serverTimeOffset=" + serverTimeOffset + ", isAlarmAM=" + isAlarmAM + ", isAlarmPM=" + isAlarmPM + "]";
    }

    public int getMin() {
        return target.get(Calendar.MINUTE);
    }

    public int getHour() {
        // Calendar.HOUR is the 12-hour field, 0 to 11.
        return target.get(Calendar.HOUR);
    }

    /**
     * Maps 0 to 12, so both 00:30 and 12:30 print hour 12.
     */
    public int getHourToPrint() {
        int hour = getHour();
        if (hour == 0)
            hour = 12;
        return hour;
    }

    public int getHourOfDay() {
        return target.get(Calendar.HOUR_OF_DAY);
    }

    public long getYyyyMMddHHmm() {
        return yyyyMMddHHmm;
    }

    public long getTimeInMillis() {
        return target.getTimeInMillis();
    }

    public boolean isAM() {
        return target.get(Calendar.AM_PM) == Calendar.AM;
    }

    public void addMin(int val) {
        target.add(Calendar.MINUTE, val);
    }

    /**
     * Expects Calendar.AM or Calendar.PM. A change shifts target by 12 hours, which can cross
     * midnight; yyyyMMddHHmm is not updated.
     */
    public void setAM_PM(int AM_PM) {
        if (target.get(Calendar.AM_PM) != AM_PM) {
            if (isAM()) {
                target.add(Calendar.HOUR_OF_DAY, 12);
            } else {
                target.add(Calendar.HOUR_OF_DAY, -12);
            }
        }
    }

    /**
     * True only once target is more than a minute past. With target 10:00, at 10:00:30 the
     * compared time is 09:59:30, so the result is false; at 10:01:30 it is 10:00:30, so the result
     * is true.
     */
    public boolean isEndStarTime() {
        Calendar calNow = Calendar.getInstance();
        calNow.add(Calendar.MINUTE, -1);
        return target.before(calNow);
    }

    // distinct request code for the AM and PM alarm of each tag preset
    public int getRequestCode() {
        // Preset 7 gives 14 for an AM target and 15 for PM; the half follows target, including any
        // setAM_PM change.
        if (isAM()) {
            return tagPresetID * 2 + 0;
        } else {
            return tagPresetID * 2 + 1;
        }
    }

}
