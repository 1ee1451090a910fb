/*
 * Stand-in for Tapjoy's Tapjoy (Tapjoy SDK, not part of this project): connect reports success;
 * nothing is ever earned, so the balance is 0 points and every spend fails.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public final class Tapjoy {
	private static final String CURRENCY = "points";

	public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags,
							   TJConnectListener listener) {
		listener.onConnectSuccess();
	}

	public static void onActivityStart(Activity activity) {
	}

	public static void onActivityStop(Activity activity) {
	}

	public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
	}

	public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
		return new TJPlacement(listener);
	}

	public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
		listener.onGetCurrencyBalanceResponse(CURRENCY, 0);
	}

	public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
		listener.onSpendCurrencyResponseFailure("balance 0 is less than " + amount);
	}
}
