/*
 * Stand-in for Tapjoy's TJPlacementListener (Tapjoy SDK, not part of this project).
 */
package com.tapjoy;

public interface TJPlacementListener {
	void onRequestSuccess(TJPlacement placement);

	void onContentReady(TJPlacement placement);

	void onContentShow(TJPlacement placement);

	void onContentDismiss(TJPlacement placement);
}
