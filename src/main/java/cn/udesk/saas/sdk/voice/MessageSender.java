/*
 * Contract for a message sender with start, send with a status listener, stop, message accessors
 * and recycle steps.
 */
package cn.udesk.saas.sdk.voice;

import cn.udesk.saas.sdk.model.UdeskMessage;

public interface MessageSender {
	public void start();
	public void send(UdeskMessage msg, MessageStatusListener listener);
	public void stop();
	public String getMessageId();
	public UdeskMessage getMessage();
	public void recycle();
}
