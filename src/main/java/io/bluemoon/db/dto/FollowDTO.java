package io.bluemoon.db.dto;

public class FollowDTO {
    
    /**
     * 팔로우 여부
     */
    public boolean isFollow;
    
    /**
     * 팔로우하는 유저 이름
     */
    public String name;
    
    /**
     * 유저 프로필 주소
     */
    public String imgUrl;
    
    /**
     * 팔로우하는 유저 회원번호
     */
    public int userIndex;

    @Override
    public String toString() {
        return "FollowDTO [isFollow=" + isFollow + ", name=" + name + ", imgUrl=" + imgUrl
                + ", userIndex=" + userIndex + "]";
    }

    
}
