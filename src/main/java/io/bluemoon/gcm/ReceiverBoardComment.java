/*
 * Tells the board comment handling whether the star screen is live by reading
 * EachStarActivity.isLive.
 */
package io.bluemoon.gcm;

import io.bluemoon.activity.eachStar.EachStarActivity;

public class ReceiverBoardComment extends ReceiverBoardCommentBase {

    @Override
    public boolean isLiveEachStarActivity() {
        return EachStarActivity.isLive;
    }

}
