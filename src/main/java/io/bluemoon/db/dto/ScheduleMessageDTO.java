/*
 * One message posted on a schedule page: artist, poster name and image URL, message and page
 * indices, the poster's user index, the text, and the registration date as a string.
 */
package io.bluemoon.db.dto;

public class ScheduleMessageDTO {
    public String artistID;
    public String name;
    public String upImgUrl;
    public int scheduleMsgIndex;
    public int pageIndex;
    public int userIndex;
    public String text;
    public String regDate;

    @Override
    public String toString() {
        return "ScheduleMessageDTO [artistID=" + artistID + ", name=" + name + ", upImgUrl=" + upImgUrl + ", scheduleMsgIndex=" + scheduleMsgIndex + ", pageIndex=" + pageIndex + ", userIndex=" + userIndex + ", text=" + text + ", regDate=" + regDate + "]";
    }

}
