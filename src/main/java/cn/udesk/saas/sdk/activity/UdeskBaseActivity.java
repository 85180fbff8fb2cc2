/*
 * Hosts one fragment, named by the TAG_FRAGMENT_NAME intent extra, which onCreate creates with a
 * copy of the TAG_DATA bundle as its arguments and adds to the content view. Subclasses can write
 * extras before calling onCreate, or override shouldLoadFragment to skip loading. A back press
 * goes to the fragment first and reaches the default handling only when the fragment does not
 * consume it.
 */
package cn.udesk.saas.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import cn.udesk.saas.sdk.ResIdLoader;
import cn.udesk.saas.sdk.UdeskConstants;

@SuppressLint("NewApi")
public class UdeskBaseActivity extends Activity {
    protected ResIdLoader resIdLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        resIdLoader = ResIdLoader.getResIdLoaderInstance(this);
        super.onCreate(savedInstanceState);
        if (shouldLoadFragment()) {
            loadFragment(savedInstanceState);
        }
    }

    protected boolean shouldLoadFragment() {
        return true;
    }

    protected void loadFragment(Bundle savedInstanceState) {
        String cls = getIntent().getStringExtra(
                UdeskConstants.TAG_FRAGMENT_NAME);
        // Skipped when state is being restored, because the fragment manager recreates the
        // fragment itself and adding it again would stack a second copy; also skipped when no
        // class name was given.
        if (savedInstanceState == null && !TextUtils.isEmpty(cls)) {
            Bundle args = null;
            if (null != getIntent()) {
                Bundle oldData = getIntent().getBundleExtra(
                        UdeskConstants.TAG_DATA);
                if (null != oldData) {
                    // Copied so the fragment's arguments are a separate bundle from the intent's
                    // extra.
                    args = new Bundle(oldData);
                }
            }
            Fragment fg = Fragment.instantiate(this, cls, args);
            // Required because onBackPressed casts whatever fragment sits in the content view to
            // UdeskBaseFragment.
            if (!(fg instanceof UdeskBaseFragment)) {
                throw new RuntimeException(" your Fragment must be a subclass of "
                        + UdeskBaseFragment.class.getName());
            }
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, fg).commitAllowingStateLoss();
        }

    }

    @Override
    public void onBackPressed() {
        Fragment f = getFragmentManager().findFragmentById(android.R.id.content);
        if (null == f || !((UdeskBaseFragment) f).onBackPressed()) {
            super.onBackPressed();
        }
    }

}
