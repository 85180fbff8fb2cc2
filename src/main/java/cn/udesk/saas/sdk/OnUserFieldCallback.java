/*
 * Receives either the user field definitions as a JSON array or a failure message.
 */
package cn.udesk.saas.sdk;

import org.json.JSONArray;

public interface OnUserFieldCallback {
	void onSuccess(JSONArray userFields);

	void onFail(String message);
}
