/*
 * Supplies the value lists and current values behind a date and time selection. getNowTime splits
 * the formatted current date and time into the int fields. Each Get* method builds a new list of
 * numeric strings, stores it in the shared mYearData and returns it. Only the latest list is held
 * by the field, and lists returned earlier are left unchanged. GetYear and GetMonth also overwrite
 * yyyy and MM from DateFormatUtil.
 */
package com.eldeza.model.inspect;

import com.eldeza.utils.DateFormatUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimePopupInfo {
    public List<String> mYearData;

    //选择的年月日时分
    public String mYear;
    public String mMonth;
    public String mDay;
    public String mHour;
    public String mMinute;
    public int yyyy;//实际的年月日
    public int mm;
    public int dd;
    public int hh;
    /**
     * Upper-case MM holds the month and lower-case mm the minute; mixing them up swaps the two.
     */
    public int MM;


    public void getNowTime() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sTimeFormat = new SimpleDateFormat("HH:mm");

        // One Date feeds both formats, so the date and time parts come from the same instant.
        Date date = new Date(System.currentTimeMillis());
        String myTime = sDateFormat.format(date);
        String myday[] = myTime.split("-");
        yyyy = Integer.valueOf(myday[0]);
        MM = Integer.valueOf(myday[1]);
        dd = Integer.valueOf(myday[2]);

        String myTime2 = sTimeFormat.format(date);
        String[] mytime = myTime2.split(":");

        // Integer.valueOf drops leading zeros: "09:05" gives hh 9 and mm 5.
        hh = Integer.valueOf(mytime[0]);
        mm = Integer.valueOf(mytime[1]);

    }


    public List<String> GetYear() {
        mYearData = new ArrayList<>();
        yyyy = DateFormatUtil.getYear();
        // If getYear returns Y, the list runs from Y-50 to Y+49, 100 entries.
        for (int i = yyyy - 50; i < yyyy + 50; i++) {
            mYearData.add(i + "");
        }
        return mYearData;
    }

    public List<String> GetMonth() {
        mYearData = new ArrayList<>();
        MM = DateFormatUtil.getMoon();
        for (int i = 1; i < 13; i++) {
            mYearData.add(i + "");
        }
        return mYearData;
    }

    public List<String> GetDay() {
        mYearData = new ArrayList<>();
        // Always 31 entries, whatever the month.
        for (int i = 1; i < 32; i++) {
            mYearData.add(i + "");
        }
        return mYearData;
    }

    public List<String> GetHour() {
        mYearData = new ArrayList<>();
        // Runs from 1 to 24, 24 entries.
        for (int i = 1; i < 25; i++) {
            mYearData.add(i + "");
        }
        return mYearData;
    }

    public List<String> GetMinute() {
        mYearData = new ArrayList<>();
        // Runs from 0 to 60, 61 entries.
        for (int i = 0; i < 61; i++) {
            mYearData.add(i + "");
        }
        return mYearData;
    }
}
