/*
 * Wraps a single resource ID that is set once at construction.
 */
package io.bluemoon.db.dto;

public class NaviDTO {
    public int resID;
    public NaviDTO(int resID) {
        this.resID = resID;
    }
}
