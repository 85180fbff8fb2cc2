/*
 * Parses sport and sleep JSON records into model objects and writes each record's raw JSON text to
 * an optional output stream first. The sport and sleep-level parsers keep running totals in
 * instance lists across calls and merge records that fall on the same day. Each call returns that
 * same live list, so one instance should be reused for a whole batch of records. JSON errors are
 * printed, and whatever was filled in before the error is returned.
 */
package com.eldeza.activitys.inspect;

import android.util.Log;

import com.eldeza.model.inspect.SleepHomeInfo;
import com.eldeza.model.inspect.SleepInfoDetail;
import com.eldeza.model.inspect.SleepInfostr;
import com.eldeza.report.model.SportDataInfo;
import com.eldeza.utils.DateFormatUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析接口的信息数据
 * 
 * 
 */

public class ParsesInspect {

	/**
	 * Sleep summary object built on the latest parseSleepLevel call; it is added to infostrs only
	 * when its day has no existing entry.
	 */
	private SleepInfostr infostr;// 睡眠信息统计

	private List<SleepInfostr> infostrs = new ArrayList<SleepInfostr>();// 睡眠信息list

	private SleepInfoDetail infoDetail;

	/**
	 * Stays 0 until the first sport record is parsed, so that first record is always appended
	 * without a date search.
	 */
	private int msportcont = 0;

	/**
	 * Per-day sport totals, at most one entry per date prefix, because a record is appended only
	 * when no match is found.
	 */
	private List<SportDataInfo> dataInfos = new ArrayList<SportDataInfo>();

	private List<SleepInfoDetail> infoDetails = new ArrayList<SleepInfoDetail>();

	/**
	 * Plays the same first-call role for parseSleepLevel that msportcont plays for sport.
	 */
	private int start = 0;

	public SportDataInfo toDataInfo(JSONObject json,
			FileOutputStream outputStream) {

		// The raw text is written before parsing, so it is recorded even when a key is missing.
		writesd(json.toString(), outputStream);
		
		SportDataInfo TodayInfo = new SportDataInfo();
		try {
			// A missing key throws, and every field after it keeps its default from the new
			// SportDataInfo.
			TodayInfo.Kals = json.getInt("Kals");
			TodayInfo.range = json.getInt("range");
			TodayInfo.step = json.getInt("step");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return TodayInfo;

	}

	/**
	 * 解析运动
	 * 
	 * @param json
	 * @return
	 */
	public List<SportDataInfo> parseSportJson(JSONObject json,
			FileOutputStream outputStream) {

		try {
			Log.i("运动细节", json.toString());
			if (outputStream == null) {
				Log.i("parseSportJson", "outputStream为空");
			}
			writesd(json.toString(), outputStream);
			SportDataInfo dataInfo = new SportDataInfo();

			boolean isAdd = false;
			if (msportcont != 0) {

				// A day is matched on the first ten characters of begintime; a value shorter than
				// that throws StringIndexOutOfBoundsException, which the JSONException handler
				// does not catch.
				String duibi = json.getString("begintime").substring(0, 10);
				
				for (int i = 0; i < dataInfos.size(); i++) {
					if (dataInfos.get(i).begintime.substring(0, 10).equals(
							duibi)) {
						dataInfos.get(i).Kals += json.getInt("Kals");// 千卡
						dataInfos.get(i).range += json.getInt("range");// 公里数
						dataInfos.get(i).runKals += json.getInt("runKals");// 消耗
						dataInfos.get(i).runrange += json.getInt("runrange");// 跑步公里数
						dataInfos.get(i).runstep += json.getInt("runstep");// 跑步步数
						dataInfos.get(i).step += json.getInt("step");// 运动步数
						// Each merged record adds 10 to sumTimes, so three records on one day give
						// sumTimes 30.
						dataInfos.get(i).sumTimes += 10;// 总时长
						isAdd = true;
					}
				}
				if (!isAdd) {
					dataInfo.begintime = json.getString("begintime");
					dataInfo.endtime = json.getString("endtime");
					dataInfo.Kals = json.getInt("Kals");
					dataInfo.range = json.getInt("range");
					dataInfo.runtime = json.getInt("runtime");
					dataInfo.runKals = json.getInt("runKals");
					dataInfo.runrange = json.getInt("runrange");
					dataInfo.runstep = json.getInt("runstep");
					dataInfo.sumTimes = 10;
					dataInfo.step = json.getInt("step");

					dataInfos.add(dataInfo);
				}
			} else {

				dataInfo.begintime = json.getString("begintime");
				dataInfo.endtime = json.getString("endtime");
				dataInfo.Kals = json.getInt("Kals");
				dataInfo.range = json.getInt("range");
				dataInfo.runtime = json.getInt("runtime");
				dataInfo.runKals = json.getInt("runKals");
				dataInfo.runrange = json.getInt("runrange");
				dataInfo.runstep = json.getInt("runstep");
				dataInfo.sumTimes = 10;
				dataInfo.step = json.getInt("step");

				dataInfos.add(dataInfo);
				msportcont++;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return dataInfos;

	}

	/**
	 * 解析睡眠
	 * 
	 * @param json
	 * @return
	 */
	public SleepHomeInfo.SleepRecord parseSleepSum(JSONObject json,
			FileOutputStream outputStream, SleepHomeInfo.SleepRecord sleepRecord) {
		try {
			// Fills and returns the caller's record rather than a new one; a missing key leaves
			// the stream unwritten because writesd runs only after both reads.
			sleepRecord.sleepBeginTime = json.getString("begintime");
			sleepRecord.sleepEndTime = json.getString("endtime");
			writesd(json.toString(), outputStream);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return sleepRecord;

	}

	/**
	 * 解析睡眠细节
	 * 
	 * @param json
	 * @param outputStream
	 * @return
	 */
	public List<SleepInfostr> parseSleepLevel(JSONObject json,
			FileOutputStream outputStream) {

		try {
			writesd(json.toString(), outputStream);

			infostr = new SleepInfostr();

			infoDetail = new SleepInfoDetail();

			// comTime is the grouping key taken from endtime; a null key makes the method return
			// null instead of the list.
			String comTime = DateFormatUtil.getDataTime(json
					.getString("endtime"));

			infoDetail.sleepsBegin = json.getString("begintime");

			infoDetail.sleepsEnd = json.getString("endtime");

			infoDetail.sleepsStatus = json.getInt("sleepstatus");

			if (comTime == null)
				return null;

			// Segments longer than 300 minutes are dropped and also yield null, so callers must
			// handle a null return.
			if (DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
					infoDetail.sleepsEnd) > 300) {
				return null;
			}

			infoDetails.add(infoDetail);
			boolean istrue = false;
			Log.i("comTime", comTime);

			if (start != 0) {

				for (int i = 0; i < infostrs.size(); i++) {

					// Status 1 adds the segment minutes to lightTime, status 2 or 3 adds them to
					// deepTime, and any other status adds only to totalTime; for example, a
					// 40-minute status 2 segment raises both totalTime and deepTime by 40.
					if (infostrs.get(i).ts.equals(comTime)) {

						infostrs.get(i).totalTime+=DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
								infoDetail.sleepsEnd);
						
						if (infoDetail.sleepsStatus !=0) {
							if(infoDetail.sleepsStatus==1){
								infostrs.get(i).lightTime=infostrs.get(i).lightTime+DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
										infoDetail.sleepsEnd);
							}else if (infoDetail.sleepsStatus==2){
								infostrs.get(i).deepTime+=DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
										infoDetail.sleepsEnd);
							}else if (infoDetail.sleepsStatus==3) {
								infostrs.get(i).deepTime+=DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
										infoDetail.sleepsEnd);
							}
						}
						
						istrue = true;
					}
				}

				if (!istrue) {

					infostr.totalTime=DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
							infoDetail.sleepsEnd);
					infostr.deepTime=0;
					infostr.lightTime=0;
					infostr.sleepBeginTime=infoDetail.sleepsBegin;
					// sleepEndTime is left empty while sleepBeginTime keeps the first segment's
					// start for that day.
					infostr.sleepEndTime="";
					infostr.ts=comTime;
					
					if (infoDetail.sleepsStatus !=0) {
						if(infoDetail.sleepsStatus==1){
							infostr.lightTime=infostr.lightTime+DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
									infoDetail.sleepsEnd);
						}else if (infoDetail.sleepsStatus==2){
							infostr.deepTime+=DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
									infoDetail.sleepsEnd);
						}else if (infoDetail.sleepsStatus==3) {
							infostr.deepTime+=DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
									infoDetail.sleepsEnd);
						}
					}
					
					infostrs.add(infostr);
				}

			} else {
				
				infostr.totalTime=DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
						infoDetail.sleepsEnd);
				infostr.deepTime=0;
				infostr.lightTime=0;
				infostr.sleepBeginTime=infoDetail.sleepsBegin;
				infostr.sleepEndTime="";
				infostr.ts=comTime;
				
				if (infoDetail.sleepsStatus !=0) {
					if(infoDetail.sleepsStatus==1){
						infostr.lightTime=infostr.lightTime+DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
								infoDetail.sleepsEnd);
					}else if (infoDetail.sleepsStatus==2){
						infostr.deepTime+=DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,
								infoDetail.sleepsEnd);
					}else if (infoDetail.sleepsStatus==3) {
						infostr.deepTime+=DateFormatUtil.getSleepMinute(infoDetail.sleepsBegin,infoDetail.sleepsEnd);
					}
				}
				
				infostrs.add(infostr);
				start++;

			}

		} catch (JSONException e) {
			e.printStackTrace();

		}

		return infostrs;

	}

	/**
	 * 将信息写入sd
	 * @param value
	 * @param outputStream
	 */
	public void writesd(String value, FileOutputStream outputStream) {

		if (outputStream != null) {

			// getBytes uses the platform default charset, and records are written back to back
			// with no separator.
			byte b[] = value.getBytes();

			try {
				// Errors are printed, not rethrown, and the stream is neither flushed nor closed
				// here, so the caller owns it.
				outputStream.write(b, 0, b.length);

			} catch (IOException e) {
				e.printStackTrace();

			}

		} else {
			Log.i("writesd", "outputStream为空");
		}
	}

}
