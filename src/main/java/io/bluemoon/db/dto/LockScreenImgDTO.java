/*
 * Pairs a lock-screen image file name with its kind, BG or Pivot, held in private fields behind
 * getters and setters.
 */
package io.bluemoon.db.dto;

/**
 * 락스크린 이미지 DTO
 */
public class LockScreenImgDTO {

    /**
     * 잠금 화면 이미지 종류.
     */
    public enum LsImgType {
        /**
         * Each kind carries an int value: 0 for BG and 1 for Pivot.
         */
        BG(0), Pivot(1);

        public int value;

        private LsImgType(int value) {
            this.value = value;
        }
    }

    private LsImgType lsImgType;
    private String filename;

    public LockScreenImgDTO() {
    }

    /**
     * No checks are made, so either argument may be null and is stored as given.
     */
    public LockScreenImgDTO(LsImgType lsImgType, String filename) {
        this.lsImgType = lsImgType;
        this.filename = filename;
    }

    public LsImgType getLsImgType() {
        return lsImgType;
    }

    public void setLsImgType(LsImgType lsImgType) {
        this.lsImgType = lsImgType;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    @Override
    public String toString() {
        return "LockScreenImgDTO [lsImgType=" + lsImgType + ", filename=" + filename + "]";
    }

}
