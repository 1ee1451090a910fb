/*
 * Stand-in for AdMob's AdView (Google Mobile Ads SDK, not part of this project): a placeholder
 * banner, a solid colour block of its AdSize that shows when visible. No ad is fetched: loadAd
 * reports onAdLoaded to the listener on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private AdSize m_AdSize = AdSize.BANNER;
	private AdListener m_AdListener;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0x30, 0xA0, 0x50));
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		m_AdSize = adSize;
		requestLayout();
	}

	public void setAdListener(AdListener listener) {
		m_AdListener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (m_AdListener != null) m_AdListener.onAdLoaded();
			}
		});
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(m_AdSize.m_Width * density), Math.round(m_AdSize.m_Height * density));
	}
}
