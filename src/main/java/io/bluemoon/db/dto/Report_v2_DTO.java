/*
 * Holds a report against a target id, with eReaction as a raw int code and a reportType whose only
 * constant is Picture, value 0.
 */
package io.bluemoon.db.dto;

public class Report_v2_DTO {
    public enum ReportType {
        Picture(0);
        public int value;

        ReportType(int value) {
            this.value = value;
        }

    }

    public int targetID;
    public int eReaction;               //신고 타입
    public ReportType reportType;       //현재 ReportType설정

    @Override
    public String toString() {
        return "Report_v2_DTO [targetID=" + targetID + ", eReaction=" + eReaction + ", reportType=" + reportType + "]";
    }

}
