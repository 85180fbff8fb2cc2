/*
 * Holds the app's custom message permission name as a string constant.
 */
package com.eldeza.hbguard;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.eldeza.hbguard.permission.JPUSH_MESSAGE";
	}
}
