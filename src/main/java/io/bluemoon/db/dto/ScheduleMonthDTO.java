/*
 * Pairs a day string with a schedule category for one month entry.
 */
package io.bluemoon.db.dto;

public class ScheduleMonthDTO {
    public String day;
    public ScheduleDTO.ScheduleCategory category;

    public String toString() {
        return "ScheduleMonthDTO [day=" + day + ", category=" + category + "]";
    }

}
