/*
 * Plain holder of a level, an artist ID and a privilege value, with a toString that prints all
 * three.
 */
package io.bluemoon.db.dto;

public class PrivilegeDTO {
    public int level;
    public int artistID;
    public int privilege;
    public PrivilegeDTO() {}

    @Override
    public String toString() {
        return "PrivilegeDTO{" +
                "level=" + level +
                ", artistID=" + artistID +
                ", privilege=" + privilege +
                '}';
    }
}
