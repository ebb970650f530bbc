/*
 * Carries a schedule answer, with its ID, its text and the inherited content list, through a
 * Parcel. The Parcel constructor reads aID, content and then the list, in the order writeToParcel
 * writes them. It fills a fresh ArrayList with items loaded by the Content class loader.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ScheduleAnswerDTO  extends MessageBaseDTO implements Parcelable {
    public long aID;
    public String content;

    public ScheduleAnswerDTO() {}

    protected ScheduleAnswerDTO(Parcel in) {
        aID = in.readLong();
        content = in.readString();

        // readList appends into an existing list, so a new list is created first.
        contents = new ArrayList<Content>();
        in.readList(contents, Content.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(aID);
        dest.writeString(content);
        dest.writeList(getContents());
    }

    public static final Parcelable.Creator<ScheduleAnswerDTO> CREATOR = new Parcelable.Creator<ScheduleAnswerDTO>() {
        public ScheduleAnswerDTO createFromParcel(Parcel in) {
            return new ScheduleAnswerDTO(in);
        }

        public ScheduleAnswerDTO[] newArray(int size) {
            return new ScheduleAnswerDTO[size];
        }
    };
}
