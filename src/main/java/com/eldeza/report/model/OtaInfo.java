/*
 * Holds an update reply with three strings: ret, a version and a path.
 */
package com.eldeza.report.model;

public class OtaInfo {

	public String ret;
	public String version;
	public String path;
}
