package io.bluemoon.db.dto;

/**
 * Plain holder for a blocked user; it is not Parcelable.
 */
public class DenyUserDTO {
    /**
     * 차단된 유저 인덱스
     */
    public int userIndex;

    /**
     * 차단된 유저 이름
     */
    public String name;

    @Override
    public String toString() {
        return "DenyUserDTO [userIndex=" + userIndex + ", name=" + name + "]";
    }
}
