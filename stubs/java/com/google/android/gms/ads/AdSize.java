/*
 * Stand-in for AdMob's AdSize (Google Mobile Ads SDK, not part of this project): a banner size in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int m_Width;
	final int m_Height;

	public AdSize(int width, int height) {
		m_Width = width;
		m_Height = height;
	}
}
