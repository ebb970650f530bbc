package io.bluemoon.db.dto;

/**
 * @class public class MessageBaseDTO
 * @brief MessageBaseDTO 클래스
 */

public class MessageBaseDTO extends ContentBaseDTO {

    /**
     * 유저 고유인덱스
     */
    public int userIndex;

    /**
     * 유저 프로필 이미지 주소
     */
    public String upImgUrl;

    /**
     * 유저 닉네임
     */
    public String name;

    /**
     * 등록 시간
     */
    public String registTime;

    /**
     * 컨텐츠 내용
     */
    public String content;

    /**
     * 메신지 고유번호
     */
    public long num;

    /**
     * 부모 고유번호
     */
    public long parentNum;

    /**
     * 연예인 고유번호
     */
    public String artistID;

    /**
     * 메시지 타입
     */
    public int messageType;

    /** writer's user id (the userIndex of the newer server answers) */
    public long userID;

    /** writer's name */
    public String userName;

    /** writer's profile picture */
    public String userImg;

    /**
     * 0 equals CommentDTO.MessageType.Message.value, so a new object counts as a Message until
     * messageType is set. userID, userName and userImg are left unset here.
     */
    public MessageBaseDTO() {
        this.messageType = 0;
    }

    @Override
    public String toString() {
        return "MessageBaseDTO [userIndex=" + userIndex + ", upImgUrl="
                + upImgUrl + ", name=" + name + ", registTime=" + registTime
                + ", content=" + content + ", num=" + num + ", parentNum="
                + parentNum + ", artistID=" + artistID + ", messageType="
                + messageType + "]";
    }

}
