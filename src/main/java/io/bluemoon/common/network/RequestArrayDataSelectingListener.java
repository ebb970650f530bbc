/*
 * Listener that filters each page and hears when every item was removed.
 */
package io.bluemoon.common.network;

public abstract class RequestArrayDataSelectingListener<T> extends RequestArrayDataListener<T> {
	public abstract boolean isRemoveCondition(T t);

	public abstract void onRemovedAllData();
}
