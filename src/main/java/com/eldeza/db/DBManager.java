/*
 * Stores drug records in the drug table and reads them back as DrugInfo objects. It uses one
 * writable database handle opened in the constructor and kept until closeDB. Records are inserted
 * by position, and updates and deletes both select rows by drugtag. Every row sharing a tag is
 * therefore affected together.
 */
package com.eldeza.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldeza.model.inspect.DrugInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>数据库操作类</p>
 */
public class DBManager {

    private SQLiteDatabase db;
    private DBhelper helper;
    /**
     * 实例化对像
     *
     * @param context
     */
    public DBManager(Context context) {
        helper = new DBhelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * add drug
     *
     * @param drug
     */
    public void add(DrugInfo drug) {
        db.beginTransaction();
        try {
            // In this positional insert, the nine values must follow the table's column order
            // after the first column, which gets null.
            db.execSQL("INSERT INTO drug VALUES( null,?,?,?,?,?,?,?,?,?)",
                    new Object[]{drug.drugname, drug.drugdose, drug.drugrole, drug.drugtime, drug.drugstartdate,
                            drug.drugoverdate, drug.drugopen, drug.drugcomment, drug.drugtag});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * update drug by tag
     *
     * @param drug
     */
    public void updateAge(DrugInfo drug) {
        // drugtag is not among the new values; it only selects the rows, and every row with that
        // tag is overwritten.
        ContentValues cv = new ContentValues();
        cv.put("drugname", drug.drugname);
        cv.put("drugdose", drug.drugdose);
        cv.put("drugrole", drug.drugrole);
        cv.put("drugtime", drug.drugtime);
        cv.put("drugstartdate", drug.drugstartdate);
        cv.put("drugoverdate", drug.drugoverdate);
        cv.put("drugopen", drug.drugopen);
        cv.put("drugcomment", drug.drugcomment);
        db.update("drug", cv, "drugtag = ?", new String[]{drug.drugtag});
    }

    /**
     * delete drug by tag
     *
     * @param drug
     */
    public void deleteOldPerson(DrugInfo drug) {
        // Deletes every row carrying this drug's tag.
        db.delete("drug", "drugtag = ?", new String[]{String.valueOf(drug.drugtag)});
    }

    /**
     * query all drugs, return list
     *
     * @return List<DrugInfo>
     */
    public List<DrugInfo> query() {
        // An empty table gives an empty list; _id and drugopen are read as ints and the rest as
        // strings.
        ArrayList<DrugInfo> drugs = new ArrayList<DrugInfo>();
        Cursor c = queryTheCursor();
        while (c.moveToNext()) {
            DrugInfo drug = new DrugInfo();
            drug._id = c.getInt(c.getColumnIndex("_id"));
            drug.drugname = c.getString(c.getColumnIndex("drugname"));
            drug.drugdose = c.getString(c.getColumnIndex("drugdose"));
            drug.drugrole = c.getString(c.getColumnIndex("drugrole"));
            drug.drugtime = c.getString(c.getColumnIndex("drugtime"));
            drug.drugstartdate = c.getString(c.getColumnIndex("drugstartdate"));
            drug.drugoverdate = c.getString(c.getColumnIndex("drugoverdate"));
            drug.drugopen = c.getInt(c.getColumnIndex("drugopen"));
            drug.drugcomment = c.getString(c.getColumnIndex("drugcomment"));
            drug.drugtag = c.getString(c.getColumnIndex("drugtag"));
            drugs.add(drug);
        }
        // The cursor from queryTheCursor is closed here; callers of queryTheCursor directly must
        // close theirs themselves.
        c.close();
        return drugs;
    }

    /**
     * query all drugs, return cursor
     * @return Cursor
     */
	 public Cursor queryTheCursor(){
	    	// The caller owns the returned cursor and must close it.
	    	Cursor c = db.rawQuery("SELECT * FROM drug", null);
	    	return c;
	    }
    /**
     * close database
     */
    public void closeDB() {
        db.close();
    }
}
