/*
 * Stand-in for Tapjoy's TJConnectListener (Tapjoy SDK, not part of this project).
 */
package com.tapjoy;

public interface TJConnectListener {
	void onConnectSuccess();

	void onConnectFailure();
}
