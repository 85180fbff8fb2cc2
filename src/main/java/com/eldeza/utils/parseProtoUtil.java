/*
 * Turns one raw byte frame into a JSON string of the form {"key": n, "value": ...}. parseDataSync
 * looks at the first byte. A frame starting with 0x7F goes to parsehava7F, which switches on the
 * second byte and returns fixed acknowledgement text. Any other frame goes to parseno7F, which
 * picks a decoder by the first byte. Each decoder reads big-endian fields at fixed offsets, and
 * the packed date stamps are unpacked by gettime or by the same bit layout written inline. Nothing
 * is shared between calls, so each call builds its own JSONObject, Calendar and SimpleDateFormat.
 */
package com.eldeza.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class parseProtoUtil {
	
	
	//解析出所有的数据来
	public static String parseDataSync(byte[] txValue){
		int cmd;
		String rs = "";
		// Masking with 0x0FF turns the signed byte into 0..255, so a byte such as 0x7F or 0xF0
		// compares correctly. A zero-length array throws ArrayIndexOutOfBoundsException at this
		// line.
		cmd = (int)(txValue[0] & 0x0FF);
		if(cmd == 0x7F)rs = parsehava7F(txValue);
		else rs = parseno7F(txValue);
		return rs;
	}

	/**
	 * hava 7F
	 */
	private static String  parsehava7F(byte[] txValue){
		JSONObject jo = new JSONObject();
		HashMap<String, String> map = new HashMap<String, String>();
		int cmd;
		// Acknowledgement frames carry their sub-command in the second byte. An unlisted
		// sub-command leaves jo empty, so the caller receives {} rather than the key 1000 error
		// object.
		cmd = ((int)txValue[1] & 0x0FF);
		switch(cmd){
			case 0x20:
			{
				try{
					// The keys in this switch (21 to 25 and 65) are not derived from the
					// sub-command byte, so callers must match on these key numbers directly.
					jo.put("key", 21);
					jo.put("value", "time sync success");

				}catch(JSONException e){
					e.printStackTrace();
				}
			}
				break;
				
			case 0x21:
			{
				try{
					jo.put("key", 22);
					jo.put("value", "phy sync success");

				}catch(JSONException e){
					e.printStackTrace();
				}
			}
				break;
				
			case 0x30:
			{
				try{
					jo.put("key", 23);
					jo.put("value", "alarm set success");

				}catch(JSONException e){
					e.printStackTrace();
				}
			}
				break;
				
			case 0x33:
			{
				try{
					jo.put("key", 24);
					jo.put("value", "medical set success");

				}catch(JSONException e){
					e.printStackTrace();
				}
			}
				break;
				
			case 0x36:
			{
				try{
					jo.put("key", 25);
					jo.put("value", "longsit set  success");

				}catch(JSONException e){
					e.printStackTrace();
				}
			}

				break;
				
			case 0x41:
			{
				try{
					jo.put("key", 65);
					jo.put("value", "heart end");

				}catch(JSONException e){
					e.printStackTrace();
				}
			}
				break;
				
				
		}
		return jo.toString();
	}
	
	
	/**
	 * 非 7F 开头的
	 */
	private static String parseno7F(byte[] txValue) {
		// Each decoder reads fixed offsets without checking the frame length. A frame that is too
		// short throws ArrayIndexOutOfBoundsException instead of producing the error object.
		int	cmd = ((int)txValue[0] & 0x0FF);
		String sd = "";
		
		switch(cmd){
			
			case 0x10:
			 sd = getRealtimeSport(txValue);
			 break;
			
			
			
			case 0x42:
			 sd = getHeartBegin(txValue);
			 break;
				
			case 0x43:
			 sd = GetHeartProcess(txValue);
			 break;
				
			case 0x31:
			 sd = getAlarmWarning(txValue);	
				break;
				
			case 0x32:
			 sd = getAlarmProcess(txValue);
				break;
				
			case 0x34:
			 sd = getMedicalWarning(txValue);
				break;
				
			case 0x35:
			 sd = getMedicalProcess(txValue);
				break;
				
			case 0x37: 
			 sd = getLongSitWarning(txValue);
				break;
				
			case 0x38: 
			 sd = getLongSitProcess(txValue);
				break;
			
			case 0x51:
			 sd = getSportSum(txValue);
				break;
			 
			case 0x52:
			 sd = getSportDetail(txValue);
				break;
			
			case 0x53:
			 sd = getSportEnd(txValue); 
				break;
			
			case 0x55: 
			 sd = getSleepSum(txValue);
				break;
			
			case 0x56:
			 sd = getSleepDetail(txValue);
				break;
			
			case 0x57: 
			 sd = getSleepEnd(txValue);	
				break;
			
			// Only an unrecognised first byte yields key 1000. A short or malformed payload under
			// a known command is not caught here.
			default:
			{
				JSONObject jo = new JSONObject();
				try{
					jo.put("key", 1000);
					jo.put("value", "error");

				}catch(JSONException e){
					e.printStackTrace();
				}
				sd = jo.toString();
			}
			break;
		}
		return sd;
	}

	/**
	 * Returns a fixed message under key 66 and does not read the payload.
	 */
	private static String getHeartBegin(byte[] txValue) {
		JSONObject jo = new JSONObject();
		
		try{
			jo.put("key", 66);
			jo.put("value", "heart begin");
			
			}catch(JSONException e){
				e.printStackTrace();
			}
		return jo.toString();
	}
	
	private static String GetHeartProcess(byte[] txValue) {
		JSONObject jo = new JSONObject();
		
		try{
			jo.put("key", 67);
			jo.put("value", "heart Process");
			
			}catch(JSONException e){
				e.printStackTrace();
			}
		return jo.toString();
	}

	//51 总计运动数据
	private static String getSportSum(byte[] txValue) {
		JSONObject jo = new JSONObject();
		
		short sumdata;
		int step,range,Kals;
		
		// The summary values are read through bitUtil at offsets 1, 3, 6 and 9. Only step, range
		// and Kals are written to the JSON, under key 1.
		sumdata =(short) bitUtil.byteArrayToShort(txValue, 1);
		step = bitUtil.byteArrayToInt(txValue, 3);
		range = bitUtil.byteArrayToInt(txValue, 6);
		Kals = bitUtil.byteArrayToInt(txValue, 9);
	
		JSONObject innerObj = new JSONObject();
		try{
		innerObj.put("step", step);
		innerObj.put("range", range);
		innerObj.put("Kals", Kals);
		
		jo.put("key", 1);
		jo.put("value", innerObj);
		
		}catch(JSONException e){
			e.printStackTrace();
		}

		return jo.toString();
	}

	//时间使用的是 Calendar
	//52 运动详情数据
	private static String getSportDetail(byte[] txValue) {
		JSONObject jo = new JSONObject();
		String begintime,endtime;
		int one,yy,MM,day,hh,mm,two;
	
		
		//first
		one = (((int)txValue[1] & 0x0FF)<<8) +
				((int)txValue[2] & 0x0FF);
		// Bytes 1 and 2 form a 16-bit word. Bits 15-11 hold the years after 2015, bits 10-7 the
		// month and bits 6-2 the day.
		yy = (one & 0xF800) >>11;
		yy += 2015;
		MM = (one & 0x0780)>>7;
		// Calendar months are zero-based, so the stored month is decremented. A stored 0 becomes
		// -1, which the default lenient Calendar rolls back to December of the previous year.
		MM--;
		day = (one & 0x07C)>>2;
		
		
		// Byte 2 is reused here: its low two bits are the top bits of the hour, so this 24-bit
		// value spans bytes 2 to 4. For example, bytes 51 C9 2F 00 give year offset 10, month
		// field 3, day 18, hour 9 (bits 17-13) and minute 30 (bits 12-7).
		two = (((int)txValue[2] & 0x0FF)<<16) + 
				(((int)txValue[3] & 0x0FF)<<8) + 
				((int)txValue[4] & 0x0FF);
		hh = (two & 0x3E000)>>13;
		mm = (two & 0x01F80)>>7;
		
		System.out.println("yy : " +yy+", MM : "+MM +", day :" + 
				day +", hh : " +hh+", mm:"+mm);
		

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		// getInstance starts from the current moment, so seconds and milliseconds come from the
		// clock. The output pattern drops them.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, yy);
		cal.set(Calendar.MONTH, MM);
		cal.set(Calendar.DATE, day);
		cal.set(Calendar.HOUR_OF_DAY, hh);
		cal.set(Calendar.MINUTE, mm);
		Date date = cal.getTime();
		begintime = df.format(date);
		
		//结束时间为开始时间后十分钟
		cal.set(Calendar.MINUTE ,mm + 10);
		// The lenient Calendar carries minute overflow into the hour. A start minute of 55 plus 10
		// becomes minute 5 of the next hour, and a late hour can move the day as well.
		date = cal.getTime();
		endtime = df.format(date);
		System.out.println(begintime +", " + endtime);
		
		
		//-- another Data
		int step,range,caluli,timeline,steps,ranges,Kas;
		// The remaining fields are big-endian. Step, range and calories are 16-bit values in bytes
		// 5-6, 7-8 and 9-10. The running figures are single bytes at 13, 14, 15 and 16.
		step = ((int)txValue[5] & 0x0FF)<<8;
		step += (int)txValue[6] & 0x0FF;
		range = ((int)txValue[7] & 0x0FF)<<8;
		range += (int)txValue[8] & 0x0FF;
		caluli = ((int)txValue[9] & 0x0FF)<<8;
		caluli += (int)txValue[10] & 0x0FF;
		
		timeline = (int)txValue[13] & 0x0FF;
		steps = (int)txValue[14] & 0x0FF;
		ranges = (int)txValue[15] & 0x0FF;
		Kas = (int)txValue[16] & 0x0FF;
		
		
		JSONObject innerObj = new JSONObject();
		try{
		
		innerObj.put("begintime", begintime);
		innerObj.put("endtime", endtime);
		innerObj.put("step", step);
		innerObj.put("range", range);
		innerObj.put("Kals", caluli);
		
		innerObj.put("runtime", timeline);
		innerObj.put("runstep", steps);
		innerObj.put("runrange", ranges);
		innerObj.put("runKals", Kas);
		
		jo.put("key", 2);
		jo.put("value", innerObj);
		
	
		
		
		}catch(JSONException e){
			e.printStackTrace();
		}

		return jo.toString();
	}

	/**
	 * 53
	 */
	private static String getSportEnd(byte[] txValue) {
		JSONObject jo = new JSONObject();
		int sumdata;
		// Byte 1 is an unsigned count from 0 to 255, reported as datasum under key 3.
		sumdata = (int)txValue[1] & 0x0FF;
		

		JSONObject  innerObj = new JSONObject();
		
		
		try{
			innerObj.put("datasum", sumdata);
			
			jo.put("key", 3);
			jo.put("value", innerObj);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	
	//55
	private static String getSleepSum(byte[] txValue) {
		JSONObject jo = new JSONObject();
		JSONObject innerObj = new JSONObject();
		
		String begintime,endtime;
		
		// Byte 1 is the count. The start and end times are four-byte packed stamps at offsets 2-5
		// and 6-9, so the frame needs at least 10 bytes.
		int sleepsum = (int)txValue[1] & 0x0FF;
		begintime = gettime(txValue,2);
		endtime = gettime(txValue,6);
		
		try{
			innerObj.put("datasum", sleepsum);
			innerObj.put("begintime", begintime);
			innerObj.put("endtime", endtime);
			
			jo.put("key", 4);
			jo.put("value", innerObj);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return jo.toString();
	}
	//56
	private static String getSleepDetail(byte[] txValue) {
		JSONObject jo = new JSONObject();
		JSONObject innerObj = new JSONObject();
	
		String begintime,endtime;
		
		// The layout matches the sleep summary, except that byte 1 is a status value instead of a
		// count.
		int sleepstatus = (int) txValue[1] & 0x0FF;
		begintime = gettime(txValue,2);
		endtime = gettime(txValue,6);
		
		
		try{
			innerObj.put("sleepstatus", sleepstatus);
			innerObj.put("begintime", begintime);
			innerObj.put("endtime", endtime);
			
			jo.put("key", 5);
			jo.put("value", innerObj);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return jo.toString();
	}
	//57
	private static String getSleepEnd(byte[] txValue) {
		JSONObject jo = new JSONObject();
		JSONObject innerObj = new JSONObject();
		
		// Byte 1 is reported unsigned (0 to 255) under the name sumdata with key 6.
		int sumdata = (int)txValue[1] & 0x0FF;
	
		try{
			innerObj.put("sumdata", sumdata);
			
			jo.put("key", 6);
			jo.put("value", innerObj);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return jo.toString();
	}

	private static String getRealtimeSport(byte[] txValue) {
		JSONObject jo = new JSONObject();
		JSONObject innerObj = new JSONObject();
		int step,range,kals,status;
		// Step, range and calories are 16-bit big-endian values from bytes 1-2, 3-4 and 5-6, each
		// in the range 0 to 65535. Byte 7 is a status byte.
		step = ((int)txValue[1] & 0x0FF)<<8;
		step += (int)txValue[2] & 0x0FF;
		range = ((int)txValue[3] & 0x0FF)<<8;
		range += (int)txValue[4] & 0x0FF;
		kals = ((int)txValue[5] & 0x0FF)<<8;
		kals += (int)txValue[6] & 0x0FF;
		status = (int)txValue[7] & 0x0FF;
		
		try{
			innerObj.put("step", step);
			innerObj.put("range", range);
			innerObj.put("Kals", kals);
			innerObj.put("status", status);
			
			jo.put("key", 7);
			jo.put("value", innerObj);
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return jo.toString();
	}
	
	private static String getAlarmWarning(byte[] txValue) {
		JSONObject jo = new JSONObject();
		JSONObject innerObj = new JSONObject();
		int i = 0;
		int yy,mm,dd,hh,MM;
		
		String recvTime;
		
		
		// The pre-increment index walks bytes 1 to 5 in order: years after 2015, month (1-based,
		// hence mm-1 below), day, hour and minute. Each is a plain byte, not the packed form that
		// gettime decodes.
		yy = (int)txValue[++i] & 0x0FF;
		yy += 2015;
		mm = (int)txValue[++i] & 0x0FF;
		dd = (int)txValue[++i] & 0x0FF;
		hh = (int)txValue[++i] & 0x0FF;
		MM = (int)txValue[++i] & 0x0FF;
		 i = (int)txValue[++i] & 0x0FF;
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, yy);
		// Subtracting 1 converts the 1-based month to Calendar's 0-based index. For example, a
		// month byte of 12 becomes index 11, which is December.
		cal.set(Calendar.MONTH, mm-1);
		cal.set(Calendar.DATE, dd);
		cal.set(Calendar.HOUR_OF_DAY, hh);
		cal.set(Calendar.MINUTE, MM);
		Date date = cal.getTime();
		recvTime = df.format(date);
		
		try{
			innerObj.put("AlarmTime", recvTime);
			
			jo.put("key", 8);
			jo.put("value", innerObj);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	private static String getAlarmProcess(byte[] txValue) {
		JSONObject jo = new JSONObject();
		
		try{
			jo.put("key", 9);
			jo.put("value", "alarm haves processed  by  shouhuan");
			
			}catch(JSONException e){
				e.printStackTrace();
			}
		return jo.toString();
		
	}

	private static String getMedicalWarning(byte[] txValue) {
		JSONObject jo = new JSONObject();
		JSONObject innerObj = new JSONObject();
		
		int hour,minute,medicalID1,medicalID2,medicalID3,medicalID4;
	
		// Bytes 1 and 2 are the reminder hour and minute. Bytes 3 to 6 are four single-byte values
		// reported as medicalID1 to medicalID4 under key 10.
		hour = (int) txValue[1] & 0x0FF;
		minute = (int) txValue[2] & 0x0FF;
		medicalID1 = (int) txValue[3] & 0x0FF;
		medicalID2 = (int) txValue[4] & 0x0FF;
		medicalID3 = (int) txValue[5] & 0x0FF;
		medicalID4 = (int) txValue[6] & 0x0FF;
		
		try{
			innerObj.put("hour", hour);
			innerObj.put("minute", minute);
			innerObj.put("medicalID1", medicalID1);
			innerObj.put("medicalID2", medicalID2);
			innerObj.put("medicalID3", medicalID3);
			innerObj.put("medicalID4", medicalID4);
			
			jo.put("key", 10);
			jo.put("value", innerObj);
			
			
			}catch(JSONException e){
				e.printStackTrace();
			}
		return jo.toString();	
	}
	
	private static String getMedicalProcess(byte[] txValue) {
		JSONObject jo = new JSONObject();
		
		try{
			jo.put("key", 11);
			jo.put("value", "medical haves processed  by  shouhuan");
			
			}catch(JSONException e){
				e.printStackTrace();
			}
		return jo.toString();
	}
	
	
	private static String getLongSitWarning(byte[] txValue) {
		JSONObject jo = new JSONObject();
		JSONObject innerObj = new JSONObject();
		
		// The sitting time is a 16-bit big-endian value from bytes 1 and 2. For example, 0x01 0x2C
		// gives 300.
		int sittime = ((int)txValue[1] & 0x0FF )<<8;
		sittime += (int)txValue[2] & 0x0FF;
		
		try{
			innerObj.put("sittime", sittime);
			
			jo.put("key", 12);
			jo.put("value", innerObj);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return jo.toString();
	}
	
	private static String getLongSitProcess(byte[] txValue) {
		JSONObject jo = new JSONObject();
		
		try{
			jo.put("key", 13);
			jo.put("value", "longsit haves processed  by  shouhuan");
			
			}catch(JSONException e){
				e.printStackTrace();
			}
		return jo.toString();
	}
	
	
	/**
	 * 从 txValue 的第 i 位起解析时间, 格式化为 yyyy-MM-dd HH:mm
	 * @param txValue
	 * @param i
	 */
	private static String gettime(byte[]txValue,int i) {
		int onebegin,yy,MM,day,hh,mm;
		String begintime;
		int twobegin;
		
		onebegin = (((int)txValue[i] & 0x0FF)<<8) +
				((int)txValue[i+1] & 0x0FF);
		// Uses the same packing as getSportDetail, starting at index i. The date comes from bytes
		// i and i+1, and the hour and minute from bytes i+1 to i+3. A call therefore reads four
		// bytes, and i+3 must fall inside the array.
		yy = (onebegin & 0xF800) >>11;
		yy += 2015;
		MM = (onebegin & 0x0780)>>7;
		// The month is decremented for Calendar's zero-based months, so a stored month field of 1
		// gives January.
		MM--;
		day = (onebegin & 0x07C)>>2;
		
		
		twobegin = (((int)txValue[i+1] & 0x0FF)<<16) + 
				(((int)txValue[i+2] & 0x0FF)<<8) + 
				((int)txValue[i+3] & 0x0FF);
		// The hour occupies bits 17-13, built from the low two bits of byte i+1 and the top three
		// bits of byte i+2. The minute occupies bits 12-7, built from the low five bits of byte
		// i+2 and the top bit of byte i+3.
		hh = (twobegin & 0x3E000)>>13;
		mm = (twobegin & 0x01F80)>>7;
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, yy);
		cal.set(Calendar.MONTH, MM);
		cal.set(Calendar.DATE, day);
		cal.set(Calendar.HOUR_OF_DAY, hh);
		cal.set(Calendar.MINUTE, mm);
		Date date = cal.getTime();
		begintime = df.format(date);
		return begintime;
	}
	
}
