/*
 * Carries one received push alarm for display in a list: what it concerns, who sent it, its
 * message and time, its category, and read and delete-check flags. Through IViewType it reports
 * one fixed view type.
 */
package io.bluemoon.db.dto;

import android.support.v7.recyclerview.IViewType;

public class PushedAlarmDTO implements IViewType {
    public enum PushedAlarmCategory {
        BoardComment, ScheduleRegisted, Schedule,
    }

    public long targetIndex;
    public String artistID;
    public String artistName;
    public String userImgUrl;
    public String userName;
    public String message;
    public String registerTime;

    public PushedAlarmCategory category;
    public boolean isRead;
    public boolean isDeleteCheck;

    /** id of the content the alarm opens (the schedule page of a Schedule alarm); not kept in the DB */
    public long contentID;

    @Override
    public int getViewType() {
        // The same constant is returned for every instance, whatever its category or flags.
        return 33;
    }

    @Override
    public String toString() {
        return "PushedAlarmDTO [targetIndex=" + targetIndex + ", artistID=" + artistID + ", artistName=" + artistName + ", userImgUrl=" + userImgUrl + ", userName=" + userName + ", message=" + message + ", registerTime=" + registerTime + ", category=" + category + ", isRead=" + isRead + ", isDeleteCheck=" + isDeleteCheck
                + "]";
    }

}
