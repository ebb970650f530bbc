/*
 * Carries an artist's id, name and three flags (isMan, isGroup, isFavorite) and lets them cross
 * Android component boundaries as a Parcel. The three-argument constructor sets only id, name and
 * gender, leaving isGroup and isFavorite false. The Parcel constructor restores all five fields
 * that writeToParcel writes.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class FandomInfoBaseDTO implements Parcelable {

    /**
     * Class명
     */
    public static final String CLASS_NAME = FandomInfoBaseDTO.class.getName();

    /** Artist Id */
    public String artistID;

    /** Artist Name */
    public String name;

    /** Gender Of Artist */
    public boolean isMan;
    
    /** 그룹 여부 */
    public boolean isGroup;

    /** Is Favorite(즐겨찾기 여부) */
    public boolean isFavorite;

    public FandomInfoBaseDTO() {
    }
    
    public FandomInfoBaseDTO(String artistId, String name, boolean isMan) {
        this.artistID = artistId;
        this.name = name;
        this.isMan = isMan;
    }

    protected FandomInfoBaseDTO(Parcel in) {
        artistID = in.readString();
        name = in.readString();
        // Each flag travels as one byte, and any nonzero byte reads back as true.
        isMan = in.readByte() != 0;
        isGroup = in.readByte() != 0;
        isFavorite = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistID);
        dest.writeString(name);
        // Writes 1 for true and 0 for false, matching the != 0 checks in the Parcel constructor.
        // The three bytes must keep the order isMan, isGroup, isFavorite.
        dest.writeByte((byte) (isMan ? 1 : 0));
        dest.writeByte((byte) (isGroup ? 1 : 0));
        dest.writeByte((byte) (isFavorite ? 1 : 0));
    }

    public static final Creator<FandomInfoBaseDTO> CREATOR = new Creator<FandomInfoBaseDTO>() {
        @Override
        public FandomInfoBaseDTO createFromParcel(Parcel in) {
            return new FandomInfoBaseDTO(in);
        }

        @Override
        public FandomInfoBaseDTO[] newArray(int size) {
            return new FandomInfoBaseDTO[size];
        }
    };

    @Override
    public String toString() {
        return "FandomInfoBaseDTO [artistID=" + artistID + ", name=" + name
                + ", isMan=" + isMan + ", isGroup=" + isGroup
                + ", isFavorite=" + isFavorite + "]";
    }



}
