/*
 * Stand-in for Tapjoy's TJSpendCurrencyListener (Tapjoy SDK, not part of this project).
 */
package com.tapjoy;

public interface TJSpendCurrencyListener {
	void onSpendCurrencyResponse(String currencyName, int balance);

	void onSpendCurrencyResponseFailure(String error);
}
