/*
 * Each test first calls billing(), which registers the given service object under Play's component
 * name, runs startSetup and, on success, the inventory query with the activity's listener. It then
 * waits for gInfo.BillingInit to leave 0. Purchases go through buy(), which starts one with vn01
 * and answers Play's screen through onActivityResult. APP_KEYS' public half is the helper's key,
 * so only data signed with its private half verify. Outcomes are read back from shdGLRenderer's
 * vn00, vn02 and vn03.
 */
package jp.elritec.DGunsSPF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.PlayBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;

import jp.elritec.DGunsSPF.util.IabHelper;

/**
 * Billing behind the key/package check: set up as init_billing does past it, with a key pair of
 * the test's own, then through DGunsSPF's listeners and shdGLRenderer's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * Generated once per class; signatures made with OTHER_KEYS must never verify against the
	 * helper's key.
	 */
	private static final KeyPair APP_KEYS = keys();
	private static final KeyPair OTHER_KEYS = keys();

	private DGunsSPF m_Act;

	private static KeyPair keys() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Google Play bound as `play` (null: no service), then init_billing's set-up past its check. */
	private void billing(IBinder play) {
		m_Act = Host.started().get();
		if (play != null) {
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
					new ComponentName("com.android.vending", "PlayBillingService"), play);
		}
		IabHelper helper = new IabHelper(m_Act, Base64.encodeToString(APP_KEYS.getPublic().getEncoded(), Base64.NO_WRAP));
		Host.set(m_Act, "mHelper", helper);
		// Reset so that the wait below ends only when this set-up's listeners change it; a failed
		// setup sets -1.
		gInfo.BillingInit = 0;
		helper.startSetup(result -> {
			if (!result.isSuccess()) {
				gInfo.BillingInit = -1;
				return;
			}
			helper.queryInventoryAsync(m_Act.mGotInventoryListener);
		});
		// Polls the main looper up to 1000 times, which is where the background inventory query
		// posts its result.
		Host.waitFor(() -> gInfo.BillingInit != 0);
	}

	private static String purchase(String sku) {
		// Purchase reads productId as the sku; the empty payload is otherwise unused here.
		return "{\"productId\":\"" + sku + "\",\"developerPayload\":\"\"}";
	}

	/**
	 * Uses the same algorithm, byte encoding and base64 as IabHelper.verifyPurchase, so its output
	 * verifies exactly when key and data match.
	 */
	private static String sign(String data, PrivateKey key) {
		try {
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(key);
			signer.update(data.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static int[] bought() {
		// One entry per mission, 1 to 3. The tests expect 1 for owned and 0 otherwise, so "[0, 1,
		// 0]" means only mission 2 is owned.
		return new int[] {shdGLRenderer.vn03(1), shdGLRenderer.vn03(2), shdGLRenderer.vn03(3)};
	}

	/** vn01 for a mission, then Play's purchase screen answering `resultCode` with `data`. */
	private void buy(int mission, int resultCode, Intent data) {
		shdGLRenderer.vn01(mission);
		// vn02 is expected to be 0 while the purchase screen's answer is still pending.
		assertEquals(0, shdGLRenderer.vn02());
		Host.idle();
		assertEquals(DGunsSPF.RC_REQUEST, shadowOf(m_Act).getLastIntentSenderRequest().requestCode);
		// A result under another request code must be ignored, which leaves the purchase pending.
		m_Act.onActivityResult(DGunsSPF.RC_REQUEST + 1, Activity.RESULT_OK, null);
		assertEquals(0, shdGLRenderer.vn02());
		m_Act.onActivityResult(DGunsSPF.RC_REQUEST, resultCode, data);
	}

	private static Intent paid(String data, String signature) {
		return new Intent().putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	@Test
	public void setupAndInventoryOnTheStandIn() {
		billing(new PlayBillingService(RuntimeEnvironment.getApplication()));
		assertEquals(1, shdGLRenderer.vn00());
		assertEquals("[0, 0, 0]", Arrays.toString(bought()));
	}

	@Test
	public void buyingOnTheStandInEndsUnpaid() {
		billing(new PlayBillingService(RuntimeEnvironment.getApplication()));
		// Mission 9 opens no purchase screen and leaves Buy_Wait at 0.
		shdGLRenderer.vn01(9);
		Host.idle();
		assertNull(shadowOf(m_Act).getLastIntentSenderRequest());
		assertEquals(0, gItemId.Buy_Wait);

		buy(1, Activity.RESULT_CANCELED, null);
		// After a cancelled purchase, the activity starts another activity carrying mission 1's
		// sku, and vn02 turns -1.
		assertEquals("addmsn001", shadowOf(m_Act).getNextStartedActivity().getStringExtra("ITEM_ID"));
		assertEquals(-1, shdGLRenderer.vn02());
		assertEquals("[0, 0, 0]", Arrays.toString(bought()));
	}

	@Test
	public void aVerifiedPurchaseOwnsThatMissionOnly() {
		billing(new PlayBillingService(RuntimeEnvironment.getApplication()));
		String data = purchase("addmsn002");
		buy(2, Activity.RESULT_OK, paid(data, sign(data, APP_KEYS.getPrivate())));
		assertEquals(1, shdGLRenderer.vn02());
		assertEquals("[0, 1, 0]", Arrays.toString(bought()));
	}

	@Test
	public void purchaseDataThatDoNotVerifyAreNeitherBoughtNorOwned() {
		final String owned = purchase("addmsn001");
		final String forged = purchase("removeads");
		billing(new PlayBillingService(RuntimeEnvironment.getApplication()) {
			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				Bundle b = super.getPurchases(apiVersion, packageName, type, continuationToken);
				// Adds two entries: one signed with the app key and one with the other key; only
				// the first may reach the inventory.
				b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Arrays.asList(owned, forged)));
				b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Arrays.asList(
						sign(owned, APP_KEYS.getPrivate()), sign(forged, OTHER_KEYS.getPrivate()))));
				return b;
			}
		});
		assertEquals("[1, 0, 0]", Arrays.toString(bought()));

		String data = purchase("addmsn002");
		// The key is right but the signature covers other data, so verification fails and the
		// purchase is reported as an error.
		buy(2, Activity.RESULT_OK, paid(data, sign(purchase("addmsn001"), APP_KEYS.getPrivate())));
		assertEquals(-1, shdGLRenderer.vn02());
		assertEquals("[1, 0, 0]", Arrays.toString(bought()));
	}

	@Test
	public void setupFailsWhenTheServiceIsAbsent() {
		// With no service registered, setup fails and vn00 reads -1.
		billing(null);
		assertEquals(-1, shdGLRenderer.vn00());
	}
}
