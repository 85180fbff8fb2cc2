/*
 * Opens the help-center screen by filling in the extras that UdeskBaseActivity reads: the fragment
 * is always UdeskHelperFragment, and the title and back text come from string resources only when
 * the caller gave none.
 */
package cn.udesk.saas.sdk.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.udesk.saas.sdk.ResIdLoader;
import cn.udesk.saas.sdk.UdeskConstants;

public class UDHelperActivity extends UdeskMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent i = getIntent();
		i.putExtra(UdeskConstants.TAG_FRAGMENT_NAME,
				UdeskHelperFragment.class.getName());
		i.putExtra(UdeskConstants.TAG_DATA,
				i.getBundleExtra(UdeskConstants.TAG_DATA));
		ResIdLoader resIdLoader = ResIdLoader.getResIdLoaderInstance(this);
		if (!i.hasExtra(UdeskConstants.TAG_NAVI_CENTER_TITLE)) {
			i.putExtra(
					UdeskConstants.TAG_NAVI_CENTER_TITLE,
					getString(resIdLoader
							.getResStringID("udesk_navi_helper_title_main")));
		}
		if (!i.hasExtra(UdeskConstants.TAG_NAVI_BACK_TEXT)) {
			i.putExtra(UdeskConstants.TAG_NAVI_BACK_TEXT,
					getString(resIdLoader.getResStringID("udesk_navi_close")));
		}
		// The extras must be written before super.onCreate, because the base class reads the
		// intent there to build the fragment.
		super.onCreate(savedInstanceState);
	}

}
