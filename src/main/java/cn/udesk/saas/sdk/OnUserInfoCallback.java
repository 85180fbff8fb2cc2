/*
 * Reports whether a user-info operation succeeded, with a message on failure.
 */
package cn.udesk.saas.sdk;

public interface OnUserInfoCallback {
	void onSuccess();

	void onFail(String message);
}
