/*
 * Carries one note between two users and serves both as a Parcelable and as a recycler list row of
 * view type 32. It holds the sender and receiver ids, names and profile pictures, the text, the
 * send time, a status and a delete flag. The partner getters compare senderDBID with the logged-in
 * user's userIndex from the MainUserCtrl singleton, so its userInfo must be set before they are
 * called.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.recyclerview.IViewType;

import com.daltator.activity.login.MainUserCtrl;

/**
 * @class public class NoteDTO
 * @brief NoteDTO 클래스
 */
public class NoteDTO implements Parcelable, IViewType {

    /**
     * 노트 고유번호
     */
    public long noteID;

    /**
     * 연예인 아이디
     */
    public String artistID;
    
    /**
     * 보내는 사람 유저고유번호
     */
    public int senderDBID;
    
    /**
     * 받는사람 유저고유번호
     */
    public int receiverDBID;
    
    /**
     * 보낸사람 이름
     */
    public String senderName;
    
    /**
     * 받는사람 이름
     */
    public String receiverName;
    
    /**
     * 보낸사람 프로필 사진 주소
     */
    public String senderImgUrl;
    
    /**
     * 받는사람 프로필 사진 주소
     */
    public String receiverImgUrl;
    
    /**
     * 컨텐츠
     */
    public String content;
    
    /**
     * 날자
     */
    public String sendTime;
    
    /**
     * 상태 맵
     */
    public int status;

    /**
     * 삭제 여부
     */
    public boolean isDelete;

    public NoteDTO() {
    }

    /** 상대방 회원정보 가져오기 */
    public int getPartnerID() {
        // If the logged-in user sent the note, the partner is the receiver; otherwise it is the
        // sender. Example: with sender 7 and receiver 9, user 7 gets 9, user 9 gets 7, and any
        // other user also gets 7.
        return senderDBID == MainUserCtrl.getInstance().userInfo.userIndex ? receiverDBID : senderDBID;
    }

    /** 상대방 회원이름 가져오기 */
    public String getPartnerName() {
        // Uses the same sender test as getPartnerID and returns the other side's name.
        return senderDBID == MainUserCtrl.getInstance().userInfo.userIndex ? receiverName : senderName;
    }

    /** 상대방 프로필 가져오기 */
    public String getPartnerImgUrl() {
        // Uses the same sender test as well, so a note whose sender and receiver are both the user
        // returns receiverImgUrl.
        return senderDBID == MainUserCtrl.getInstance().userInfo.userIndex ? receiverImgUrl : senderImgUrl;
    }

    /**
     * Reads the twelve fields in writeToParcel's order. isDelete comes back from one byte, with
     * nonzero meaning true.
     */
    protected NoteDTO(Parcel in) {
        noteID = in.readLong();
        artistID = in.readString();
        senderDBID = in.readInt();
        receiverDBID = in.readInt();
        senderName = in.readString();
        receiverName = in.readString();
        senderImgUrl = in.readString();
        receiverImgUrl = in.readString();
        content = in.readString();
        sendTime = in.readString();
        status = in.readInt();
        isDelete = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(noteID);
        dest.writeString(artistID);
        dest.writeInt(senderDBID);
        dest.writeInt(receiverDBID);
        dest.writeString(senderName);
        dest.writeString(receiverName);
        dest.writeString(senderImgUrl);
        dest.writeString(receiverImgUrl);
        dest.writeString(content);
        dest.writeString(sendTime);
        dest.writeInt(status);
        // Written last as 1 or 0 so that the Parcel constructor's final readByte matches.
        dest.writeByte((byte) (isDelete ? 1 : 0));
    }

    public static final Creator<NoteDTO> CREATOR = new Creator<NoteDTO>() {
        @Override
        public NoteDTO createFromParcel(Parcel in) {
            return new NoteDTO(in);
        }

        @Override
        public NoteDTO[] newArray(int size) {
            return new NoteDTO[size];
        }
    };

    @Override
    public int getViewType() {
        return 32;
    }

    /** 읽음 체크 */
    public boolean isRead() { return (status == 4);}

    @Override
    public String toString() {
        return "NoteDTO [noteID=" + noteID + ", artistID=" + artistID
                + ", senderDBID=" + senderDBID + ", receiverDBID="
                + receiverDBID + ", senderName=" + senderName
                + ", receiverName=" + receiverName + ", senderImgUrl="
                + senderImgUrl + ", receiverImgUrl=" + receiverImgUrl
                + ", content=" + content + ", sendTime=" + sendTime
                + ", status=" + status + ", delete="
                + isDelete + "]";
    }

}
