/*
 * Adds no members, so every behavior comes from the Umeng WeChat callback activity.
 */
package com.eldeza.hbguard.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
