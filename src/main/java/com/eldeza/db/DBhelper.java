/*
 * Defines the SQLite schema for the app's database file and keeps it at schema version 2. On first
 * creation onCreate builds the drug table inline, then calls each private init method for the
 * other tables, and ends with createVer2DB. On an upgrade from version 1, only createVer2DB runs.
 * Every statement uses CREATE TABLE IF NOT EXISTS, so a step that meets an existing table leaves
 * it and its rows untouched. The manager classes in this package each construct a helper and read
 * and write these tables by name.
 */
package com.eldeza.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBhelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "myhbguard.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs with their
	 * stored version; the hbscrollers table belongs to version 2.
	 */
	private static final int DATABASE_VERSION = 2;


	public DBhelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS drug" +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT, drugname VARCHAR, drugdose VARCHAR, drugrole VARCHAR,drugtime VARCHAR,drugstartdate VARCHAR,drugoverdate VARCHAR,drugopen INT,drugcomment  VARCHAR,drugtag VARCHAR )";
		db.execSQL(sql);

		initdltable(db);
		initdltwotable(db);
		initMeChannel(db);
		initMeNewsList(db);
		intitsporttable(db);
		intitsleeptable(db);
		intitsportnewtable(db);
		intitdrugclock(db);
		
		// A fresh install gets the version-2 table here, because onUpgrade is not called when the
		// database is created directly at the current version.
		createVer2DB(db);
	}


	private void initMeNewsList(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS menews" +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT,did VARCHAR,userid VARCHAR,channel VARCHAR,commentnum VARCHAR,markid VARCHAR,imgurl VARCHAR,linkurl VARCHAR,newsid VARCHAR,source VARCHAR,newstitle VARCHAR,newstimes VARCHAR)";
		db.execSQL(sql);

	}


	private void initMeChannel(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS mecha" +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT,did VARCHAR,channel VARCHAR,userid VARCHAR)";
		db.execSQL(sql);
	}


	private void initdltable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS releaselable" +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT,did VARCHAR,lable VARCHAR)";
		db.execSQL(sql);

	}

	private void initdltwotable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS releasetwolable" +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT,did VARCHAR,lable VARCHAR)";
		db.execSQL(sql);

	}




	private void intitsporttable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS sport" +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid VARCHAR,sportsStr VARCHAR)";
		db.execSQL(sql);

	}

	private void intitsleeptable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS sleep" +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid VARCHAR,sleepStr VARCHAR,detailStr VARCHAR)";
		db.execSQL(sql);
	}

	private void intitsportnewtable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS sporttoday" +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid VARCHAR,kaluli VARCHAR,sporttime VARCHAR,gongli VARCHAR,bushu VARCHAR,todaytime VARCHAR)";
		db.execSQL(sql);

	}

	private void intitdrugclock(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS drugclock" +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid VARCHAR,drugid VARCHAR,starttime VARCHAR,overtime VARCHAR, eattime VARCHAR)";
		db.execSQL(sql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Only a version-1 database lacks hbscrollers; a later schema change needs its own
		// oldVersion branch, since this one covers only versions below 2.
		if (oldVersion < 2) {
			createVer2DB(db);
		}

	}
	
	/**
	 * Builds the statement from an autoincrement _id followed by one VARCHAR column per given
	 * name, in order. For example, "t" with "a" and "b" gives "CREATE TABLE IF NOT EXISTS t(_id
	 * INTEGER PRIMARY KEY AUTOINCREMENT,a VARCHAR,b VARCHAR)". With no names, only _id is created,
	 * and names are concatenated unquoted.
	 */
	private void createDB(SQLiteDatabase db, String tablename, String... strings){
		StringBuilder sb = new StringBuilder();
		String start = "CREATE TABLE IF NOT EXISTS " + tablename +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT";
		sb.append(start);
		for(String string : strings){
			sb.append("," + string + " VARCHAR");
		}
		sb.append(")");
		db.execSQL(sb.toString());
	}
	
	private void createVer2DB(SQLiteDatabase db){
		createDB(db, "hbscrollers", "did", "content", "headericon", "uid", "nickname", "pubtime", "userid");
	}

}
