/*
 * Plain holder of three paging values with no behavior of its own.
 */
package io.bluemoon.db.dto;

public class MessagePageDTO {
    public int target;
    public long parentNum;
    public int targetUserIndex;
}
