/*
 * Plain holder for an artist's ID, name, isMan flag, registerTime and state, with state starting
 * at 0; toString prints all five.
 */
package io.bluemoon.db.dto;

public class AddictedDTO {
    public String artistID;
    public String artistName;
    public boolean isMan;
    public String registerTime;

    public int state =0;

    @Override
    public String toString() {
        return "AddictedDTO [artistID=" + artistID + ", artistName="
                + artistName + ", isMan=" + isMan + ", registerTime="
                + registerTime + ", state=" + state + "]";
    }
}
