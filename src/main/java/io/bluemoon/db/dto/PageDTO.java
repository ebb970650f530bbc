/*
 * Holds paging values for a list request; toString prints all of them except targetUserIndex.
 */
package io.bluemoon.db.dto;

public class PageDTO {
    public int startPoint;
    public long parentNum;
    public String pivotTime;
    public int target;
    public int targetUserIndex;

    public String toString() {
        return "PageDTO [startPoint=" + startPoint + ", parentNum="
                + parentNum + ", pivotTime=" + pivotTime + ", target=" + target + "]";
    }
}
