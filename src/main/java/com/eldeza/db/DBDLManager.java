/*
 * Stores label rows and per-user channel rows in tables whose names the caller passes in. It uses
 * one writable database opened in the constructor and held until closeDB. Inserts are positional,
 * so each table's column order must match the value arrays here: null first, then the constant
 * "1", then the data. dbUpDataChannel rebuilds a user's channel list in one transaction with an
 * optional delete, then two default channels, then the given ones.
 */
package com.eldeza.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.umeng.socialize.utils.Log;
import com.eldeza.activitys.message.DefChanneLibrary;
import com.eldeza.model.message.MessageChannelListInfo;
import com.eldeza.model.mutual.DynamicLabelInfo;

import java.util.ArrayList;
import java.util.List;

public class DBDLManager {
    private DBhelper helper;
    private SQLiteDatabase db;

    /**
     * Every method below uses the database opened here, so none of them may be called after
     * closeDB.
     */
    public DBDLManager(Context context) {
        //实例化dbhelper
        helper = new DBhelper(context);
        //得到一个可写的SQLiteDatabase对象
        db = helper.getWritableDatabase();
    }

    /**
     * add label
     */
    public void addLable(String from, DynamicLabelInfo label) {

        db.beginTransaction();
        try {
            // The table name is joined into the SQL text, so from must be a real table name; only
            // the values are bound as parameters.
            db.execSQL("INSERT INTO " + from + " VALUES(null,?,?)",
                    new Object[]{"1", label.lable});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void addUserChannel(String from, String channelName, String userid) {

        db.beginTransaction();
        try {
            db.execSQL("INSERT INTO " + from + " VALUES(null,?,?,?)",
                    new Object[]{"1", channelName, userid});
            db.setTransactionSuccessful();
        } finally {

            db.endTransaction();
        }
    }

    public List<String> queryUserChannel(String from, String userId) {
        // Both a null user id and an empty result return null rather than an empty list, so
        // callers must check for null.
        if (userId == null) {
            return null;
        }
        List<String> channel = new ArrayList<String>();
        String SqlQuery = "SELECT * FROM "
                + from + " WHERE USERID=?";
        Cursor c = db.rawQuery(SqlQuery, new String[]{userId});
        if (c == null || c.getCount() == 0) {
            c.close();
            return null;
        }
        while (c.moveToNext()) {
            // The value is read by column name, so the table needs a column called channel.
            String item = c.getString(c
                    .getColumnIndex("channel"));

            channel.add(item);
        }
        c.close();
        return channel;
    }

    public void deleteNameChannel(String from, String channelName) {
        // This removes every row with that channel name, for all users.
        db.delete(from, "channel=?", new String[]{String.valueOf(channelName)});
    }

    public void deleteUserChannel(String from, String userid) {
        db.delete(from, "userid=?", new String[]{String.valueOf(userid)});
    }

    /**
     * delete old lables
     */
    public void deleteLable(String from, DynamicLabelInfo label) {
        db.delete(from, "lable=?", new String[]{String.valueOf(label.lable)});
    }

    public void deleteAll(String from) {
        db.delete(from, "did=?", new String[]{String.valueOf("1")});
    }

    public void deleteChannelAll(String from) {
        db.delete(from, "did=?", new String[]{String.valueOf("1")});
    }

    /**
     * The returned cursor is still open; the caller owns it and must close it.
     */
    public Cursor returnc(String from) {
        Cursor c = queryTheCursor(from);
        return c;
    }

    public List<String> finAll(String from) {
        List<String> lables = new ArrayList<String>();
        Cursor c = queryTheCursor(from);
        // An empty table gives null; otherwise the list holds the lable column of each row in
        // cursor order.
        if (c.getCount() == 0) {
            c.close();
            return null;
        }
        while (c.moveToNext()) {
            DynamicLabelInfo lalebInfo = new DynamicLabelInfo();
            lalebInfo.lable = c.getString(c.getColumnIndex("lable"));
            lables.add(lalebInfo.lable);
        }
        c.close();
        return lables;
    }

    public Cursor queryTheCursor(String from) {
        Cursor c = db.rawQuery("SELECT * FROM " + from, null);
        return c;
    }

    /**
     * close database
     */
    public void closeDB() {
        db.close();
    }

    public void dbUpDataChannel(String from, List<MessageChannelListInfo.ChannelList> channel, String userid, boolean del) {

        db.beginTransaction();
        try {
            // With del set, the user's old rows go first, so the inserts replace the list instead
            // of adding to it. For example, del true with three channels leaves five rows for the
            // user.
            if (del) {
                db.delete(from, "userid=?", new String[]{String.valueOf(userid)});
            }
            // The first two entries of the default channel list are always written ahead of the
            // caller's channels.
            for (int i = 0; i < 2; i++) {
                db.execSQL("INSERT INTO " + from + " VALUES(null,?,?,?)",
                        new Object[]{"1", DefChanneLibrary.defChannel[i], userid});
            }
            for (int i = 0; i < channel.size(); i++) {
                db.execSQL("INSERT INTO " + from + " VALUES(null,?,?,?)",
                        new Object[]{"1", channel.get(i).channel, userid});
                Log.i("dldl", channel.get(i).channel);
            }


            // This is reached only if every insert succeeded. Any exception skips it, so
            // endTransaction rolls back everything, the delete included, and the exception is not
            // rethrown.
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {

            db.endTransaction();

        }
    }
}
