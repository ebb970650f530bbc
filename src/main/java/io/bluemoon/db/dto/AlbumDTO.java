/*
 * Carries one album's IDs, type, title song, image link, name, artist and release date plus a
 * position, and moves between Android components as a Parcelable. CREATOR rebuilds it through the
 * Parcel constructor, which reads the fields in the exact order writeToParcel writes them.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumDTO implements Parcelable{
    public static final Parcelable.Creator<AlbumDTO> CREATOR = new Parcelable.Creator<AlbumDTO>() {
        @Override
        public AlbumDTO createFromParcel(Parcel in) {
            return new AlbumDTO(in);
        }

        @Override
        public AlbumDTO[] newArray(int size) {
            return new AlbumDTO[size];
        }
    };

    /**
     * Fully qualified class name, io.bluemoon.db.dto.AlbumDTO.
     */
    public static final String NAME = AlbumDTO.class.getName();

    public AlbumDTO() {
    }

    public String artistID;
    public String albumID;
    public String albumType; //EP, BS, etc
    public String albumTitleSong;
    public String imageLink;
    public String albumName;
    public String albumArtist;
    public String albumReleaseDate;
    public int position;

    /**
     * Reads eight strings and then position; a field added to one method but not at the same place
     * in writeToParcel shifts every later value.
     */
    protected AlbumDTO(Parcel in) {
        artistID = in.readString();
        albumID = in.readString();
        albumType = in.readString();
        albumTitleSong = in.readString();
        imageLink = in.readString();
        albumName = in.readString();
        albumArtist = in.readString();
        albumReleaseDate = in.readString();
        position = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistID);
        dest.writeString(albumID);
        dest.writeString(albumType);
        dest.writeString(albumTitleSong);
        dest.writeString(imageLink);
        dest.writeString(albumName);
        dest.writeString(albumArtist);
        dest.writeString(albumReleaseDate);
        dest.writeInt(position);
    }

    @Override
    public String toString() {
        // Lists every field except position.
        return "AlbumDTO [" +
                "artistID=" + artistID +
                ", albumID=" + albumID +
                ", albumType=" + albumType +
                ", albumTitleSong=" + albumTitleSong +
                ", imageLink=" + imageLink +
                ", albumName=" + albumName +
                ", albumArtist=" + albumArtist +
                ", albumReleaseDate=" + albumReleaseDate +
                "]";
    }

}
