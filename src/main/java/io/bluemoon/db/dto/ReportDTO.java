package io.bluemoon.db.dto;

import com.daltator.fandomMainLibrary.R;

public class ReportDTO {
    public long num;                //대상의 num
    public Reaction reaction;       //감정 표현
    public String artistID;         //가수 아이디
    public long parentNum;
    public int badUserIndex;		// 신고대상 글쓴 사람의 index

    /**
     * reportTarget and reportType hold the enums' value numbers, not their ordinals.
     */
    public int reportTarget;        // ReportTarget.value
    public int reportType;          // ReportType.value
    public long targetID;           // id of the reported post, talk or comment
    public long targetUserID;       // user who wrote it
    public String reportUserUUID;   // device of the reporter
    public int reportUserID;        // userIndex of the reporter

    /** what is reported */
    public enum ReportTarget {
        POST(1),
        COMMENT(2),
        IMAGE_COMMENT(3),
        SUPPORT_COMMENT(4),
        TALK(5),
        TALK_COMMENT(6);

        public final int value;

        ReportTarget(int value) {
            this.value = value;
        }
    }

    /** why it is reported */
    public enum ReportType {
        /**
         * Values are not contiguous (0 to 4, then 999). 1 to 4 and 999 use the same numbers and
         * strings as the matching Reaction constants; 0 exists only here.
         */
        COMMON_REPORT(0, R.string.report, R.string.reportDesc),
        IMAGE_WITHOUT_STAR(1, R.string.notInTopic, R.string.notInTopicDesc),
        IMAGE_EROTIC(2, R.string.erotic, R.string.eroticDesc),
        IMAGE_DUPLICATE(3, R.string.overlapping, R.string.overlappingDesc),
        COMMON_INTELLECTUAL_PROPERTY(4, R.string.IP_infringement, R.string.IP_infringement_desc),
        COMMON_ETC(999, R.string.etc, R.string.etcDesc);

        public final int value;
        private final int textID;
        private final int subTextID;

        ReportType(int value, int textID, int subTextID) {
            this.value = value;
            this.textID = textID;
            this.subTextID = subTextID;
        }

        public int getTextID() {
            return textID;
        }

        public int getSubTextID() {
            return subTextID;
        }
    }
}
