/*
 * Holds one communication entry tied to an artistID (sender id, name and picture, text, send time,
 * status and country code) and makes it Parcelable. writeToParcel and the protected Parcel
 * constructor handle the nine fields in the same order, and CREATOR links that constructor to
 * Android's Parcel unmarshalling. The no-argument constructor leaves every field at its default,
 * so callers fill the public fields directly.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @class public class CommunicateDTO
 * @brief CommunicateDTO 클래스
 */
public class CommunicateDTO implements Parcelable {

    /** 커뮤 고유번호 */
    public long communicateID;

    /** 연예인 아이디 */
    public String artistID;

    /** 보낸사람 유저고유번호 */
    public int senderDBID;

    /** 보낸사람 이름 */
    public String senderName;

    /** 보낸사람 프로필 사진 주소 */
    public String senderImgUrl;

    /** 컨텐츠 */
    public String content;

    /** 날자 */
    public String sendTime;

    /** 상태 맵 */
    public int status;

    /** 국가 코드 */
    public String countryCode;

    public static final Creator<CommunicateDTO> CREATOR = new Creator<CommunicateDTO>() {
        @Override
        public CommunicateDTO createFromParcel(Parcel in) {
            return new CommunicateDTO(in);
        }

        @Override
        public CommunicateDTO[] newArray(int size) {
            return new CommunicateDTO[size];
        }
    };

    public CommunicateDTO() {
    }

    /**
     * Field order here is long, string, int, four strings, int, string. It must stay identical to
     * writeToParcel, or each later field reads bytes meant for another.
     */
    protected CommunicateDTO(Parcel in) {
        communicateID = in.readLong();
        artistID = in.readString();
        senderDBID = in.readInt();
        senderName = in.readString();
        senderImgUrl = in.readString();
        content = in.readString();
        sendTime = in.readString();
        status = in.readInt();
        countryCode = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor needing special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(communicateID);
        dest.writeString(artistID);
        dest.writeInt(senderDBID);
        dest.writeString(senderName);
        dest.writeString(senderImgUrl);
        dest.writeString(content);
        dest.writeString(sendTime);
        dest.writeInt(status);
        dest.writeString(countryCode);
    }

    @Override
    public String toString() {
        return "CommunicateDTO [communicateID=" + communicateID + ", artistID="
                + artistID + ", senderDBID=" + senderDBID + ", senderName="
                + senderName + ", senderImgUrl=" + senderImgUrl + ", content="
                + content + ", sendTime=" + sendTime + ", status=" + status
                + ", countryCode=" + countryCode + "]";
    }
}
