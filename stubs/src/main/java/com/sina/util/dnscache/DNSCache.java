// Stand-in for Sina's HTTP-DNS cache library (com.sina.util.dnscache), which no registry serves.
// It resolves host names with the system resolver and keeps each answer for a minute.
package com.sina.util.dnscache;

import android.content.Context;

import java.net.InetAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class DNSCache {

	private static final long TTL_MS = 60 * 1000;
	private static final Pattern IP_LITERAL = Pattern.compile("^[0-9.]+$|^\\[?[0-9a-fA-F:]+\\]?$");
	private static DNSCache instance;

	private final Map<String, String> addresses = new HashMap<String, String>();
	private final Map<String, Long> resolvedAt = new HashMap<String, Long>();

	public static synchronized void Init(Context context) {
		if (instance == null) {
			instance = new DNSCache();
		}
	}

	public static synchronized DNSCache getInstance() {
		if (instance == null) {
			instance = new DNSCache();
		}
		return instance;
	}

	/** Resolves the given hosts in the background so later lookups find them cached. */
	public void preLoadDomains(final String[] hosts) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (String host : hosts) {
					resolve(host);
				}
			}
		}, "dnscache-preload").start();
	}

	/**
	 * The url with its host replaced by the host's address, and the host, or null when the host
	 * is already an address or does not resolve.
	 */
	public DomainInfo[] getDomainServerIp(String url) {
		URI uri;
		try {
			uri = new URI(url);
		} catch (Exception e) {
			return null;
		}
		String host = uri.getHost();
		if (host == null || IP_LITERAL.matcher(host).matches()) {
			return null;
		}
		String ip = resolve(host);
		if (ip == null) {
			return null;
		}
		if (ip.contains(":")) {
			ip = "[" + ip + "]";
		}
		int at = url.indexOf(host);
		String ipUrl = url.substring(0, at) + ip + url.substring(at + host.length());
		return new DomainInfo[] { new DomainInfo(ipUrl, host) };
	}

	private String resolve(String host) {
		synchronized (this) {
			Long when = resolvedAt.get(host);
			if (when != null && System.currentTimeMillis() - when < TTL_MS) {
				return addresses.get(host);
			}
		}
		String ip;
		try {
			ip = InetAddress.getByName(host).getHostAddress();
		} catch (Exception e) {
			ip = null;
		}
		synchronized (this) {
			addresses.put(host, ip);
			resolvedAt.put(host, System.currentTimeMillis());
		}
		return ip;
	}
}
