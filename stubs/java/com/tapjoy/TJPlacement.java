/*
 * Stand-in for Tapjoy's TJPlacement (Tapjoy SDK, not part of this project): the offer wall has no
 * content to fetch, so a request succeeds at once and the content is shown and dismissed.
 */
package com.tapjoy;

public class TJPlacement {
	private final TJPlacementListener m_Listener;
	private boolean m_ContentReady = false;

	TJPlacement(TJPlacementListener listener) {
		m_Listener = listener;
	}

	public void requestContent() {
		m_ContentReady = true;
		m_Listener.onRequestSuccess(this);
		m_Listener.onContentReady(this);
	}

	public boolean isContentAvailable() {
		return m_ContentReady;
	}

	public void showContent() {
		m_Listener.onContentShow(this);
		m_ContentReady = false;
		m_Listener.onContentDismiss(this);
	}
}
