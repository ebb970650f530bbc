/*
 * Pairs an imageID with its tagPresetIDList string; toString prints both.
 */
package io.bluemoon.db.dto;

public class ArtistImageCategorizeDTO {
    public int imageID;
    public String tagPresetIDList;

    @Override
    public String toString() {
        return "ArtistImageCategorizeDTO [" +
                "imageID=" + imageID +
                ", tagPresetIDList=" + tagPresetIDList +
                "]";
    }
}
