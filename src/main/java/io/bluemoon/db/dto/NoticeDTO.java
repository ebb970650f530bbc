package io.bluemoon.db.dto;

/**
 * 공지사항 정보 DTO
 */
public class NoticeDTO {
    public String title;
    public String content;
    public String registTime;
    
    @Override
    public String toString() {
        return "NoticeDTO [title=" + title + ", content=" + content
                + ", registTime=" + registTime + "]";
    }
    
}
