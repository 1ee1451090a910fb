/*
 * Stand-in for AdMob's MobileAds (Google Mobile Ads SDK, not part of this project): there is no ad
 * service to set up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
	public static void initialize(Context context) {
	}
}
