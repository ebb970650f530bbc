/*
 * Groups the parameters of one schedule page: artist, page index, pivot time, start point, display
 * count, a date, language and filter text, plus a ParseFlag of BOTH, START or END.
 */
package io.bluemoon.db.dto;

import java.util.Calendar;

public class SchedulePageDTO {
    public enum ParseFlag {
        BOTH, START, END
    }

    public ParseFlag parseFalg;
    public int artistID;
    public int pageIndex;
    public String pivotTime;
    public int startPoint;
    public int displayCount;
    public Calendar datetime;
    public String languageCode;
    public String filter;

    @Override
    public String toString() {
        return "SchedulePageDTO [parseFalg=" + parseFalg + ", artistID=" + artistID + ", pageIndex=" + pageIndex + ", pivotTime=" + pivotTime + ", startPoint=" + startPoint + ", displayCount=" + displayCount + ", datetime=" + datetime + ", languageCode=" + languageCode + "]";
    }


}
