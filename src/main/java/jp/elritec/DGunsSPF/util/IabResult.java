package jp.elritec.DGunsSPF.util;

/**
 * Outcome of a billing call: the service's response code, 0 being success.
 */
public class IabResult {
	final int m_Response;

	IabResult(int response) {
		m_Response = response;
	}

	public boolean isSuccess() {
		return m_Response == IabHelper.BILLING_RESPONSE_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
