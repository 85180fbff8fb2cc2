/*
 * Caches a list of found items in a table named by the caller. addFindsList writes one row,
 * findFindsList reads four of its fields back for rows whose DID is "1", and deletefindsList
 * clears those rows. The database handle is opened in the constructor and shared by all three
 * until closeDB.
 */
package com.eldeza.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldeza.model.find.FindImageUrlInfo;

import java.util.ArrayList;
import java.util.List;

public class DBFindManager {
	
	private DBhelper helper;
	private SQLiteDatabase db;
	
	public DBFindManager(Context context) {
		helper=new DBhelper(context);
		db  =helper.getWritableDatabase();
	}
	/**
	 *添加数据
	 */
	public void addFindsList(String from,String imgurl,String targetid,String scrollType,String imgtype
			,String imglist, String label_info,String love_num,String praise_flag,String reply_num
			,String topic_content,String topic_id,String topic_time,String header_icon,String nick_name,String user_id,
			String channel,String comment_num,String id,String linkurl,String newsid,String source,String title,String ts
			,String desc,String testcontent_id,String testcontent_img,String testcontent_love,String testcontent_name,String fe_name,String feCode) {
		db.beginTransaction();
		try{
			// In this positional insert, the values are the constant "1" and then the other
			// arguments in the order given. The table's columns after the leading null one must
			// line up with them exactly.
			db.execSQL("INSERT INTO "+from+" VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)" , new Object[]{"1"
					,imgurl,targetid,scrollType,imgtype,imglist ,label_info,love_num,praise_flag,reply_num
					,topic_content,topic_id,topic_time,header_icon,nick_name,user_id
					,channel,comment_num,id,linkurl,newsid,source,title,ts
					,desc,testcontent_id,testcontent_img,testcontent_love,testcontent_name,fe_name,feCode});
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}
	/**
	 *查询发现列表
	 */
	public List<FindImageUrlInfo.FoundImgs> findFindsList(String from) {
		List<FindImageUrlInfo.FoundImgs> lists=new ArrayList<FindImageUrlInfo.FoundImgs>();
		// Only the image url, target id, scroll type and image type columns are mapped back; the
		// other stored fields are not read.
		Cursor c=db.rawQuery("SELECT  * FROM "+from+" WHERE DID=?", new String[]{"1"});
		// The method returns null, not an empty list, when no row has DID "1".
		if (c==null||c.getCount()==0) {
			return null;
		}
		while(c.moveToNext()){
			FindImageUrlInfo.FoundImgs finds=new FindImageUrlInfo.FoundImgs();
			finds.img_url=c.getString(c.getColumnIndex("imgurl"));
			finds.target_id=c.getString(c.getColumnIndex("targetid"));
			finds.scroll_type=c.getString(c.getColumnIndex("scrolltype"));
			finds.img_type=c.getString(c.getColumnIndex("imgtype"));
			lists.add(finds);
		}
		c.close();
		return lists;
	}
	/**
	 * 删除发现列表
	 */
	public void deletefindsList(String from){
		db.beginTransaction();
		try{
			// Only rows whose DID is "1" are removed, inside a transaction that commits only if
			// the delete succeeds.
			db.execSQL("DELETE FROM "+from+" WHERE DID=?", new String[]{"1"});
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}
	/**
	 * 关闭数据库
	 */
	 public void closeDB(){
	    	db.close();
	    }
}
