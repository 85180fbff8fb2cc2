/*
 * Stores and reads rows of the sport table, each a uid with a sportsStr. Each instance opens its
 * own writable database via a new DBhelper in the constructor. closeDB closes it, and getDb
 * reopens it before further calls.
 */
package com.eldeza.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DbsportManager {
	private static DbsportManager instance;
	private DBhelper helper;
	private SQLiteDatabase db;
	
	public DbsportManager(Context context){
		helper = new DBhelper(context);
		db = helper.getWritableDatabase();
	}
	
	public void getDb() {
		db = helper.getWritableDatabase();
	}
	
	/**
	 * add a sport record
	 */
	public void add(String uid,String  sportsStr) {
		db.beginTransaction();	//开始事务
		try {
			// The null lets SQLite assign _id; uid and sportsStr bind by position in the table's
			// column order.
			db.execSQL("INSERT INTO sport VALUES( null,?,?)", new Object[] {uid,sportsStr});
			
			db.setTransactionSuccessful();	//设置事务成功完成
		} finally {
			db.endTransaction();	//结束事务
		}
	}

	/**
	 * delete all sport records
	 */
	public void deleteOldPerson() {
		// Deletes all rows for every user.
		db.execSQL("DELETE FROM sport");
	}


	/**
	 * query the sportsStr column of all sport records
	 * @return List<String>
	 */
	public List<String> query() {
		// Collects sportsStr from every row without filtering by uid; an empty table yields an
		// empty list.
		Cursor c = db.rawQuery("SELECT * FROM sport", null);
		List<String> array = new ArrayList<String>();
		while (c.moveToNext()) {
			String persons = c.getString(c.getColumnIndex("sportsStr"));
			array.add(persons);
		}
		c.close();
		return array;
	}
	
	
	/**
	 * True as soon as any row exists, whatever its uid; the count is logged first.
	 */
	public boolean  isHave() {
		Cursor c = db.rawQuery("SELECT * FROM sport", null);
		boolean falg=false;
		Log.e("Cursor运动细节数据", c.getCount()+"");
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
