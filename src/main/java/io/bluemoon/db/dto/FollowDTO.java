package io.bluemoon.db.dto;

import android.support.v7.recyclerview.IViewType;

public class FollowDTO implements IViewType {
    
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

    /** the user's id, name and picture (the same user as userIndex, name, imgUrl) */
    public long userID;
    public String userName;
    public String userImg;

    /** FOLLOW_STATUS.value: whether the logged-in user follows this user */
    public int followStatus;

    public FollowDTO() {
    }

    /**
     * Both the new fields and their older twins are filled, so code reading either set sees the
     * same user. The cast keeps only the low 32 bits: userID 4294967297 gives userIndex 1.
     */
    public FollowDTO(String userName, long userID, String userImg) {
        this.userName = userName;
        this.userID = userID;
        this.userImg = userImg;
        this.name = userName;
        this.userIndex = (int) userID;
        this.imgUrl = userImg;
    }

    /** a user row of a recycler list (AdapterMentionSuggestion) */
    @Override
    public int getViewType() {
        return 0;
    }

    /**
     * value is the int kept in followStatus, 0 for unfollow and 1 for follow.
     */
    public enum FOLLOW_STATUS {
        UNFOLLOW(0),
        FOLLOW(1);

        public final int value;

        FOLLOW_STATUS(int value) {
            this.value = value;
        }
    }

    @Override
    public String toString() {
        return "FollowDTO [isFollow=" + isFollow + ", name=" + name + ", imgUrl=" + imgUrl
                + ", userIndex=" + userIndex + "]";
    }

    
}
