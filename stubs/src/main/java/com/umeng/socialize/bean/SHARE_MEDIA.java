// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a plain
// sign-in/share service that lets the app run; the platform apps answer through activity results.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only three platforms; Umeng's enum has many more, such as QZONE and WEIXIN_CIRCLE.
	 */
	WEIXIN, QQ, SINA
}
