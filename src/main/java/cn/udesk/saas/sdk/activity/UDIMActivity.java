/*
 * Opens the chat screen by setting the fragment extra to UdeskIMFragment and, only when the caller
 * gave no title, a default title from resources. This must happen before
 * UdeskBaseActivity.onCreate reads the intent.
 */
package cn.udesk.saas.sdk.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.udesk.saas.sdk.ResIdLoader;
import cn.udesk.saas.sdk.UdeskConstants;

public class UDIMActivity extends UdeskMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent i = getIntent();
        i.putExtra(UdeskConstants.TAG_FRAGMENT_NAME,
                UdeskIMFragment.class.getName());
        ResIdLoader resIdLoader = ResIdLoader.getResIdLoaderInstance(this);
        if (!i.hasExtra(UdeskConstants.TAG_NAVI_CENTER_TITLE)) {
            i.putExtra(
                    UdeskConstants.TAG_NAVI_CENTER_TITLE,
                    getString(resIdLoader
                            .getResStringID("udesk_navi_im_title_online")));
        }
        super.onCreate(savedInstanceState);
    }

}
