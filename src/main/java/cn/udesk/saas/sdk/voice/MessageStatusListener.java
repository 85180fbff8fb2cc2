/*
 * Callbacks for a message being sent, failing to send, or being received.
 */
package cn.udesk.saas.sdk.voice;

import cn.udesk.saas.sdk.model.UdeskMessage;

public interface MessageStatusListener {
	public void onSent(UdeskMessage msg);
	public void onSendFailed(UdeskMessage msg);
	public void onReceived(UdeskMessage msg);
}
