/*
 * Entry point for push messages. onHandleIntent initializes the application, reads the messageType
 * extra and passes the intent to the matching receiver. Board comment and star SNS pushes go
 * through abstract hooks that a subclass supplies. Every receiver gets the shared handler, so it
 * can post toast work from the worker thread that IntentService runs onHandleIntent on.
 */
package io.bluemoon.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import io.bluemoon.application.FandomBaseApplication;

public abstract class GCMIntentBaseService extends IntentService {
    public Handler handler = new Handler();

    public GCMIntentBaseService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (getApplication() != null) {
            ((FandomBaseApplication) getApplication()).init();
        }
        String messageType = intent.getExtras().getString("messageType");
        if (MessageType.Board_Comment.name().equals(messageType)) {
            onReceiverBoardComment(intent);
        } else if (MessageType.Schedule_Registed.name().equals(messageType)) {
            new ReceiverScheduleRegistered().onReceive(this, handler, intent);
        } else if (MessageType.Note_Sent.name().equals(messageType)) {
            // The static mutex serializes note handling across service instances in the process,
            // so two note pushes are never stored and alerted at the same time.
            synchronized (mutex) {
                new ReceiverNote().onReceive(this, handler, intent);
            }
        } else if (MessageType.Communicate.name().equals(messageType)) {
            new ReceiverCommunicate().onReceive(this, handler, intent);
        } else if (MessageType.StarSNS.name().equals(messageType)) {
            onReceiverStarSNS(intent);
        } else if (TestMessageType.equals(messageType)) {
            onReceiverStarSNS(intent);
        }
    }

    protected abstract void onReceiverStarSNS(Intent intent);

    protected abstract void onReceiverBoardComment(Intent intent);


    private static Object mutex = new Object();
    private String TestMessageType = "TestPush";

    private enum MessageType {
        Board_Comment, Schedule_Registed, Note_Sent, Communicate, StarSNS
    }
}
