/*
 * Adds favorite-list bookkeeping to the base artist record: a sort position, the entry's id on the
 * server, a network-success flag, a deleted flag and a visit time string.
 */
package io.bluemoon.db.dto;

/**
 * 즐겨찾기 팬덤 정보 DTO
 */
public class FavoriteFandomDTO extends FandomInfoBaseDTO {

    public long sortIndex;
    public long favoriteFandomIdInServer;
    public boolean isNetworkSucceed;
    public boolean isDeleted;
    public String visitedTime;

    @Override
    public String toString() {
        // Prints the inherited artist fields after the favorite fields.
        return "FavoriteFandomDTO [sortIndex=" + sortIndex + ", favoriteFandomIdInServer="
                + favoriteFandomIdInServer + ", isNetworkSucceed=" + isNetworkSucceed
                + ", isDeleted=" + isDeleted + ", visitedTime=" + visitedTime + ", artistID="
                + artistID + ", name=" + name + ", isMan=" + isMan + ", isGroup=" + isGroup
                + ", isFavorite=" + isFavorite + "]";
    }
}
