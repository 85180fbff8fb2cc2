/*
 * Holds an update check response: a result code and message plus one Versions record with app
 * code, name, path and version strings.
 */
package com.eldeza.model.hbupdata;

public class HbupdataInfo {

	public String resultcode;
	public String resultmsg;
	public Versions versions;
	
	public static class Versions{
		public String id;
		public int app_code;
		public String app_name;
		public String app_path;
		public String version_app;
		public String version_ota;
	}
	
	
}
