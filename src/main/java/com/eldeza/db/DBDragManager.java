/*
 * Keeps drug reminder rows in the drugclock table through one writable database handle opened in
 * the constructor and held until closeDB. Rows are written by position, changed by drugid, removed
 * by uid and drugid, checked by uid, and read back into DrugClock objects by column name.
 */
package com.eldeza.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.eldeza.model.inspect.DrugClock;

import java.util.ArrayList;

/**
 * 
 * <p>数据库操作类</p>
 */
public class DBDragManager {
	
	private SQLiteDatabase db;
	private DBhelper helper;
	
	/**
	 * 实例化对像
	 * @param context
	 */
	public DBDragManager(Context context) {
		helper = new DBhelper(context);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * 添加对像
	 * @param uid
	 * @param drugid
	 * @param starttime
	 * @param overtime
	 * @param overtime2
	 */
	public void add(String uid, String drugid, String starttime, String overtime, String overtime2) {
		db.beginTransaction();
		try {
			// In this positional insert, the five values must follow the table's column order
			// after the first column, which gets null.
			db.execSQL("INSERT INTO drugclock VALUES( null,?,?,?,?,?)",
					new Object[] {uid, drugid, starttime, overtime, overtime2 });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 更新对像
	 * @param uid
	 * @param drugid
	 * @param starttime
	 * @param overtime
	 * @param overtime2
	 */
	public void updatesport(String uid, String drugid, String starttime, String overtime, String overtime2) {
		ContentValues cv = new ContentValues();
		cv.put("uid", uid);
		cv.put("drugid", drugid);
		cv.put("starttime", starttime);
		cv.put("overtime", overtime);
		// The fifth argument is stored in the eattime column.
		cv.put("eattime", overtime2);
		// The match is on drugid alone, so every row with that drug id is changed, whatever its
		// uid.
		db.update("drugclock", cv, "drugid = ?", new String[] {drugid});
	}
	
	public void deleteOldPerson() {
		// This clears every row of a different table, sporttoday.
		db.execSQL("DELETE FROM sporttoday");
	}
	
	public void deletedrug(String uid, String drugid) {
		ContentValues cv = new ContentValues();
		cv.put("uid", uid);
		cv.put("drugid", drugid);
		// A row is removed only when both uid and drugid match.
		db.delete("drugclock", "uid = ? and drugid = ?", new String[] {uid, drugid});
	}
	
	public ArrayList<DrugClock> query() {
		ArrayList<DrugClock> drugs = new ArrayList<DrugClock>();
		// When the table has no rows, the result is an empty list, never null.
		Cursor c = db.rawQuery("SELECT * FROM drugclock", null);
		while (c.moveToNext()) {
			DrugClock drugClock = new DrugClock();
			drugClock.Uid = c.getString(c.getColumnIndex("uid"));
			drugClock.DrugId = c.getString(c.getColumnIndex("drugid"));
			drugClock.StartTime = c.getString(c.getColumnIndex("starttime"));
			drugClock.OverTime = c.getString(c.getColumnIndex("overtime"));
			drugClock.EatTime = c.getString(c.getColumnIndex("eattime"));
			drugs.add(drugClock);
		}
		
        c.close();
        
		return drugs;
	}
	
	/**
	 * 判断是否有这条数据
	 * @param uid
	 * @return
	 */
	public boolean isHave(String uid) {

		// Returns true when at least one row has this uid; the row count is also logged.
		Cursor c = db.rawQuery("SELECT * FROM drugclock where uid = ? ", new String[] {uid});
		Log.i("Cursor", c.getCount()+"");
		if (c.getCount() == 0) {
			c.close();
			return false;
		}
		c.close();
		
		return true;
	}
	
	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		db.close();
	}

}
