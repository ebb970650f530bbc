// Stand-in for the Tapjoy SDK's TJConnectListener (not served; not rebuilt): what Tapjoy.connect tells its caller.
package com.tapjoy;

public interface TJConnectListener {

	void onConnectSuccess();

	void onConnectFailure();
}
