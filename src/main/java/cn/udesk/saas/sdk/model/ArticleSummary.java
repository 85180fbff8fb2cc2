/*
 * Id and subject of one help-center article, as shown in lists.
 */
package cn.udesk.saas.sdk.model;

/**
 * 帮助中心文章摘要
 */
public class ArticleSummary {
	public int id;
	public String subject;
}
