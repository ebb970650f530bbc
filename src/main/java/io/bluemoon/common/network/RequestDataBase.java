/*
 * Supplies the Context that request threads use; init sets it.
 */
package io.bluemoon.common.network;

import android.content.Context;

public class RequestDataBase {
	protected Context context;
	
	public void init(Context context) {
		this.context = context;
	}
}
