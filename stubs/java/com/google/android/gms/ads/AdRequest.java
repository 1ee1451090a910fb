/*
 * Stand-in for AdMob's AdRequest (Google Mobile Ads SDK, not part of this project): carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
