package io.bluemoon.db.dto;

import io.bluemoon.utils.DateUtil;

import java.util.Calendar;

/**
 * 공지사항 정보 DTO
 */
public class NoticeDTO extends ContentBaseDTO {
    /** type: a notice of the fandom's staff or of the star's agency */
    public static final int TYPE_FANDOM = 0;
    /**
     * Any type other than these two makes both isFandomNotice and isAgencyNotice false.
     */
    public static final int TYPE_AGENCY = 1;

    public String title;
    public String content;
    public String registTime;

    public int noticeID;
    /** code of the event the notice announces; 0 when it is no event */
    public int noticeCode;
    public int type;
    /** the time the notice is also shown as a pop-up (start to end) */
    public Calendar start;
    public Calendar end;
    /** the end of the event's entries */
    public Calendar event_end;
    /** whether the user has joined the event */
    public boolean isJoinedEvent;

    public boolean isEvent() {
        // Only a positive noticeCode marks an event; 0 or a negative code does not.
        return noticeCode > 0;
    }

    public boolean isFandomNotice() {
        return type == TYPE_FANDOM;
    }

    public boolean isAgencyNotice() {
        return type == TYPE_AGENCY;
    }

    /** whether the notice is shown as a pop-up now or later */
    public boolean hasInterstitialNotice() {
        // start is checked only for null and is not compared with today, but both dates must be
        // set.
        return start != null && end != null && !DateUtil.beforeThenToday(end);
    }

    /** key of the notice for "seen today" records */
    public String getUid() {
        // Example: noticeID 12 gives "notice_12". The key is unique only as long as the ids are.
        return "notice_" + noticeID;
    }
    
    @Override
    public String toString() {
        return "NoticeDTO [title=" + title + ", content=" + content
                + ", registTime=" + registTime + "]";
    }
    
}
