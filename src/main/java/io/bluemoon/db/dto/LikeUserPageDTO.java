package io.bluemoon.db.dto;

/**
 * 좋아요한 유저 페이지 요청 DTO
 */
public class LikeUserPageDTO {

    /**
     * 좋아요 어떤 카테고리 인지
     */
    public LikeUserCategory category;

    /**
     * 인덱스 번호
     */
    public long index;

    /**
     * 기준 시간
     */
    public String pivotTime;

    /**
     * 시작 번호
     */
    public int startPoint;

    /**
     * 디스플레이 조회 갯수
     */
    public int displayCount;

    /**
     * Says which kind of item index points to. toString prints the constant name.
     */
    public enum LikeUserCategory {
        Schedule, Board, Picture
    }

    @Override
    public String toString() {
        return "LikeUserPageDTO [startPoint=" + startPoint + ", displayCount=" + displayCount
                + ", index=" + index + ", category=" + category + ", pivotTime=" + pivotTime
                + "]";
    }
}
