/*
 * Runs the DFU library's firmware-update service and names NotificationActivity as the screen its
 * notification opens.
 */
package com.eldeza.hbguard.dfu;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {
	/**
	 * @return 点击通知时打开的页面
	 */
	@Override
	protected Class<? extends Activity> getNotificationTarget() {
		return NotificationActivity.class;
	}
}
