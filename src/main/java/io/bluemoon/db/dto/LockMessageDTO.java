/*
 * Carries one lock-screen message with weather and day lists and a start and end time, and moves
 * it between Android components as a Parcelable. writeToParcel and readFromParcel handle the same
 * six fields in the same order; changing one without the other misreads every later field.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.recyclerview.IViewType;

import java.util.ArrayList;

public class LockMessageDTO implements Parcelable, IViewType {
    public int messageID;
    public String message;

    public ArrayList<Integer> weather = new ArrayList<Integer>();
    public ArrayList<Integer> day = new ArrayList<Integer>();

    public String startTime;
    public String endTime;

    public LockMessageDTO() {

    }

    public LockMessageDTO(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageID);
        dest.writeString(message);
        // Both lists go through Java serialization, so readFromParcel must cast the result back to
        // ArrayList<Integer>.
        dest.writeSerializable(weather);
        dest.writeSerializable(day);
        dest.writeString(startTime);
        dest.writeString(endTime);
    }
    public void readFromParcel(Parcel in) {
        messageID = in.readInt();
        message = in.readString();
        weather = (ArrayList<Integer>) in.readSerializable();
        day = (ArrayList<Integer>) in.readSerializable();
        startTime = in.readString();
        endTime = in.readString();

    }


    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public LockMessageDTO createFromParcel(Parcel in) {
            return new LockMessageDTO(in);
        }

        public LockMessageDTO[] newArray(int size) {
            return new LockMessageDTO[size];
        }
    };

    @Override
    public int getViewType() {
        // Constant view type 15 identifies this item kind among IViewType items.
        return 15;
    }
}
