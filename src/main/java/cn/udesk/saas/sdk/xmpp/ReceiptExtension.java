/*
 * Builds the XMPP message-receipt element that answers a receipt request, carrying the id it was
 * given. The id is written into the XML as given.
 */
package cn.udesk.saas.sdk.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 回执：对方请求回执时回复 <received xmlns="urn:xmpp:receipts" id="..."/>
 */
public class ReceiptExtension implements PacketExtension {

	private String id;

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getElementName() {
		return "received";
	}

	@Override
	public String getNamespace() {
		return "urn:xmpp:receipts";
	}

	@Override
	public CharSequence toXML() {
		return "<received xmlns=\"urn:xmpp:receipts\" id=\"" + id + "\"/>";
	}
}
