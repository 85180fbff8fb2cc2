/*
 * Fragment with hooks for the navigation bar's left and right buttons; neither is handled by
 * default.
 */
package cn.udesk.saas.sdk.activity;

/**
 * 放在 UdeskMainActivity 导航栏下的 Fragment；左右按钮先交给它处理
 */
public class UdeskMainFragment extends UdeskBaseFragment {

	/**
	 * 返回 false 时按返回键处理
	 */
	public boolean onLeftClicked() {
		return false;
	}

	public boolean onRightClicked() {
		return false;
	}
}
