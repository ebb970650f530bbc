/*
 * Plain record of one alarm set on a schedule, keyed by alarm, page and revision indices, with an
 * int time.
 */
package io.bluemoon.db.dto;

public class ScheduleAlarmDTO {
    public int alarmIndex;
    public int schedulePageIndex;
    public int scheduleRevisionIndex;
    public int time;


    @Override
    public String toString() {
        return "ScheduleAlarmDTO [alarmIndex=" + alarmIndex + ", schedulePageIndex=" + schedulePageIndex + ", scheduleRevisionIndex=" + scheduleRevisionIndex + ", time=" + time + "]";
    }


}
