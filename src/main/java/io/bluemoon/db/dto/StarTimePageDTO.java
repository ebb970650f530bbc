/*
 * Paging parameters for a star-time listing: page size, start offset, the artist person and the
 * yyyyMMddHHmm moment.
 */
package io.bluemoon.db.dto;

public class StarTimePageDTO {

    /**
     * Page size, 30 unless changed.
     */
    public int displayCount = 30;
    public int startPoint;
    public int artistPersonalID;
    public long yyyyMMddHHmm;

    public int getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(int startPoint) {
        this.startPoint = startPoint;
    }

    public int getArtistPersonalID() {
        return artistPersonalID;
    }

    public void setArtistPersonalID(int artistPersonalID) {
        this.artistPersonalID = artistPersonalID;
    }

    public long getYyyyMMddHHmm() {
        return yyyyMMddHHmm;
    }

    public void setYyyyMMddHHmm(long yyyyMMddHHmm) {
        this.yyyyMMddHHmm = yyyyMMddHHmm;
    }
}
