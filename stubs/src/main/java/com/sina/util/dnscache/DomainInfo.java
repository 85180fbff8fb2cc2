// Stand-in for Sina's HTTP-DNS cache library (com.sina.util.dnscache), which no registry serves.
package com.sina.util.dnscache;

/** One resolved address: url has the host replaced by an IP, host is the original host name. */
public class DomainInfo {
	public String url;
	public String host;

	public DomainInfo(String url, String host) {
		this.url = url;
		this.host = host;
	}
}
