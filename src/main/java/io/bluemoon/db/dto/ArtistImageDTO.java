package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class ArtistImageDTO implements Parcelable{
    public static final Parcelable.Creator<ArtistImageDTO> CREATOR = new Parcelable.Creator<ArtistImageDTO>() {
        @Override
        public ArtistImageDTO createFromParcel(Parcel in) {
            return new ArtistImageDTO(in);
        }

        @Override
        public ArtistImageDTO[] newArray(int size) {
            return new ArtistImageDTO[size];
        }
    };

    public static final String CLASS_NAME = ArtistImageDTO.class.getName();

    public int imageIndex;

    public int commiterUserIndex;
    public String commiterName;
    public String commiterPfUrl;

    public int categorizerUserIndex;
    public String categorizerName;
    public String categorizerPfUrl;

    public String url;
    private String urlThum;
    public String countryCode;
    public long regdate;
    public int likeCount;
    public int commentCount;
    public int shareCount;
    public boolean hasFrame;
    public String dominantColor;
    public int width;
    public int height;

    public ArtistImageDTO() {
    }

    protected ArtistImageDTO(Parcel in) {
        imageIndex = in.readInt();
        commiterUserIndex = in.readInt();
        commiterName = in.readString();
        commiterPfUrl = in.readString();
        categorizerUserIndex = in.readInt();
        categorizerName = in.readString();
        categorizerPfUrl = in.readString();
        url = in.readString();
        urlThum = in.readString();
        countryCode = in.readString();
        regdate = in.readLong();
        likeCount = in.readInt();
        commentCount = in.readInt();
        shareCount = in.readInt();
        hasFrame = in.readByte() != 0;
        dominantColor = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imageIndex);
        dest.writeInt(commiterUserIndex);
        dest.writeString(commiterName);
        dest.writeString(commiterPfUrl);
        dest.writeInt(categorizerUserIndex);
        dest.writeString(categorizerName);
        dest.writeString(categorizerPfUrl);
        dest.writeString(url);
        dest.writeString(urlThum);
        dest.writeString(countryCode);
        dest.writeLong(regdate);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeInt(shareCount);
        dest.writeByte((byte) (hasFrame ? 1 : 0));
        dest.writeString(dominantColor);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public void setUrlThum(String urlThum) {
        this.urlThum = urlThum;
    }

    public String getUrlThum() {
        return urlThum!=null? urlThum:url;
    }

    @Override
    public String toString() {
        return "ArtistImageDTO [imageIndex=" + imageIndex
                + ", commiterUserIndex=" + commiterUserIndex
                + ", commiterName=" + commiterName + ", commiterPfUrl="
                + commiterPfUrl + ", categorizerUserIndex="
                + categorizerUserIndex + ", categorizerName=" + categorizerName
                + ", categorizerPfUrl=" + categorizerPfUrl + ", url=" + url
                + ", urlThum=" + urlThum + ", countryCode=" + countryCode
                + ", regdate=" + regdate + ", likeCount=" + likeCount
                + ", commentCount=" + commentCount + ", shareCount="
                + shareCount + ", hasFrame=" + hasFrame + ", dominantColor="
                + dominantColor + ", width=" + width
                + ", height=" + height + "]";
    }
}
