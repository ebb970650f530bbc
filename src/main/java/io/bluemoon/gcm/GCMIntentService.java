/*
 * Supplies the two hooks of the base service: board comment pushes go to ReceiverBoardComment and
 * star SNS pushes to ReceiverStarSNS, with a fresh receiver for each message.
 */
package io.bluemoon.gcm;

import android.content.Intent;

public class GCMIntentService extends GCMIntentBaseService {

    @Override
    protected void onReceiverBoardComment(Intent intent) {
        new ReceiverBoardComment().onReceive(this, handler, intent);
    }

    @Override
    protected void onReceiverStarSNS(Intent intent) {
        new ReceiverStarSNS().onReceive(this, handler, intent);
    }
}
