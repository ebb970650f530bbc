package io.bluemoon.gcm;

public abstract class ReceiverInterface {
}
