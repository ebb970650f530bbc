/*
 * Gives the mention library a user's name as the text to show and to delete. It writes the four
 * user fields into a Parcel and reads them back through the private constructor that CREATOR
 * calls.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.linkedin.android.spyglass.mentions.Mentionable;

/**
 * Mentionable user reference in comment content. Also implements Parcelable so that Mention
 * objects can be passed between components.
 */
public class Mention extends CMTContent implements Parcelable, Mentionable {

    public String userName;
    public long userID;
    public String userImg;
    public int artistID;

    public Mention() {
        super();
    }

    @Override
    public String toString() {
        return "Mention{" +
                "userName='" + userName + '\'' +
                ", userID=" + userID +
                ", userImg='" + userImg + '\'' +
                ", artistID=" + artistID +
                '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the private Parcel constructor exactly: name, user ID,
     * image, artist ID.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeLong(userID);
        dest.writeString(userImg);
        dest.writeInt(artistID);
    }

    public static final Creator<Mention> CREATOR
            = new Creator<Mention>() {
        public Mention createFromParcel(Parcel source) {
            return new Mention(source);
        }

        public Mention[] newArray(int size) {
            return new Mention[size];
        }
    };

    private Mention(Parcel source) {
        userName = source.readString();
        userID = source.readLong();
        userImg = source.readString();
        artistID = source.readInt();
    }

    @Override
    public MentionDeleteStyle getDeleteStyle() {
        // FULL_DELETE makes a backspace remove the whole mention at once rather than one character
        // at a time.
        return MentionDeleteStyle.FULL_DELETE;
    }

    @Override
    public String getPrimaryText() {
        return userName;
    }

    @Override
    public String getTextForDisplayMode(MentionDisplayMode mode) {
        // Every display mode shows the same user name.
        return getPrimaryText();
    }

    public int getId() {
        // The cast keeps only the low 32 bits, so a userID beyond the int range, such as
        // 4294967297, comes back as 1.
        return (int) userID;
    }

}
