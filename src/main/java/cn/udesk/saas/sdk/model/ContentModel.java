/*
 * One piece of article content, either text or an image tag.
 */
package cn.udesk.saas.sdk.model;

/**
 * 文章内容的一段：0 文字，1 图片标签
 */
public class ContentModel {
	private int type;
	private String text = "";
	private String image = "";

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		// Null text and null image tags become empty strings, so the getters never return null.
		this.text = text == null ? "" : text;
	}

	public String getImage() {
		return image;
	}

	public void setImageTag(String image) {
		this.image = image == null ? "" : image;
	}
}
