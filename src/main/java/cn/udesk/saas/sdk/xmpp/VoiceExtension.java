/*
 * A Smack packet extension that wraps a content string in <udesk xmlns="udesk:message">. toXML
 * places the content between the tags exactly as set, so the caller must supply valid XML text.
 * The content defaults to "" and gives an empty element.
 */
package cn.udesk.saas.sdk.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 不走 JSON 正文、放在扩展里发送的内容（商品卡片等），内容已做 XML 转义
 */
public class VoiceExtension implements PacketExtension {

	public static final String ELEMENT = "udesk";
	public static final String NAMESPACE = "udesk:message";

	private String content = "";

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public CharSequence toXML() {
		return "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\">" + content + "</" + ELEMENT + ">";
	}
}
