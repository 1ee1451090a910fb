package jp.elritec.DGunsSPF.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the purchase data that Google Play signs.
 */
public class Purchase {
	private final String m_Sku;
	private final String m_DeveloperPayload;

	Purchase(String purchaseData) throws JSONException {
		JSONObject o = new JSONObject(purchaseData);
		m_Sku = o.getString("productId");
		m_DeveloperPayload = o.optString("developerPayload");
	}

	public String getSku() {
		return m_Sku;
	}

	public String getDeveloperPayload() {
		return m_DeveloperPayload;
	}
}
