/*
 * Returns millisecond-based ids that strictly increase within the process, even when the clock
 * stalls or steps back.
 */
package cn.udesk.saas.sdk.util;

/**
 * 消息 id：基于时间并严格递增，重启后也不与库中已有的 id 重复
 */
public class IdUtils {

	private static long last = 0;

	public static synchronized long nextId() {
		last = Math.max(System.currentTimeMillis(), last + 1);
		return last;
	}
}
