/*
 * Holds a voice ID and a string of tag preset IDs, with toString for printing.
 */
package io.bluemoon.db.dto;

public class ArtistVoiceCategorizeDTO {
    public int voiceID;
    public String tagPresetIDList;

    @Override
    public String toString() {
        return "ArtistImageCategorizeDTO [voiceID=" + voiceID + ", tagPresetIDList=" + tagPresetIDList + "]";
    }
}
