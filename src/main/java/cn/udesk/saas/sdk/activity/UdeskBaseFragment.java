/*
 * Base Fragment that gives subclasses a resource-id lookup and a back-key hook.
 */
package cn.udesk.saas.sdk.activity;

import android.app.Activity;
import android.app.Fragment;

import cn.udesk.saas.sdk.ResIdLoader;

/**
 * udesk 各界面 Fragment 的基类
 */
public class UdeskBaseFragment extends Fragment {

	protected ResIdLoader mResIDLoader;

	@Override
	public void onAttach(Activity activity) {
		// Assigned on attach, so it is null before the fragment is attached.
		mResIDLoader = ResIdLoader.getResIdLoaderInstance(activity);
		super.onAttach(activity);
	}

	/**
	 * 返回 true 表示已处理返回键
	 */
	public boolean onBackPressed() {
		// The default leaves the back key to the activity.
		return false;
	}
}
