/*
 * Describes one reaction to a message: the artist, the reaction type, the message and parent
 * indexes, the target user, and whether the message belongs to the Board or Schedule category.
 */
package io.bluemoon.db.dto;

public class MessageReactionDTO {
    /**
     * Message Reaction Type 정의
     */
    public enum MessageReactionType {
        /**
         * Each type carries a fixed int code in value, readable as messageReactionType.value where
         * a number is needed.
         */
        B_Report(101), G_Like(2001), Share(4001);

        public int value;

        private MessageReactionType(int value) {
            this.value = value;
        }
    }

    /**
     * Reaction Category 정의
     */
    public enum ReactionCategory {
        Board, Schedule,
    }

    public String artistID;
    public MessageReactionType messageReactionType;
    public long messageIndex;
    public long parentIndex;
    public int targetUserIndex;
    public ReactionCategory reactionCategory;

    @Override
    public String toString() {
        return "MessageReactionDTO [artistID=" + artistID + ", messageReactionType="
                + messageReactionType + ", messageIndex=" + messageIndex + ", parentIndex="
                + parentIndex + ", targetUserIndex=" + targetUserIndex + ", reactionCategory="
                + reactionCategory + "]";
    }
    
}
