/*
 * Stand-in for Tapjoy's TJEarnedCurrencyListener (Tapjoy SDK, not part of this project).
 */
package com.tapjoy;

public interface TJEarnedCurrencyListener {
	void onEarnedCurrency(String currencyName, int amount);
}
