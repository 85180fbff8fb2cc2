/*
 * Holds a response with a result code, a message and a FoundCounts pair of integer counts.
 */
package com.eldeza.model.find;

public class FindTimeInfo {
	public String resultcode;
	public String resultmsg;
	public FoundCounts foundCounts;
	
	public static class FoundCounts {
		public int ints;
		public int news;
	}
		
}
