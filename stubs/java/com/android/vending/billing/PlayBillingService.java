/*
 * Stand-in for the Google Play billing service (a billing service, not rebuilt here). It answers
 * unpaid: in-app billing is supported, nothing is owned, and a buy gives Play's purchase screen,
 * which charges nothing and hands back no purchase.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class PlayBillingService extends IInAppBillingService.Stub {
	private static final int RESULT_OK = 0;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;

	private final Context m_Context;

	public PlayBillingService(Context context) {
		m_Context = context;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle owned = new Bundle();
		owned.putInt("RESPONSE_CODE", RESULT_OK);
		owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return owned;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent screen = new Intent("com.android.vending.billing.PURCHASE")
				.setPackage("com.android.vending")
				.putExtra("ITEM_ID", sku);
		Bundle buy = new Bundle();
		buy.putInt("RESPONSE_CODE", RESULT_OK);
		buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(m_Context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return buy;
	}
}
