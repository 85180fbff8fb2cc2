/*
 * Provides date and time helpers for reports and reminders: week and month bounds, today's date,
 * sleep durations and percentages, and conversions between milliseconds, seconds, minutes and
 * hour-minute text. The week and month methods share the static yyyy-MM-dd format. Several sleep
 * methods reassign the shared static sdf before each use. Weeks run Monday to Sunday. Parse
 * failures are caught and yield null, an empty string, zero or false, depending on the method,
 * except in aftOrmon and DateCompare, which throw.
 */
package com.eldeza.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtil {
	static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	static DateFormatUtil dateFormatUtil;
	public static Integer getMoon() {
		// Calendar months are zero-based, so one is added to give 1 to 12.
		return Calendar.getInstance().get(Calendar.MONTH)+1;
	}
	
	public static Integer getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
	
	public static Integer getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	// 取当前系统的周一的日期
	public static String getMondayOfThisWeek() {
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. After subtracting one, Sunday becomes 0
		// and is moved to 7, so Monday is 1 and Sunday ends the week.
		int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0)
			day_of_week = 7;
		// Steps back to Monday. On Wednesday, DAY_OF_WEEK is 4, d is 3 and the shift is -2 days.
		// On Sunday, d is 7 and the shift is -6 days, back to the Monday that began that week.
		c.add(Calendar.DATE, -day_of_week + 1);
		return format.format(c.getTime());// 当前日期
	}
	/**
	 * 获取某周周一
	 * @return
	 */
	public static String getStartWeek(int change){
		Calendar ca = Calendar.getInstance();
		int day_of_week = ca.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0)
			day_of_week = 7;
		// The shift by change weeks comes before the move to Monday, so change -1 gives last
		// week's Monday and 0 gives this week's.
		ca.add(Calendar.WEEK_OF_YEAR, change);
		ca.add(Calendar.DATE, -day_of_week + 1);
		return format.format(ca.getTime());
	}
	// 取当前系统的周日的日期
	public static String getSundayOfThisWeek() {
		Calendar c = Calendar.getInstance();
		int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0)
			day_of_week = 7;
		// Moves forward to Sunday. On Wednesday, d is 3 and the shift is +4; on Sunday, d is 7 and
		// the shift is 0, so the day itself is returned.
		c.add(Calendar.DATE, -day_of_week + 7);
		return format.format(c.getTime());// 当前日期
	}
	/**
	 * 获取某周周日
	 * @return
	 */
	public static String getOverWeek(int change){
		Calendar c = Calendar.getInstance();
		int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0)
			day_of_week = 7;
		c.add(Calendar.WEEK_OF_YEAR, change);
		// As in getStartWeek, the week shift comes first, then the move to that week's Sunday.
		c.add(Calendar.DATE, -day_of_week + 7);
		return format.format(c.getTime());// 当前日期
	}
	/**
	 * 获得当前 新一周日期
	 * @return
	 */
	public static String getReportNewWeek(){
		// Joins this week's Monday and Sunday with the separator text, giving the range used as a
		// weekly report heading.
		String week = getMondayOfThisWeek()+" 至  "+getSundayOfThisWeek();
		return week;
	}
	
	/**
	 * 获取指定月第一天 传入参数：1-12月
	 * @return //获取的月要加1才能获得真实月份
	 */
	public static String getMoonOne(int moon){
		Calendar ca = Calendar.getInstance();
		// The month is set in the current year; the day is then forced to 1, so a current day of
		// 31 cannot roll into the next month before the date is read.
		ca.set(Calendar.MONTH, moon-1);
		ca.set(Calendar.DATE, 1);
		ca.get(Calendar.MONTH);
		return format.format(ca.getTime());
	}
	

	public static String getNewTime(){
		Date d = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String time = format.format(d);
		return time;
	}
	
	public static String getNowHour(){
		Date d = new Date();
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String time = format.format(d);
		return time;
	}
	
	/**
	 * 判断时间大小
	 * @param starttime
	 * @param nowtime
	 * @return
	 */
	public static boolean isBIg(String starttime,String nowtime){
        boolean flag=false;
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");        
        try {
            Date d1=format.parse(starttime);
            Date d2=format.parse(nowtime);
            // The result is true only when the start date is strictly later; equal dates or a
            // parse failure give false.
            if(d1.getTime()>d2.getTime()){
               flag=true; 
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return flag;
	}
	
	/**
	 * 获取指定月最后一天 传入参数1-12月
	 * @return //获取的月要加1才能获得真实月份
	 */
	public static String getMoonLast(int moon){
		Calendar ca = Calendar.getInstance();
		// Setting MONTH to the 1-based month lands on the month after. Day 0 then steps back to
		// the last day of the wanted month. For moon=2, this gives the last day of February, 28 or
		// 29. For moon=12, MONTH 12 rolls to January of next year and day 0 gives December 31.
		ca.set(Calendar.MONTH, moon);
		ca.set(Calendar.DATE, 0);
		int lastDay = ca.get(Calendar.MONTH);
		System.out.println(lastDay);
		return format.format(ca.getTime());
	}
	
	/**
	 * 获得当前时间 如2015-01-01
	 * @return
	 */
	public static String  getNowTime() {
		// Builds yyyy-MM-dd by hand with zero padding: month 3 and day 5 become "-03-05".
		String aTime = "";
		aTime=aTime+getYear()+"-";
		if(getMoon()<10){
			aTime=aTime+"0"+getMoon()+"-";
		}else {
			aTime=aTime+getMoon()+"-";
		}
		if(getDay()<10){
			aTime=aTime+"0"+getDay();
		}else {
			aTime=aTime+getDay();
		}
		return aTime;
	}
	
	static SimpleDateFormat sdf;
	/**
	 * 获得睡眠时间 当天小时
	 */
	public static String getSleepTime(String beginTime,String overTime){
		// Splits the span into whole hours and leftover minutes. From 23:34 to 07:10 the next day
		// is 456 minutes, so the text is 7 hours 36 minutes; a parse failure returns null.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String sleeptime=null;
		try {
			Date beginDate = sdf.parse(beginTime);
			Date overDate = sdf.parse(overTime);
			long diff = overDate.getTime()-beginDate.getTime();
			long hours = diff / (1000 * 60 * 60);
			long minutes = (diff-hours*1000*60*60)/(1000*60);
			 sleeptime = hours+"小时"+minutes+"分";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sleeptime;
	}
	/**
	 * 获得睡眠时间 2015-01-11 23:34至  转为 1999999(ms)
	 * 2015-01-12 22:55
	 */
	public static long getSleepLong(String beginTime,String overTime){
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long diff=0;
		try {
			Date beginDate = sdf.parse(beginTime);
			Date overDate = sdf.parse(overTime);
			 // Returns the span in milliseconds; it stays 0 if either string fails to parse.
			 diff = overDate.getTime()-beginDate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diff;
	}
	/**
	 * 获得睡眠时间 2015-01-11 23:34至  转为 整数 分钟
	 * 2015-01-12 22:55
	 */
	public static long getSleepMinute(String beginTime,String overTime){
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long diff=0;
		long minute = 0;
		try {
			Date beginDate = sdf.parse(beginTime);
			Date overDate = sdf.parse(overTime);
			
			 diff = overDate.getTime()-beginDate.getTime();
			 // Integer division drops leftover seconds; both inputs are minute-precision, so
			 // nothing is lost for well-formed input.
			 minute = diff/(60*1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return minute;
	}
	
	/**
	 * 获得睡眠所占百分比
	 * @param value
	 * @param sum
	 * @return
	 */
	public static String getSleepPercent(long value,long sum){
		// A float division keeps the fraction before rounding. value=90 and sum=480 give 0.1875,
		// which rounds half-up to 0.19 and returns "19%". A zero sum gives a non-finite quotient,
		// which new BigDecimal rejects with NumberFormatException.
		float haha=(float) value/sum;
		BigDecimal   b   =   new   BigDecimal(haha);
		float   f1   =   b.setScale(2,   BigDecimal.ROUND_HALF_UP).floatValue();
		int percent=(int) (f1*100);
		return percent+"%";
		
	}
	/**
	 * 计算运动总平均率
	 * @param range
	 * @param sum
	 * @return
	 */
	public static double getSportRe(double range,int sum){
		// Rounds the average to two places half-up: range 5.0 over sum 3 gives 1.67. A zero sum
		// makes the quotient non-finite, and BigDecimal then throws NumberFormatException.
		double haha= range/sum;
		
		BigDecimal   b   =   new   BigDecimal(haha);
		double   f1   =   b.setScale(2,   BigDecimal.ROUND_HALF_UP).doubleValue();
		return f1;
	}
	
	/**
	 * 获得睡眠时间 小时
	 * @param time
	 * @return
	 */
	public static String getSleepHour(String time){
		// Drops the first ten characters, the date part. For "yyyy-MM-dd HH:mm" this leaves "
		// HH:mm" with its leading space; a string shorter than ten characters throws.
		String newTime=time.substring(10);
		return newTime;
	}
	/**
	 * 创建中心 时间 ms 转为小时 分钟
	 * @param time ms
	 * @return
	 */
	public static String  getChangeTime(long time){
		// 5,400,000 ms gives 1 hour and a remainder of 1,800,000 ms, or 30 minutes.
		long hours = time / (1000 * 60 * 60);
		long minutes = (time-hours*1000*60*60)/(1000*60);
		 String sleeptime = hours+"小时"+minutes+"分";	
		return sleeptime;
	}
	/**
     * 创建中心 时间 s 转为小时 分钟
     * @param time
     * @return
     */
    public static String  getChangeMinute(double time){
        // The input is in seconds: 5400 gives 1 hour 30 minutes, and leftover seconds are dropped.
        long hours =(long) (time / (60 *60));
        long minutes = (long) ((time-hours*60*60)/(60));
         String sleeptime = hours+"小时"+minutes+"分";  
        return sleeptime;
    }
	/**
     * 创建中心 时间 转为浮点 小时
     * @param time 如 "1小时30分"
     * @return
     */
    public static float  getChangeHour(String time){
    	float hour=0;
    	// Text of three characters or fewer returns 0. "1小时30分" splits on 小时 into "1" and "30分",
    	// giving 1 + 30/60 = 1.5. Non-numeric parts throw NumberFormatException.
    	if (time.length()>3) {
		String[] times =time.split("小时");
		int hours =Integer.valueOf(times[0]);
		String[] minute = times[1].split("分");
		float minutes = (float) ((float) Integer.valueOf(minute[0])/60);
		hour = hours + minutes;
		}
        return hour;
    }
    
    /**
     * 创建中心 时间 分钟 转为小时 分钟
     * @param time 分钟
     * @return
     */
    public static String getHourMinute(double time){
    	// The input is in minutes: 90 gives 1 hour 30 minutes, and any fraction of a minute is
    	// dropped.
    	long hours =(long) (time / (60));
        long minutes = (long) ((time-hours*60));
         String sleeptime = hours+"小时"+minutes+"分";  
        return sleeptime;
    }
    
    public static String getDataTime(String time){
    	String data = time.substring(0, 10);
    	// Takes everything after the date and the separator at index 10 as the time of day, so the
    	// input must be at least "yyyy-MM-dd HH:mm".
    	String s = time.substring(11, time.length());
    	sdf = new SimpleDateFormat("HH:mm");
		try {
			Date beginDate = sdf.parse(s);
			Date add = sdf.parse("24:00");
			Date equ = sdf.parse("12:00");
			long diff = beginDate.getTime();
			add.getTime();
			long equff = equ.getTime();
			// Both times are parsed on the same base day, so comparing milliseconds compares times
			// of day. A start at 13:00 counts toward the next date and one at 02:00 keeps its own
			// date. A parse failure returns null.
			if(diff>=equff){//不早于12:00  为第二天
				data = dataAddorReduce(data,1);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			data=null;
		}
    	return data;
    }
	  /**
     * 获取睡眠结束的时间
     * 开始时间beginTime
     * 持续时间分钟 minu
     * @return
     */
    public static String endSleepTime(String begintime, long minu) {
    	sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time="";
		try {
			Date beginDate = sdf.parse(begintime);
			// Adds the duration in minutes as milliseconds: 23:34 plus 456 minutes gives 07:10 on
			// the next day. A parse failure returns an empty string.
			long diff = beginDate.getTime()+1000*60*minu;
			Date d = new Date(diff);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			time = sdf.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return time;
	}
    
    /**
     * 获取新的时间
     * 开始时间：2015-01-11  天数：1
     */
    public static String dataAddorReduce(String data,int i){
    	sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time="";
		try {
			Date beginDate = sdf.parse(data);
			long diff = beginDate.getTime();
			// The cast to long comes before the multiply, because 86,400,000 times 25 already
			// exceeds the int range. Negative i moves the date back. A parse failure returns an
			// empty string.
			diff+=(long)86400000*i;
			Date d = new Date(diff);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			time = sdf.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return time;
    }
    
    /**
     * 根据当前时间选中用药时间
     * 中午12点
     */
    public static String aftOrmon() throws Exception{
        SimpleDateFormat sdf=   new SimpleDateFormat("HH:mm");
        Date date=new Date();
        int i = 0;
        String nowTime=sdf.format(date);
        String s=null;
        System.out.println("当前时间为："+nowTime);
        System.out.println("与当日12：00相比");
         // Only minutes are compared, so any moment within 12:00 counts as equal and maps to
         // "mor"; after that it maps to "nig".
         i = DateCompare(nowTime, "12:00", "HH:mm");
        switch (i) {
		case -1:
			System.out.println("当前时间早于12:00");
			s="mor";
			break;
		case 0:
			System.out.println("两个时间相等");
			s="mor";
			break;
		case 1:
			System.out.println("当前时间晚于12:00");
			s="nig";
			break;

		default:
			break;
		}
        return s;
    }

    /**
     * 对比时间大小
     * @param source 　原时间
     * @param traget　　目标时间
     * @param type　　日期类型（例如：yyyy-MM-dd HH:mm:ss）
     * @return 　整型
     * @throws Exception　
     * 当返回值为-1是，source早于traget
     */
    
    
    public static int DateCompare(String source,String traget,String type) throws Exception{
        SimpleDateFormat format = new SimpleDateFormat(type);
        Date sourcedate = format.parse(source);
        Date tragetdate = format.parse(traget);
       // Date.compareTo gives -1, 0 or 1, which aftOrmon switches on. Unparseable input throws
       // ParseException to the caller.
       return sourcedate.compareTo(tragetdate);
      }
	
}
