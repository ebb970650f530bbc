/*
 * Holds one plain-text piece of comment content, writes only that text into a Parcel, and reads it
 * back through the private constructor.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Plain text segment of comment content. Implements Parcelable so it can be passed between components.
 */
public class PlainText extends CMTContent implements Parcelable {

    public String text = "";

    public PlainText() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    public static final Creator<PlainText> CREATOR
            = new Creator<PlainText>() {
        public PlainText createFromParcel(Parcel source) {
            return new PlainText(source);
        }

        public PlainText[] newArray(int size) {
            return new PlainText[size];
        }
    };

    private PlainText(Parcel source) {
        text = source.readString();
    }

    public PlainText(String text) {
        // A null argument leaves text at its empty default, so text built this way is never null.
        // A Parcel that carries a null string can still set it to null.
        if (text != null) {
            this.text = text;
        }
    }

}
