package io.bluemoon.db.dto;

import java.util.Calendar;

/**
 * 전면 공지 DTO
 */
public class NoticeInterstitialDTO {

    /**
     * 공지 코드
     */
    public int noticeCode;

    /**
     * 메인 텍스트
     */
    public String mainText;

    /**
     * 서브 텍스트
     */
    public String subText;

    /**
     * 시작 일자
     */
    public Calendar start;

    /** 
     * 종료 일자
     */
    public Calendar end;

    @Override
    public String toString() {
        // The printed name is InterstitialNoticeDTO, not the class name. Calendar fields print in
        // full.
        return "InterstitialNoticeDTO [noticeCode=" + noticeCode + ", mainText=" + mainText
                + ", subText="
                + subText + ", start=" + start + ", end=" + end + "]";
    }

}
