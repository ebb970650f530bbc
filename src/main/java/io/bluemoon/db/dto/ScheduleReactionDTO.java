/*
 * A reaction to one schedule revision and the artist it belongs to: Useful, Wrong or Share, each
 * with a fixed numeric code; Share's 4001 matches Reaction.Share.
 */
package io.bluemoon.db.dto;

public class ScheduleReactionDTO {
    public enum ScheduleReactionType {
        Useful(3001),
        Wrong(3101),
        Share(4001);

        public int value;


        ScheduleReactionType(int value) {
            this.value = value;
        }
    }

    public ScheduleReactionType scheduleReactionType;
    public int revisionIndex;
    public String artistID;

    @Override
    public String toString() {
        return "ScheduleReactionDTO [scheduleReactionType=" + scheduleReactionType + ", revisionIndex=" + revisionIndex + ", artistID=" + artistID + "]";
    }

}
