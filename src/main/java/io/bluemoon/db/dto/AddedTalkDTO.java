/*
 * Pairs a TalkCategory with an added count and has no behavior.
 */
package io.bluemoon.db.dto;

public class AddedTalkDTO {
    public TalkCategory category;
    public int addedCount;
}
