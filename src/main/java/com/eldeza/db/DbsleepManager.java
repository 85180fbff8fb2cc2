/*
 * Stores and reads rows of the sleep table, each holding a uid, a sleepStr and a detailStr. Each
 * manager opens its own writable database through a new DBhelper in the constructor and uses that
 * db for every call. After closeDB, getDb must run before any further call to reopen it. The read
 * methods scan every row with no uid filter, so results mix all users.
 */
package com.eldeza.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DbsleepManager{
	private DBhelper helper;
	private SQLiteDatabase db;

	public DbsleepManager(Context context) {
		helper = new DBhelper(context);
		// 因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0,
		// mFactory);
		// 所以要确保context已初始化,我们可以把实例化 DBManager的步骤放在Activity的onCreate里
		db = helper.getWritableDatabase();
	}

	public void getDb() {
		db = helper.getWritableDatabase();
	}
	
	/**
	 * add a sleep record
	 */
	public void add(String uid,String  sleepStr,String detailStr) {
		db.beginTransaction();	//开始事务
		try {
			// The null goes into _id so SQLite assigns the next autoincrement value; the three
			// arguments bind by position to uid, sleepStr and detailStr, matching the table's
			// column order.
			db.execSQL("INSERT INTO sleep VALUES( null,?,?,?)", new Object[] {uid,sleepStr,detailStr});
			
			db.setTransactionSuccessful();	//设置事务成功完成
		} finally {
			db.endTransaction();	//结束事务
		}
	}

	/**
	 * delete all sleep records
	 */
	public void deleteOldPerson() {
		// Removes every row for every uid, not only older ones.
		db.execSQL("DELETE FROM sleep");
	}


	/**
	 * query the sleepStr column of all sleep records
	 */
	public List<String> getsleepStr() {
		Cursor c = db.rawQuery("SELECT * FROM sleep", null);
		List<String> array = new ArrayList<String>();
		// Without ORDER BY, rows come in SQLite's own order, and an empty table gives an empty
		// list. getsleepStr and getdetailStr run separate queries, so their lists line up by index
		// only if rows don't change between the calls.
		while (c.moveToNext()) {
			String sleep = c.getString(c.getColumnIndex("sleepStr"));
			array.add(sleep);
		}
		c.close();
		return array;
	}
	
	
	/**
	 * query the detailStr column of all sleep records
	 */
	public List<String> getdetailStr() {
		Cursor c = db.rawQuery("SELECT * FROM sleep", null);
		List<String> array = new ArrayList<String>();

		while (c.moveToNext()) {
			String sleep = c.getString(c.getColumnIndex("detailStr"));
			array.add(sleep);
		}
		c.close();
		return array;
	}

	/**
	 * True when the table holds at least one row for any uid; the row count is logged under the
	 * tag "Cursor".
	 */
	public boolean  isHave() {
		Cursor c = db.rawQuery("SELECT * FROM sleep", null);
		boolean falg=false;
		Log.i("Cursor", c.getCount()+"");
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
