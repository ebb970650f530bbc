/*
 * Carries an artist's IDs, info URL, name, keyword_ko, tagPresetID, image link, activity, group,
 * birthday, body and debut text, starTimeText, languageCode and the values position, isSelected,
 * ePending and isGroup, and moves between Android components as a Parcelable. CREATOR rebuilds it
 * through the Parcel constructor, which must read the fields in the same order writeToParcel
 * writes them.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class ArtistDTO implements Parcelable{


    public static final Parcelable.Creator<ArtistDTO> CREATOR = new Parcelable.Creator<ArtistDTO>() {
        @Override
        public ArtistDTO createFromParcel(Parcel in) {
            return new ArtistDTO(in);
        }

        @Override
        public ArtistDTO[] newArray(int size) {
            return new ArtistDTO[size];
        }
    };

    /**
     * Fully qualified class name, io.bluemoon.db.dto.ArtistDTO.
     */
    public static final String NAME = ArtistDTO.class.getName();
    /**
     * Leaves every field at its default: null strings, 0 ints and false isSelected.
     */
    public ArtistDTO() {
    }
    public String artistID;
    public String artistPersonalID;
    public String artistInfoURL;
    public String name;
    public String keyword_ko; //검색용 한국어
    public int tagPresetID;
    public String imageLink;
    public String activityInfo;
    public String groupName;
    public String birthDay;
    public String bodyInfo;
    public String debutInfo;
    /** the text shown with the star's star time */
    public String starTimeText;

    public int position;
    public boolean isSelected;

    public int ePending;
    public int isGroup;

    public String languageCode;

    /**
     * Reads 18 values in writeToParcel's order, ending with languageCode and then starTimeText; a
     * field added to one method but not the other shifts every later value.
     */
    protected ArtistDTO(Parcel in) {
        artistID = in.readString();
        artistPersonalID = in.readString();
        artistInfoURL = in.readString();
        name = in.readString();
        keyword_ko = in.readString();
        tagPresetID = in.readInt();
        imageLink = in.readString();
        activityInfo = in.readString();
        groupName = in.readString();
        birthDay = in.readString();
        bodyInfo = in.readString();
        debutInfo = in.readString();
        position = in.readInt();
        // The flag travels as a byte, so any nonzero byte reads as true.
        isSelected = in.readByte() != 0;
        ePending = in.readInt();
        isGroup = in.readInt();
        languageCode = in.readString();
        starTimeText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistID);
        dest.writeString(artistPersonalID);
        dest.writeString(artistInfoURL);
        dest.writeString(name);
        dest.writeString(keyword_ko);
        dest.writeInt(tagPresetID);
        dest.writeString(imageLink);
        dest.writeString(activityInfo);
        dest.writeString(groupName);
        dest.writeString(birthDay);
        dest.writeString(bodyInfo);
        dest.writeString(debutInfo);
        dest.writeInt(position);
        // Writes 1 for true and 0 for false, the byte the Parcel constructor reads back.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(ePending);
        dest.writeInt(isGroup);
        dest.writeString(languageCode);
        dest.writeString(starTimeText);
    }

    @Override
    public String toString() {
        // Prints the fields through isGroup; languageCode and starTimeText are not included.
        return "ArtistDTO [" +
                "artistID=" + artistID +
                ", artistPersonalID=" + artistPersonalID +
                ", artistInfoURL=" + artistInfoURL +
                ", name=" + name +
                ", keyword_ko=" + keyword_ko +
                ", tagPresetID=" + tagPresetID +
                ", imageLink=" + imageLink +
                ", activityInfo=" + activityInfo +
                ", groupName=" + groupName +
                ", birthDay=" + birthDay +
                ", bodyInfo=" + bodyInfo +
                ", debutInfo=" + debutInfo +
                ", position=" + position +
                ", isSelected=" + isSelected +
                ", ePending=" + ePending +
                ", isGroup=" + isGroup +
                "]";
    }


}
