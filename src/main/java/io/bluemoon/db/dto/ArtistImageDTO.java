/*
 * Carries one image's index, committer and categorizer user data, URLs, country code, regdate,
 * like, comment and share counts, frame flag, dominant color and size. It can be built empty,
 * copied from another instance, read back from a Parcel, parsed from a JSONObject or made from an
 * ImageInfoDTO, and its thumbnail URL falls back to the full URL when none is set.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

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
    /**
     * Private; outside code reads it only through getUrlThum, which substitutes url when this is
     * null.
     */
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

    /** a copy of another image's fields (FandomAlbumFragment's items) */
    public ArtistImageDTO(ArtistImageDTO ori) {
        // Copies all 18 fields, including the private urlThum, so the copy's getUrlThum matches
        // the source's.
        imageIndex = ori.imageIndex;
        commiterUserIndex = ori.commiterUserIndex;
        commiterName = ori.commiterName;
        commiterPfUrl = ori.commiterPfUrl;
        categorizerUserIndex = ori.categorizerUserIndex;
        categorizerName = ori.categorizerName;
        categorizerPfUrl = ori.categorizerPfUrl;
        url = ori.url;
        urlThum = ori.urlThum;
        countryCode = ori.countryCode;
        regdate = ori.regdate;
        likeCount = ori.likeCount;
        commentCount = ori.commentCount;
        shareCount = ori.shareCount;
        hasFrame = ori.hasFrame;
        dominantColor = ori.dominantColor;
        width = ori.width;
        height = ori.height;
    }

    /**
     * Reads 18 values in the exact order writeToParcel writes them; any field added must go at the
     * same place in both.
     */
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
        // The flag travels as a byte: any nonzero byte reads as true, and writeToParcel writes 1
        // or 0.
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

    /** an image of the server's image lists (the fields ParseHelper reads) */
    public static ArtistImageDTO parse(JSONObject json) {
        ArtistImageDTO dto = new ArtistImageDTO();
        // Missing numeric keys give 0 and a missing hasFrame gives false; the names, profile URLs,
        // urlThum and dominantColor go through the helper below, so they stay null when absent.
        dto.imageIndex = json.optInt("imageIndex");
        dto.categorizerUserIndex = json.optInt("categorizerUserIndex");
        dto.categorizerName = optString(json, "categorizerName");
        dto.categorizerPfUrl = optString(json, "categorizerPfUrl");
        dto.commiterUserIndex = json.optInt("commiterUserIndex");
        dto.commiterName = optString(json, "commiterName");
        dto.commiterPfUrl = optString(json, "commiterPfUrl");
        // countryCode and url use optString(key), which yields an empty string, not null, for a
        // missing key; with no url key, url becomes "" and getUrlThum returns "" whenever urlThum
        // is null.
        dto.countryCode = json.optString("countryCode");
        dto.hasFrame = json.optBoolean("hasFrame");
        dto.likeCount = json.optInt("likeCount");
        dto.commentCount = json.optInt("commentCount");
        dto.shareCount = json.optInt("shareCount");
        dto.regdate = json.optLong("regdate");
        dto.url = json.optString("url");
        dto.urlThum = optString(json, "urlThum");
        dto.dominantColor = optString(json, "dominantColor");
        dto.width = json.optInt("width");
        dto.height = json.optInt("height");
        return dto;
    }

    /**
     * With a null fallback, optString returns null for a missing key, but a JSON null value can
     * come back as the text "null"; both map to null here. Example: {"urlThum": null} gives
     * urlThum null, so getUrlThum returns url.
     */
    private static String optString(JSONObject json, String key) {
        String s = json.optString(key, null);
        return (s == null || s.equals("null")) ? null : s;
    }

    /** the image of a post's picture */
    public static ArtistImageDTO fromImageInfoDTO(ImageInfoDTO info) {
        // Sets only index, url, frame flag, color and size; the user fields, counts, regdate and
        // urlThum keep their defaults of 0, null or false, so getUrlThum returns url.
        ArtistImageDTO dto = new ArtistImageDTO();
        dto.imageIndex = info.imageIndex;
        dto.url = info.url;
        dto.hasFrame = info.hasFrame;
        dto.dominantColor = info.dominateColor_HexStr;
        dto.width = info.width;
        dto.height = info.height;
        return dto;
    }

    /**
     * Setting null makes getUrlThum return url again.
     */
    public void setUrlThum(String urlThum) {
        this.urlThum = urlThum;
    }

    public String getUrlThum() {
        // Only null triggers the fallback: urlThum "" is returned as is, while null with url
        // "a.jpg" returns "a.jpg".
        return urlThum!=null? urlThum:url;
    }

    @Override
    public String toString() {
        // Prints the raw urlThum field, not the getUrlThum fallback.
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
