// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a plain
// sign-in/share service that lets the app run; the platform apps answer through activity results.
package com.umeng.socialize.bean;

import android.os.Bundle;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

/** The registered platform handlers (by request code) and the authorisations they obtained. */
public class SocializeConfig {

	private static final SocializeConfig config = new SocializeConfig();
	private final Map<Integer, UMSsoHandler> handlers = new HashMap<Integer, UMSsoHandler>();
	private final Map<SHARE_MEDIA, Bundle> authorisations = new HashMap<SHARE_MEDIA, Bundle>();

	public static SocializeConfig getSocializeConfig() {
		return config;
	}

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		handlers.put(handler.getRequestCode(), handler);
	}

	/** The handler waiting for this request code's result, or null. */
	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		return handlers.get(requestCode);
	}

	public synchronized UMSsoHandler getSsoHandler(SHARE_MEDIA platform) {
		for (UMSsoHandler handler : handlers.values()) {
			if (handler.getPlatform() == platform) {
				return handler;
			}
		}
		return null;
	}

	public synchronized void putAuthorisation(SHARE_MEDIA platform, Bundle values) {
		authorisations.put(platform, values);
	}

	public synchronized Bundle getAuthorisation(SHARE_MEDIA platform) {
		return authorisations.get(platform);
	}

	public synchronized void removeAuthorisation(SHARE_MEDIA platform) {
		authorisations.remove(platform);
	}
}
