package com.eldeza.utils;

/**报告与管理健康界面一些常量**/
public class ConstanUtil {
	/**周报告**/
	public static final int WEEK_RECORD = 0;
	/**月报告**/
	public static final int MOON_RECORD = 1;
}
