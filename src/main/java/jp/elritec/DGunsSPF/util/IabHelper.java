/*
 * Wraps Google Play's in-app billing service behind listener callbacks. startSetup binds the
 * service and checks in-app support. Until its listener reports success, m_Service is null, so
 * queryInventoryAsync and launchPurchaseFlow answer IABHELPER_ERROR. A purchase is kept only when
 * its JSON data verify against the constructor's base64 public key, whether getPurchases listed it
 * or the purchase screen returned it. The purchase flow parks its request code and listener in
 * fields until handleActivityResult takes them, so one purchase runs at a time; dispose unbinds
 * and drops that pending listener.
 */
package jp.elritec.DGunsSPF.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing through Google Play's billing service. Purchases count only when their purchase
 * data verify against the app's public key. Listeners are called on the main thread.
 */
public class IabHelper {
	/**
	 * Success code for service replies and for IabResult.isSuccess; any other value, a service
	 * code or IABHELPER_ERROR, counts as a failure.
	 */
	static final int BILLING_RESPONSE_OK = 0;
	static final int IABHELPER_ERROR = -1000;		// no service, a failed call or an unverified purchase

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String BUY_INTENT = "BUY_INTENT";
	private static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	/**
	 * Parallel lists in the getPurchases bundle: entry i of the signature list signs entry i of
	 * the data list.
	 */
	private static final String PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context m_Context;
	private final String m_PublicKeyBase64;
	/**
	 * Carries the query result from the worker thread started by queryInventoryAsync back to the
	 * main thread.
	 */
	private final Handler m_MainHandler = new Handler(Looper.getMainLooper());
	private boolean m_DebugLog = false;
	private ServiceConnection m_Connection;
	private IInAppBillingService m_Service;
	/**
	 * Request code and listener of the pending purchase. Both are set only when the buy intent is
	 * about to start, and the listener is cleared by the result, a launch error or dispose.
	 */
	private int m_RequestCode;
	private OnIabPurchaseFinishedListener m_PurchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		m_Context = context;
		m_PublicKeyBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		m_DebugLog = enable;
	}

	private void logDebug(String msg) {
		if (m_DebugLog) Log.d("IabHelper", msg);
	}

	/**
	 * Binds Google Play's billing service; success when it says in-app billing is supported.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The listener is normally called from onServiceConnected, not from this method; the
		// exception is a refused bind below.
		m_Connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				m_Service = IInAppBillingService.Stub.asInterface(binder);
				// Stays IABHELPER_ERROR when the binder yields no interface or the support check
				// throws; otherwise it is isBillingSupported's own code, where 0 means supported.
				int response = IABHELPER_ERROR;
				try {
					if (m_Service != null)
						response = m_Service.isBillingSupported(API_VERSION, m_Context.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					logDebug("isBillingSupported: " + e);
				}
				logDebug("setup: " + response);
				listener.onIabSetupFinished(new IabResult(response));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				m_Service = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// A refused bind answers the listener at once, on the calling thread. Clearing
		// m_Connection keeps dispose from unbinding a connection that was never bound.
		if (!m_Context.bindService(intent, m_Connection, Context.BIND_AUTO_CREATE)) {
			m_Connection = null;
			listener.onIabSetupFinished(new IabResult(IABHELPER_ERROR));
		}
	}

	/**
	 * Asks the service for the owned in-app items on a background thread.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The inventory reaches the listener even on failure, so it may be empty or hold
				// only the purchases read before an exception.
				final Inventory inventory = new Inventory();
				int response;
				try {
					response = queryPurchases(inventory);
				} catch (RemoteException | JSONException e) {
					logDebug("queryInventory: " + e);
					response = IABHELPER_ERROR;
				}
				final IabResult result = new IabResult(response);
				// The result is built on the worker thread, then posted to the main looper so the
				// listener runs on the main thread.
				m_MainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}).start();
	}

	private int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
		if (m_Service == null) return IABHELPER_ERROR;
		Bundle owned = m_Service.getPurchases(API_VERSION, m_Context.getPackageName(), ITEM_TYPE_INAPP, null);
		int response = owned.getInt(RESPONSE_CODE);
		if (response != BILLING_RESPONSE_OK) return response;
		ArrayList<String> dataList = owned.getStringArrayList(PURCHASE_DATA_LIST);
		ArrayList<String> signatureList = owned.getStringArrayList(DATA_SIGNATURE_LIST);
		if (dataList == null || signatureList == null) return IABHELPER_ERROR;
		// Stops at the shorter list. An entry whose signature fails is skipped and the call still
		// returns success. For example, if the second of two entries was signed by another key,
		// one purchase is left in the inventory.
		for (int Ct = 0; Ct < dataList.size() && Ct < signatureList.size(); Ct++) {
			if (verifyPurchase(dataList.get(Ct), signatureList.get(Ct))) {
				inventory.addPurchase(new Purchase(dataList.get(Ct)));
			}
		}
		return BILLING_RESPONSE_OK;
	}

	/**
	 * Starts Play's purchase screen for result; its answer comes back through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
								   OnIabPurchaseFinishedListener listener, String extraData) {
		// Control reaches the listener call at the end when there is no service, the service
		// refuses the buy intent, or the launch throws; only a launched screen returns early.
		int response = IABHELPER_ERROR;
		try {
			if (m_Service != null) {
				Bundle buy = m_Service.getBuyIntent(API_VERSION, m_Context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
				response = buy.getInt(RESPONSE_CODE);
				if (response == BILLING_RESPONSE_OK) {
					PendingIntent pendingIntent = buy.getParcelable(BUY_INTENT);
					// Stored before the launch so handleActivityResult can match the result; the
					// catch below clears the listener again if the launch throws.
					m_RequestCode = requestCode;
					m_PurchaseListener = listener;
					act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					return;
				}
			}
		} catch (RemoteException | IntentSender.SendIntentException e) {
			logDebug("launchPurchaseFlow: " + e);
			m_PurchaseListener = null;
			response = IABHELPER_ERROR;
		}
		listener.onIabPurchaseFinished(new IabResult(response), null);
	}

	/**
	 * Answers false for a request code that is not the purchase flow's own.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// m_RequestCode keeps its last value, so the null-listener test is what rejects results
		// when no purchase is pending, including a second delivery of a result already handled.
		if (requestCode != m_RequestCode || m_PurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = m_PurchaseListener;
		// Cleared before the listener runs, so each pending purchase is answered once.
		m_PurchaseListener = null;
		Purchase purchase = null;
		// A cancelled screen, a missing intent or extras, a failed signature or unparsable JSON
		// all end as IABHELPER_ERROR with a null purchase; only a verified, parsed purchase counts
		// as success.
		if (resultCode == Activity.RESULT_OK && data != null) {
			String purchaseData = data.getStringExtra(PURCHASE_DATA);
			if (verifyPurchase(purchaseData, data.getStringExtra(DATA_SIGNATURE))) {
				try {
					purchase = new Purchase(purchaseData);
				} catch (JSONException e) {
					logDebug("purchase data: " + e);
				}
			}
		}
		listener.onIabPurchaseFinished(new IabResult(purchase != null ? BILLING_RESPONSE_OK : IABHELPER_ERROR), purchase);
		return true;
	}

	public void dispose() {
		// Drops the service and the pending listener whether or not a bind happened, so later
		// handleActivityResult calls return false.
		if (m_Connection != null) m_Context.unbindService(m_Connection);
		m_Connection = null;
		m_Service = null;
		m_PurchaseListener = null;
	}

	/**
	 * SHA1withRSA signature of the purchase data, checked with the app's public key.
	 */
	private boolean verifyPurchase(String purchaseData, String signature) {
		if (purchaseData == null || signature == null) return false;
		try {
			// The key is decoded from base64 X.509 form on each call. A malformed key or signature
			// string raises IllegalArgumentException or a GeneralSecurityException, and both end
			// as false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(m_PublicKeyBase64, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			// The signature covers the UTF-8 bytes of the exact JSON string, so data signed for
			// another purchase fail even with the right key.
			verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			logDebug("verify: " + e);
			return false;
		}
	}
}
