package io.bluemoon.db.dto;

/**
 * Plain holder for one user in a like list; it is not Parcelable.
 */
public class LikeUserDTO {
    /**
     * 좋아요한 유저 이미지
     */
    public String imgUrl;

    /**
     * 좋아요한 유저 이름
     */
    public String name;

    /**
     * 좋아요한 날짜
     */
    public String regDate;
    
    /**
     * 좋아요한 유저 회원번호
     */
    public int userIndex;

    @Override
    public String toString() {
        return "LikeUserDTO [imgUrl=" + imgUrl + ", name=" + name + ", regDate=" + regDate
                + "]";
    }

}
