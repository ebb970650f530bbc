package io.bluemoon.db.dto;

/**
 * 락 스크린 스타 코멘트 DTO
 */
public class LsStarCommentDTO {
    /**
     * 스타코멘트 번호
     */
    public int scIndex;

    /**
     * 시작 시간
     */
    public int start;

    /**
     * 마지막 시간
     */
    public int end;

    /**
     * 요일
     */
    public int dayOfWeek;

    /**
     * 타겟 ID
     */
    public int target;

    /**
     * 문장
     */
    public String comment;

    /**
     * 마지막 사용 시간
     */
    public long lastUse;

    /**
     * start, end, dayOfWeek and target are plain ints with no range check here.
     */
    public String languageCode;

    @Override
    public String toString() {
        return "LsStarCommentDTO [scIndex=" + scIndex + ", start=" + start + ", end=" + end
                + ", dayOfWeek=" + dayOfWeek + ", target=" + target + ", comment=" + comment
                + ", lastUse=" + lastUse + ", languageCode=" + languageCode + "]";
    }


}
