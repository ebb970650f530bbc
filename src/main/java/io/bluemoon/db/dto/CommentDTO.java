/*
 * Carries one comment row and moves it between Android components as a Parcel: writeToParcel
 * writes seven fields in a fixed order, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The writer and text fields come from
 * MessageBaseDTO. parentID is the only data field this class adds, next to the MessageType enum
 * whose constants each carry a fixed int value from 0 to 4.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @class public class CommentDTO
 * @brief CommentDTO 클래스
 */
public class CommentDTO extends MessageBaseDTO implements Parcelable {

    /** the board a comment belongs to (messageType) */
    public enum MessageType {
        Message(0),
        Picture(1),
        Support(2),
        Talk(3),
        Schedule(4);

        public final int value;

        MessageType(int value) {
            this.value = value;
        }
    }
 
    /**
     * Android finds this static field by name to rebuild CommentDTO objects, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<CommentDTO> CREATOR = new Creator<CommentDTO>() {
        @Override
        public CommentDTO createFromParcel(Parcel in) {
            return new CommentDTO(in);
        }

        @Override
        public CommentDTO[] newArray(int size) {
            return new CommentDTO[size];
        }
    };

    /** id of the post, talk or picture commented on */
    public long parentID;

    public CommentDTO() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: one int, four strings, then two longs.
     * Reordering one side alone shifts every later value.
     */
    protected CommentDTO(Parcel in) {
        userIndex = in.readInt();
        upImgUrl = in.readString();
        name = in.readString();
        registTime = in.readString();
        content = in.readString();
        num = in.readLong();
        parentID = in.readLong();
    }

    /** the comment row's view type in AdapterJsonContentWithComment */
    @Override
    public int getViewType() {
        return 1021;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userIndex);
        dest.writeString(upImgUrl);
        dest.writeString(name);
        dest.writeString(registTime);
        dest.writeString(content);
        dest.writeLong(num);
        dest.writeLong(parentID);
    }

    @Override
    public String toString() {
        return "CommentDTO [userIndex=" + userIndex + ", upImgUrl="
                + upImgUrl + ", name=" + name + ", registTime=" + registTime
                + ", content=" + content + ", num=" + num + ", parentNum="
                + parentNum + ", messageType=" + messageType + "]";
    }
}
