/*
 * Receives results from web page JavaScript: the string "200" shows a success toast and finishes
 * the host activity, and any other value or non-numeric text is ignored.
 */
package cn.udesk.saas.sdk.activity;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class JsUdesk {

	static final String JS_NAME = "js_udesk";
	Activity mActivity;

	public JsUdesk(Activity activity) {
		mActivity = activity;
	}

	@JavascriptInterface
	public void handleResult(String result) {
		try {
			int resultInt = Integer.parseInt(result);
			if (resultInt == 200) {
				Toast.makeText(mActivity, "提交成功", Toast.LENGTH_SHORT).show();
				mActivity.finish();
			}
		} catch (Exception e) {
		}
	}

}
