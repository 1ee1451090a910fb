/*
 * Stand-in for AdMob's AdListener (Google Mobile Ads SDK, not part of this project).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
