/*
 * Describes one entry in a schedule's change history: the artist and page, the text and revision
 * indices, the reporting and managing users, the insert time, title, category and status, and
 * whether it can be edited. The category reuses ScheduleDTO.ScheduleCategory, so history rows get
 * the same icons and labels as schedules. HistoryStatus gives each status a background drawable
 * and a label.
 */
package io.bluemoon.db.dto;

import com.daltator.fandomMainLibrary.R;

public class ScheduleHistoryDTO {
    /**
     * Each status pairs one background shape drawable with a label string. Both methods are
     * abstract, so a new constant must override both or it does not compile.
     */
    public enum HistoryStatus {
        Approval {
            @Override
            public int getBGID() {
                return R.drawable.blue4_shape;
            }

            @Override
            public int getStringID() {
                return R.string.approval;
            }
        },
        Pending {
            @Override
            public int getBGID() {
                return R.drawable.darkgray2_shape;
            }

            @Override
            public int getStringID() {
                return R.string.pending;
            }
        },
        Insert {
            @Override
            public int getBGID() {
                return R.drawable.blue2_shape;
            }

            @Override
            public int getStringID() {
                return R.string.insert;
            }
        },
        /**
         * Update is labeled with the edit string, not with one named update.
         */
        Update {
            @Override
            public int getBGID() {
                return R.drawable.green2_shape;
            }

            @Override
            public int getStringID() {
                return R.string.edit;
            }
        },
        Reported {
            @Override
            public int getBGID() {
                return R.drawable.purple2_shape;
            }

            @Override
            public int getStringID() {
                return R.string.reported;
            }
        },
        SelfDelete {
            @Override
            public int getBGID() {
                return R.drawable.red2_shape;
            }

            @Override
            public int getStringID() {
                return R.string.selfDelete;
            }
        },
        ;

        public abstract int getBGID();

        public abstract int getStringID();

    }

    public int artistID;
    public String artistName;
    public int pageIndex;
    public int reportUserIndex;
    public int managerUserIndex;

    public String reportUserName;
    public String managerUserName;
    public String imgUrl;
    public String insertTime;
    public int textIndex;
    public int revisionIndex;
    public String title;
    public String languageCode;
    /**
     * Shared with ScheduleDTO, so a constant added there is also valid here.
     */
    public ScheduleDTO.ScheduleCategory category;
    public HistoryStatus historyStatus;
    public boolean isEditable;

    @Override
    public String toString() {
        return "ScheduleHistoryDTO [artistID=" + artistID + ", artistName=" + artistName + ", pageIndex=" + pageIndex
                + ", reportUserIndex=" + reportUserIndex + ", managerUserIndex=" + managerUserIndex + ", reportUserName="
                + reportUserName + ", managerUserName=" + managerUserName + ", imgUrl=" + imgUrl + ", insertTime="
                + insertTime + ", textIndex=" + textIndex + ", revisionIndex=" + revisionIndex + ", title=" + title
                + ", category=" + category + ", historyStatus=" + historyStatus + ", editable=" + isEditable + "]";
    }

}
