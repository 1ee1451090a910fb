/*
 * Maps each sku to its Purchase; a later purchase of the same sku replaces the earlier one, and an
 * unknown sku gives null.
 */
package jp.elritec.DGunsSPF.util;

import java.util.HashMap;

/**
 * The owned in-app items, by sku.
 */
public class Inventory {
	private final HashMap<String, Purchase> m_Purchases = new HashMap<String, Purchase>();

	void addPurchase(Purchase p) {
		m_Purchases.put(p.getSku(), p);
	}

	public Purchase getPurchase(String sku) {
		return m_Purchases.get(sku);
	}
}
