/*
 * Looks up a URL in the DNSCache singleton once, at construction. Afterwards it hands out the
 * first cached entry's rewritten URL and host, falling back to the original URL and a null header
 * when the lookup gave no entries.
 */
package com.eldeza.utils;

import com.sina.util.dnscache.DNSCache;
import com.sina.util.dnscache.DomainInfo;

/**
 * DNS缓存
 *
 */
public class DNSCacheUtils {

	private DomainInfo[] infoList;
	private String url;
	/**
	 * 根据原始链接访问DNS缓存
	 * @param url
	 */
	public DNSCacheUtils(String url) {
		this.url = url;
		infoList = DNSCache.getInstance().getDomainServerIp(url);
	}
	
	/**
	 * 根据DNS地址规则获取链接
	 * @return
	 */
	public String getURL(){
		// Only the first entry is used; any further server entries from the lookup are ignored.
		return infoList != null ? infoList[0].url : url;
	}
	
	/**
	 * 根据DNS地址获取原始HOST
	 * @return
	 */
	public String getHeader(){
		// Returns the host the rewritten URL stands for, for use as a request header; null tells
		// the caller to send none.
		return infoList != null ? infoList[0].host : null;
	}

}
