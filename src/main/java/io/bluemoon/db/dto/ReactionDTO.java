/*
 * Describes one reaction by a user on a target, with enums that give the numeric codes for targets
 * and reaction types.
 */
package io.bluemoon.db.dto;

public class ReactionDTO {
    public int reactionTarget;
    public int reactionType;
    public int artistID;
    public long targetID;
    public long targetUserID;

    /**
     * All three share types carry 4001, so this is true exactly when reactionType is 4001. A like
     * code such as 2001 gives false.
     */
    public boolean isShare() {
        return (reactionType == ReactionType.POST_SHARE.value ||
                reactionType == ReactionType.IMAGE_SHARE.value ||
                reactionType == ReactionType.SCHEDULE_SHARE.value);
    }

    public enum ReactionTarget {
        POST(0),
        IMAGE(1),
        SUPPORT(2),
        SCHEDULE(3);

        public int value;
        ReactionTarget(int value) {
            this.value = value;
        }
    }

    public enum ReactionType {
        POST_LIKE(2001),
        POST_SHARE(4001),
        IMAGE_LIKE(2011),
        IMAGE_SHARE(4001),
        SCHEDULE_LIKE(3001),
        SCHEDULE_WRONG(3101),
        SCHEDULE_SHARE(4001);

        public int value;
        ReactionType(int value) {
            this.value = value;
        }
    }

    public long reactUserID;
    public long reactionID;
}
