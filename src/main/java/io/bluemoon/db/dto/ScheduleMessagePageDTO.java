/*
 * Carries a start point, a page index and a pivot time kept as text, for paging schedule messages.
 */
package io.bluemoon.db.dto;

/**
 * 현재 Page 관련 정보
 */
public class ScheduleMessagePageDTO {
    public int startPoint;
    public int pageIndex;
    public String pivotTime;

    @Override
    public String toString() {
        return "ScheduleMessagePageDTO [startPoint=" + startPoint + ", pageIndex=" + pageIndex + ", pivotTime=" + pivotTime + "]";
    }


}
