/*
 * Message carrying a commodity card's link, title, subtitle and thumbnail URL.
 */
package cn.udesk.saas.sdk.model;

/**
 * 商品卡片，type 保持 0
 */
public class CommodityMessage extends UdeskMessage {
	public String url;
	public String title;
	public String subtitle;
	public String thumbnailUrl;
}
