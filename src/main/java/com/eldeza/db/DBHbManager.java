/*
 * Caches news lists per user and channel, and rolling scroller entries, in tables named by the
 * caller, and keeps one main dynamic entry in the miandym preferences file. No database stays open
 * here: each method gets a writable database from the helper and closes it when it finishes its
 * work. The two news methods lock on a shared static string, so a rewrite and a read of news
 * cannot interleave across instances. The scroller methods take no lock.
 */
package com.eldeza.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldeza.model.message.MessageNewsListInfo;
import com.eldeza.model.mutual.DyListInfo;
import com.eldeza.model.tabac.RollingViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>数据库操作类</p>
 */
public class DBHbManager {
    private DBhelper helper;
    /**
     * Because the field is static final, every instance shares this one lock object.
     */
    private static final String syn="newsmanagersyn";
    /**
     * 实例化对像
     *
     * @param context
     */
    public DBHbManager(Context context) {
        helper = new DBhelper(context);
    }

    public void addUserNewsList(String from, String userID, String currentChannel, List<MessageNewsListInfo.NewsList> newsData,
                                String frgName) {

        // The lock covers the whole open, write and close sequence, serializing it with
        // queryUserNewList across all instances.
        synchronized (syn) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                // Old rows for this user and channel are deleted in the same transaction as the
                // inserts, so the new list replaces the stored one. For example, five cached rows
                // plus three new items leave three rows.
                db.execSQL("DELETE FROM " + from + " WHERE CHANNEL=? AND USERID=?",
                        new String[]{currentChannel, userID});
                for (int i = 0; i < newsData.size(); i++) {
                    db.execSQL("INSERT INTO " + from + " VALUES(null,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{"1",userID, currentChannel,
                                    newsData.get(i).comment_num, newsData.get(i).id, newsData.get(i).img_url,
                                    newsData.get(i).link_url, newsData.get(i).news_id, newsData.get(i).source,
                                    newsData.get(i).title, newsData.get(i).ts});
                }
                // Any exception skips this line, so the delete and all inserts roll back together,
                // and the exception is not rethrown.
                db.setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                db.endTransaction();
                // The close sits in finally, so the database is released even when the write
                // fails.
                db.close();
            }
        }
    }

    public List<MessageNewsListInfo.NewsList> queryUserNewList(String from, String userId, String channel) {
        synchronized (syn) {
            SQLiteDatabase db = helper.getWritableDatabase();
            List<MessageNewsListInfo.NewsList> newslist = new ArrayList<MessageNewsListInfo.NewsList>();
            Cursor c = db.rawQuery("SELECT * FROM " + from + " WHERE USERID=? AND CHANNEL=?",
                    new String[]{userId, channel});
            // A null result, not an empty list, means nothing is cached for this user and channel.
            if (c == null || c.getCount() == 0) {
                c.close();
                return null;
            }
            while (c.moveToNext()) {
                MessageNewsListInfo.NewsList news = new MessageNewsListInfo.NewsList();
                news.comment_num = c.getString(c.getColumnIndex("commentnum"));
                news.channel = c.getString(c.getColumnIndex("channel"));
                // Column names differ from field names: markid holds id, newstitle the title, and
                // newstimes the timestamp.
                news.id = c.getString(c.getColumnIndex("markid"));
                news.img_url = c.getString(c.getColumnIndex("imgurl"));
                news.link_url = c.getString(c.getColumnIndex("linkurl"));
                news.news_id = c.getString(c.getColumnIndex("newsid"));
                news.source = c.getString(c.getColumnIndex("source"));
                news.title = c.getString(c.getColumnIndex("newstitle"));
                news.ts = c.getString(c.getColumnIndex("newstimes"));
                newslist.add(news);
            }
            c.close();
            db.close();
            return newslist;
        }
    }

    public List<RollingViewInfo.Scrollers> queryRollingScrollersList(String from) {

        // Every row of the table is read, with no filter and no lock, and an empty table gives
        // null.
        SQLiteDatabase db = helper.getWritableDatabase();
        List<RollingViewInfo.Scrollers> rolllist = new ArrayList<RollingViewInfo.Scrollers>();
        Cursor c = db.rawQuery("SELECT  * FROM " + from, null);
        if (c == null || c.getCount() == 0) {
            c.close();
            return null;
        }
        while (c.moveToNext()) {
            RollingViewInfo.Scrollers roll = new RollingViewInfo.Scrollers();
            roll.content = c.getString(c.getColumnIndex("content"));
            roll.header_icon = c.getString(c.getColumnIndex("headericon"));
            // The uid column fills the entry's id, while the userid column fills user_id.
            roll.id = c.getString(c.getColumnIndex("uid"));
            roll.nick_name = c.getString(c.getColumnIndex("nickname"));
            roll.pub_time = c.getString(c.getColumnIndex("pubtime"));
            roll.user_id = c.getString(c.getColumnIndex("userid"));
            rolllist.add(roll);
        }
        c.close();
        db.close();
        return rolllist;
    }

    public void addRollingScrollers(String from, List<RollingViewInfo.Scrollers> list) {

        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {

            // Rows with DID "1" are cleared before the inserts, so the list replaces the stored
            // one, and an exception rolls both back.
            db.execSQL("DELETE FROM " + from + " WHERE DID=?", new String[]{"1"});
            for (RollingViewInfo.Scrollers rollList : list) {
                db.execSQL("INSERT INTO " + from + " VALUES(null,?,?,?,?,?,?,?)",
                        new Object[]{"1",rollList.content, rollList.header_icon, rollList.id,
                                rollList.nick_name, rollList.pub_time, rollList.user_id});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public DyListInfo.Dynamic queryMianDym(Activity ac) {
        DyListInfo.Dynamic dyData = new DyListInfo.Dynamic();
        DyListInfo.Dynamic.Userinfo userinfo = new DyListInfo.Dynamic.Userinfo();
        SharedPreferences sp = ac.getSharedPreferences("miandym", Activity.MODE_PRIVATE);
        // Missing keys read as empty strings, except praise_flag, which defaults to "0". The
        // result and its userinfo are never null.
        dyData.label_info = sp.getString("label_info", "");
        dyData.love_num = sp.getString("love_num", "");
        dyData.praise_flag = sp.getString("praise_flag", "0");
        dyData.reply_num = sp.getString("reply_num", "");
        dyData.topic_content = sp.getString("topic_content", "");
        dyData.topic_id = sp.getString("topic_id", "");
        dyData.topic_time = sp.getString("topic_time", "");
        userinfo.header_icon = sp.getString("header_icon", "");
        userinfo.nick_name = sp.getString("nick_name", "");
        userinfo.user_id = sp.getString("user_id", "");
        dyData.userinfo = userinfo;
        return dyData;
    }

    public void addMianDym(Activity ac, DyListInfo.Dynamic dyData) {

        SharedPreferences sp = ac.getSharedPreferences("miandym", Activity.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // Clearing first drops any leftover key, so the file holds only this entry's fields.
        ed.clear();
        ed.putString("label_info", dyData.label_info);
        ed.putString("love_num", dyData.love_num);
        ed.putString("praise_flag", dyData.praise_flag);
        ed.putString("reply_num", dyData.reply_num);
        ed.putString("topic_content", dyData.topic_content);
        ed.putString("topic_id", dyData.topic_id);
        ed.putString("topic_time", dyData.topic_time);
        // dyData.userinfo must not be null at this point.
        ed.putString("header_icon", dyData.userinfo.header_icon);
        ed.putString("nick_name", dyData.userinfo.nick_name);
        ed.putString("user_id", dyData.userinfo.user_id);
        // commit writes synchronously and returns only after the values are stored.
        ed.commit();

    }
}
