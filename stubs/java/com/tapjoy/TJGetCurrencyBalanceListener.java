/*
 * Stand-in for Tapjoy's TJGetCurrencyBalanceListener (Tapjoy SDK, not part of this project).
 */
package com.tapjoy;

public interface TJGetCurrencyBalanceListener {
	void onGetCurrencyBalanceResponse(String currencyName, int balance);

	void onGetCurrencyBalanceResponseFailure(String error);
}
