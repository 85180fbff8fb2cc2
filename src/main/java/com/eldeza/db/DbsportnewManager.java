/*
 * Keeps per-day rows in sporttoday, keyed by uid and the todaytime string, with kaluli, sporttime,
 * gongli and bushu values. add does no existence check, so a caller that wants one row per day has
 * to test isHave first and use updatesport for a day that already exists. getSport reads only the
 * first matching row. Days match as exact strings, so curtime must have the same format on write
 * and on read.
 */
package com.eldeza.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.eldeza.report.model.SportDataInfo;

import java.util.ArrayList;
import java.util.List;

public class DbsportnewManager{
	private DBhelper helper;
	private SQLiteDatabase db;
	public DbsportnewManager(Context context){
		helper = new DBhelper(context);
		db = helper.getWritableDatabase();
	}

	public void getDb() {
		db = helper.getWritableDatabase();
	}

	/**
	 * add a daily sport record
	 */
	public void add(String uid,int kaluli,String sporttime,double gongli,int bushu,String curtime) {
		db.beginTransaction();	//开始事务
		try {
			// The null lets SQLite assign _id. The int and double arguments go into VARCHAR
			// columns, which have TEXT affinity, so they are stored as text; for example, gongli
			// 1.5 is stored as "1.5", and getDouble later reads it back as 1.5.
			db.execSQL("INSERT INTO sporttoday VALUES( null,?,?,?,?,?,?)", new Object[] {uid,kaluli,sporttime,gongli,bushu,curtime});
			db.setTransactionSuccessful();	//设置事务成功完成
		} finally {
			db.endTransaction();	//结束事务
		}
	}

	/**
	 * update the daily sport record of the given day
	 */
	public void updatesport(String uid,int kaluli,String sporttime,double gongli,int bushu,String curtime) {
		// All six columns are written, including uid and todaytime set to the same values as the
		// where arguments, so the key columns stay unchanged. If no row matches, update changes
		// nothing and inserts nothing.
		ContentValues cv = new ContentValues();  
			/* key：列名，value：更改的值 */  
        cv.put("uid", uid);  
        cv.put("kaluli", kaluli);  
        cv.put("sporttime", sporttime);  
        cv.put("gongli", gongli);  
        cv.put("bushu", bushu);  
        cv.put("todaytime", curtime);  

        // This matches on uid and todaytime, so only this user's row of that day is rewritten.
        db.update("sporttoday", cv, "uid = ? and todaytime = ?", new String[] {uid, curtime});  
	}
	/**
	 * delete all daily sport records
	 */
	public void deleteOldPerson() {
		db.execSQL("DELETE FROM sporttoday");
	}


	/**
	 * query the sportsStr column of all daily sport records
	 * @return List<String>
	 */
	public List<String> query() {
		new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT * FROM sporttoday", null);
		List<String> array = new ArrayList<String>();
		while (c.moveToNext()) {
			String persons = c.getString(c.getColumnIndex("sportsStr"));
			array.add(persons);
		}
		c.close();
		return array;
	}

	/**
	 * Returns a new SportDataInfo. When a row for uid and curtime exists, Kals, range, step and
	 * sporttime are filled from the first such row; otherwise the object keeps its default field
	 * values. step is logged in both cases.
	 */
	public SportDataInfo  getSport(String uid,String curtime) {
		Cursor c = null;
		SportDataInfo info=new SportDataInfo();
		try{
			c = db.rawQuery("SELECT * FROM sporttoday where uid=? and todaytime = ?", new String[]{uid,curtime});
		}catch (Exception e){}
		if( c.moveToNext()){
			info.Kals=	c.getInt(c.getColumnIndex("kaluli"));
			info.range=	c.getDouble(c.getColumnIndex("gongli"));
			info.step=	c.getInt(c.getColumnIndex("bushu"));
			info.sporttime=c.getString(c.getColumnIndex("sporttime"));
			Log.i("sportDataInfo.step", info.step+"");
		}else{
			Log.i("sportDataInfo.step", info.step+"");
		}
		return info;
	}
	public boolean  isHave(String uid,String curtime) {
		Cursor c = null;
		boolean falg=false;
		// A null uid or curtime returns false before it could be passed as a bind argument to
		// rawQuery.
		if(uid==null||curtime==null){
			return falg;
		}
		c = db.rawQuery("SELECT * FROM sporttoday where uid = ? and todaytime = ?", new String[]{uid,curtime});
		Log.i("Cursor运动总量", c.getCount()+"");
		if(c.getCount()!=0){
			falg=true;
			c.close();
		}else{
			falg=false;
			c.close();
		}
		return falg;
	}
	/**
	 * close database
	 */
	public void closeDB() {
		db.close();
	}
}
