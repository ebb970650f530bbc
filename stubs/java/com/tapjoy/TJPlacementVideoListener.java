// Stand-in for the Tapjoy SDK's TJPlacementVideoListener (not served; not rebuilt): what a placement's video tells its owner.
package com.tapjoy;

public interface TJPlacementVideoListener {

	void onVideoStart(TJPlacement placement);

	void onVideoError(TJPlacement placement, String message);

	void onVideoComplete(TJPlacement placement);
}
