/*
 * Stores chat messages, plus a queue of sent messages still awaiting acknowledgement, in a local
 * SQLite database behind one synchronized singleton. init opens the database for the application
 * context; while it is closed, every other method returns an empty result or does nothing.
 * loadMessages pages backwards from the newest rows. Send states move from 0 or 2 (in progress) to
 * 1 on success or 3 on failure. The queue pairs each pending id with a retry count and a due time,
 * and a periodic caller drains it with getRetryMessageIds and getFailedMessageIds.
 */
package cn.udesk.saas.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.udesk.saas.sdk.model.UdeskMessage;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录与待确认发送队列（SQLite）。界面、任务与计时器线程都会调用，方法均同步。
 */
public class MessageDbManager {

	private static final String DB_NAME = "udesk_im.db";
	private static final int PAGE_SIZE = 20;
	/** 自动重发次数，用完仍无回执即判为失败 */
	private static final int MAX_RETRIES = 2;
	/**
	 * Milliseconds between one automatic resend and the next check.
	 */
	private static final long RETRY_INTERVAL = 5000;

	private static MessageDbManager instance;
	/**
	 * Fixed when the class is loaded, so all messages from one process share it and each new
	 * process gets a new value.
	 */
	private static final String sessionId = String.valueOf(System.currentTimeMillis());

	private SQLiteOpenHelper helper;
	private SQLiteDatabase db;
	private Context openedFor;
	/** 已载入的最早一页的起点；下一页只取到这里为止，最后一页不足 20 条时不重复 */
	private int loadedFrom = -1;

	private MessageDbManager() {
	}

	public static synchronized MessageDbManager getInstance() {
		if (instance == null) {
			instance = new MessageDbManager();
		}
		return instance;
	}

	/** 本进程的会话 id */
	public static String getSessionId() {
		return sessionId;
	}

	public synchronized void init(Context context) {
		// Each init restarts paging, even when the open database is reused.
		loadedFrom = -1;
		// The database is reopened only for a different application context; otherwise the
		// existing handle stays.
		if (db != null && openedFor == context.getApplicationContext()) {
			return;
		}
		close();
		openedFor = context.getApplicationContext();
		helper = new SQLiteOpenHelper(openedFor, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE messages (msg_id TEXT PRIMARY KEY, session_id TEXT, type INTEGER,"
						+ " content TEXT, local_path TEXT, send_state INTEGER, time INTEGER, duration INTEGER)");
				// send_queue holds only ids, retry counts and due times; message content stays in
				// messages.
				db.execSQL("CREATE TABLE send_queue (msg_id TEXT PRIMARY KEY, retries INTEGER, due INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// With version 1, onCreate runs only when the database file does not exist yet.
		db = helper.getWritableDatabase();
	}

	public synchronized void close() {
		if (helper != null) {
			helper.close();
		}
		helper = null;
		db = null;
		openedFor = null;
	}

	public synchronized int getMessageCount() {
		if (db == null) {
			return 0;
		}
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM messages", null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * 从 offset 起最多 20 条、且不超过上一页的起点，旧的在前。时间按毫秒保存，不需要 timeFormat 解析。
	 */
	public synchronized ArrayList<UdeskMessage> loadMessages(int offset, DateFormat timeFormat) {
		ArrayList<UdeskMessage> list = new ArrayList<UdeskMessage>();
		if (db == null) {
			return list;
		}
		offset = Math.max(offset, 0);
		// Example with 55 rows, newest first: offset 35 reads 20 rows, 35 to 54. Offset 15 reads
		// min(20, 35-15) = 20. A computed offset of -5 clamps to 0 and reads min(20, 15) = 15
		// rows, 0 to 14, so no row appears twice.
		int limit = loadedFrom < 0 ? PAGE_SIZE : Math.min(PAGE_SIZE, loadedFrom - offset);
		loadedFrom = offset;
		// rowid follows insertion order, so the oldest row in a page comes first.
		Cursor c = db.rawQuery("SELECT * FROM messages ORDER BY rowid LIMIT ? OFFSET ?",
				new String[] { String.valueOf(limit), String.valueOf(offset) });
		try {
			while (c.moveToNext()) {
				list.add(read(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private UdeskMessage read(Cursor c) {
		UdeskMessage m = new UdeskMessage();
		// Columns are looked up by name, so the column order of the CREATE statement does not
		// matter here.
		m.msgId = c.getString(c.getColumnIndex("msg_id"));
		m.sessionId = c.getString(c.getColumnIndex("session_id"));
		m.type = c.getInt(c.getColumnIndex("type"));
		m.content = c.getString(c.getColumnIndex("content"));
		m.localPath = c.getString(c.getColumnIndex("local_path"));
		m.sendState = c.getInt(c.getColumnIndex("send_state"));
		m.time = c.getLong(c.getColumnIndex("time"));
		m.duration = c.getLong(c.getColumnIndex("duration"));
		return m;
	}

	public synchronized void insertMessage(UdeskMessage message) {
		if (db == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("msg_id", message.msgId);
		values.put("session_id", message.sessionId);
		values.put("type", message.type);
		values.put("content", message.content);
		values.put("local_path", message.localPath);
		values.put("send_state", message.sendState);
		values.put("time", message.time);
		values.put("duration", message.duration);
		// An existing msg_id is replaced as a whole row, so reinserting a message overwrites all
		// its fields.
		db.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized UdeskMessage getMessage(String id) {
		if (db == null || id == null) {
			return null;
		}
		Cursor c = db.rawQuery("SELECT * FROM messages WHERE msg_id = ?", new String[] { id });
		try {
			return c.moveToFirst() ? read(c) : null;
		} finally {
			c.close();
		}
	}

	public synchronized boolean hasMessage(String id) {
		// Returns false while the database is closed or for a null id.
		return getMessage(id) != null;
	}

	/**
	 * 仍处于发送中（0）或重发中（2）的消息改为 state
	 */
	public synchronized void updateState(int state) {
		if (db == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("send_state", state);
		// Rows already at 1 or 3 keep their state.
		db.update("messages", values, "send_state IN (0, 2)", null);
	}

	public synchronized void updateSendResult(String id, boolean ok) {
		if (db == null || id == null) {
			return;
		}
		ContentValues values = new ContentValues();
		// An unknown id changes nothing.
		values.put("send_state", ok ? 1 : 3);
		db.update("messages", values, "msg_id = ?", new String[] { id });
	}

	public synchronized void addToSendQueue(String id, int retries, long dueTimeMs) {
		if (db == null || id == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("msg_id", id);
		values.put("retries", retries);
		values.put("due", dueTimeMs);
		// Re-adding an id overwrites its retry count and due time, so each id is queued at most
		// once.
		db.insertWithOnConflict("send_queue", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void removeFromSendQueue(String id) {
		if (db == null || id == null) {
			return;
		}
		db.delete("send_queue", "msg_id = ?", new String[] { id });
	}

	public synchronized void clearSendingQueue() {
		if (db == null) {
			return;
		}
		// Empties the queue without touching any message state.
		db.delete("send_queue", null, null);
	}

	/**
	 * 到期且还有重发次数的 id；取出的同时记一次重发并推迟下次到期。队列为空时返回 null。
	 */
	public synchronized List<String> getRetryMessageIds(long now) {
		// Null, not an empty list, when nothing is queued; an empty list means entries exist but
		// none is due.
		if (db == null || queueEmpty()) {
			return null;
		}
		List<String> ids = queryQueue("due <= ? AND retries < ?", now, MAX_RETRIES);
		for (String id : ids) {
			// Example: queued with retries 0 and due t. At t it is returned and becomes retries 1,
			// due t+5000. At t+5000 it is returned again and becomes retries 2, due t+10000. At
			// t+10000 getFailedMessageIds returns it instead.
			db.execSQL("UPDATE send_queue SET retries = retries + 1, due = ? WHERE msg_id = ?",
					new Object[] { now + RETRY_INTERVAL, id });
		}
		return ids;
	}

	/**
	 * 重发次数用完且已到期（最后一次重发后仍无回执）的 id。队列为空时返回 null。
	 */
	public synchronized List<String> getFailedMessageIds(long now) {
		if (db == null || queueEmpty()) {
			return null;
		}
		// Failed ids stay in the queue and keep being returned until removeFromSendQueue deletes
		// them.
		return queryQueue("due <= ? AND retries >= ?", now, MAX_RETRIES);
	}

	private boolean queueEmpty() {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM send_queue", null);
		try {
			return !c.moveToFirst() || c.getInt(0) == 0;
		} finally {
			c.close();
		}
	}

	private List<String> queryQueue(String where, long now, int retries) {
		List<String> ids = new ArrayList<String>();
		// where is always one of the two fixed strings in this class; now and retries fill its two
		// placeholders in that order.
		Cursor c = db.rawQuery("SELECT msg_id FROM send_queue WHERE " + where,
				new String[] { String.valueOf(now), String.valueOf(retries) });
		try {
			while (c.moveToNext()) {
				ids.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return ids;
	}
}
