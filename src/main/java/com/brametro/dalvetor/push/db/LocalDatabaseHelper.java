/*
 * Stores pushed messages in the local SQLite table described by LocalDatabaseContants. The
 * constructor opens a writable database at once, so table creation or upgrade happens as soon as
 * the helper is made. Each insert is stamped with the time it was received. Messages can be read
 * back as sequence numbers (newest first) or as full MsgDTO rows. Rows are deleted by matching
 * sequence numbers. The query and delete methods use the shared m_db handle, which close()
 * releases and open() restores.
 */
package com.brametro.dalvetor.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brametro.dalvetor.push.dto.MsgDTO;
import com.brametro.dalvetor.push.utils.MyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

//Local Database에 테이블 생성 및 메시지 관리
public class LocalDatabaseHelper extends SQLiteOpenHelper{

	/**
	 * Shared handle for every query; close() sets it to null, so open() must run again before any
	 * other method.
	 */
	SQLiteDatabase m_db = null;
	Context m_context = null;

	public LocalDatabaseHelper(Context context) {
		super(context, LocalDatabaseContants.DB_NAME, null, LocalDatabaseContants.DB_VERSION);
		// Opening here runs onCreate or onUpgrade during construction.
		m_db = getWritableDatabase();
		m_context = context;
	}

	/**
	 * Database 생성시 각 테이블 역시 생성 
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//메시지 정보 테이블
		db.execSQL(LocalDatabaseContants.QUERY_CREATE_TABLE_MSG);

	}

	/**
	 * Database upgrade 
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		MyLog.i("DalveTorPushIF", "======LocalDatabaseHelper(onUpgrade)========");
		MyLog.i("DalveTorPushIF", "oldVersion : " + oldVersion + ", newVersion : " + newVersion);
		// Upgrade from any older version discards all rows by dropping and recreating the table.
		db.execSQL(LocalDatabaseContants.QUERY_TABLE_DROP_MSG);
		db.execSQL(LocalDatabaseContants.QUERY_CREATE_TABLE_MSG);
		
	}

	/**
	 * Reopens only after close(); when the handle is already set, the call does nothing.
	 */
	public void open() throws SQLException {
		if (m_db == null) {
			m_db = this.getWritableDatabase();
		}
	}

	@Override
	public void close() throws SQLException {
		if (m_db != null) {
			m_db.close();
			m_db = null;
		}
	}

	/*
	 * 메시지 내역 및 수신시간 입력
	 */
	public long insertMsg(MsgDTO msgItem) {
		long result = -1;
		try {

			ContentValues initialValues = new ContentValues();

			// SimpleDateFormat uses the default locale and time zone, and "SS" prints milliseconds
			// with at least two digits.
			String pattern = "yyyy-MM-dd HH:mm:ss.SS";
			SimpleDateFormat format = new SimpleDateFormat(pattern); 

			Date dd = new Date(System.currentTimeMillis());
			
			initialValues.put(LocalDatabaseContants.FIELD_MSG_SEQ, 			msgItem.getMsgSeq());
			initialValues.put(LocalDatabaseContants.FIELD_MSG_CONTENT, 		msgItem.getMsgContent());
			// msg_link is never written here, so inserted rows keep NULL in that column.
			initialValues.put(LocalDatabaseContants.FIELD_MSG_RECV_TIME, 	format.format(dd));
			
			// Gives the new row ID, or -1 from insert on failure; an exception also leaves -1.
			result = m_db.insert(LocalDatabaseContants.TABLE_NAME_MSG, null, initialValues);
			
			MyLog.i("DalveTorPushIF", "addMsg result : " + result);
			MyLog.i("DalveTorPushIF", "addMsg values : " + initialValues.toString());

		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}	
	
	/*
	 * 메시지 seq 조회 (수신시간 역순)
	 */
	public ArrayList<String> getMsgSeqList() {
		MyLog.i("DalveTorPushIF", "======getMsgSeqList========");
		ArrayList<String> msgSeqList = new ArrayList<String>();

		try {
			String[] columns = 
					new String[] {
									LocalDatabaseContants.FIELD_MSG_SEQ,
									LocalDatabaseContants.FIELD_MSG_RECV_TIME
								};

			// Sorts the time strings as text, so with year-first fields a later second sorts
			// ahead.
			String orderBy = LocalDatabaseContants.FIELD_MSG_RECV_TIME + " DESC";
			
			Cursor cursor = m_db.query(LocalDatabaseContants.TABLE_NAME_MSG, columns, null, null, null, null, orderBy);
			// An empty table or any exception yields an empty list rather than null.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					msgSeqList.add(cursor.getString(cursor.getColumnIndex(LocalDatabaseContants.FIELD_MSG_SEQ)));	// msg_seq
				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return msgSeqList;
	}
	
	
	/**
	 * 메세지 내역 가져오기
	 */
	public ArrayList<MsgDTO> getMsgList(String limit) {
		MyLog.i("DalveTorPushIF", "======getMsgList========");
		ArrayList<MsgDTO> msgList = new ArrayList<MsgDTO>();

		try {
			String[] columns = new String[] {LocalDatabaseContants._ID, 
											 LocalDatabaseContants.FIELD_MSG_SEQ, 
											 LocalDatabaseContants.FIELD_MSG_CONTENT,
											 LocalDatabaseContants.FIELD_MSG_LINK, 
											 LocalDatabaseContants.FIELD_MSG_RECV_TIME,
											};

			// Ascending order here, so the oldest row comes first, unlike getMsgSeqList.
			String orderBy = LocalDatabaseContants.FIELD_MSG_RECV_TIME;
			
			if (limit != null) {
				// Appended to the ORDER BY text as is, so it must begin with a space; " DESC"
				// gives "msg_recv_time DESC".
				orderBy += limit;
			}
			
			Cursor cursor = m_db.query(LocalDatabaseContants.TABLE_NAME_MSG, columns, null, null, null, null, orderBy);
			if (cursor != null && cursor.moveToFirst()) {
				do {	
					
					MsgDTO msg = new MsgDTO();
					// _id is read as a string, so MsgDTO gets the row ID in text form.
					msg.setId(cursor.getString(cursor.getColumnIndex(LocalDatabaseContants._ID)));				// id
					msg.setMsgSeq(cursor.getString(cursor.getColumnIndex(LocalDatabaseContants.FIELD_MSG_SEQ)));		// msg_seq
					msg.setMsgContent(cursor.getString(cursor.getColumnIndex(LocalDatabaseContants.FIELD_MSG_CONTENT)));	// msg_content
					msg.setMsglink(cursor.getString(cursor.getColumnIndex(LocalDatabaseContants.FIELD_MSG_LINK)));	// msg_link
					msg.setMsgRecvTime(cursor.getString(cursor.getColumnIndex(LocalDatabaseContants.FIELD_MSG_RECV_TIME))); // msg_recv_time
					
				
					msgList.add(msg);
					
				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return msgList;
	}

	/**
	 * seq 목록에 해당하는 msg delete
	 */
	
	public int deleteMsg(ArrayList<String> msgSeqList) {
		MyLog.i("DalveTorPushIF", "======deleteMsg========");

		int result = -1;
		String whereClause = "";
		// Seqs ["7","9"] build "msg_seq = ? OR msg_seq = ?". An empty list deletes nothing.
		String[] whereArgs = new String[msgSeqList.size()];
		if (msgSeqList.isEmpty()) {
			return 0;
		}
		int i = 0;
		for (String msgSeq : msgSeqList) {
			if ( i == 0 ) {
				whereClause += LocalDatabaseContants.FIELD_MSG_SEQ + " = ?";
			} else {
				whereClause += " OR " + LocalDatabaseContants.FIELD_MSG_SEQ + " = ?";
			}
			whereArgs[i] = msgSeq;
			i += 1;
		}
		
		// Returns the number of rows removed; every row with a listed seq goes, including repeated
		// ones.
		result = m_db.delete(LocalDatabaseContants.TABLE_NAME_MSG, whereClause, whereArgs);
		
		
		MyLog.i("DalveTorPushIF", "delete result(count) : " + result);

		return result;
	}
	
	/**
	 * 확인한 msg delete
	 */
	
	public int deleteMsgAck(ArrayList<MsgDTO> msgList) {
		MyLog.i("DalveTorPushIF", "======deleteMsgAck========");

		int result = -1;
		
		String whereClause = "";
		// Same clause building as deleteMsg, with seqs taken from each MsgDTO. An empty list also
		// deletes nothing.
		String[] whereArgs = new String[msgList.size()];
		if (msgList.isEmpty()) {
			return 0;
		}
		int i = 0;
		for (MsgDTO msg : msgList) {
			if ( i == 0 ) {
				whereClause += LocalDatabaseContants.FIELD_MSG_SEQ + " = ?";
			} else {
				whereClause += " OR " + LocalDatabaseContants.FIELD_MSG_SEQ + " = ?";
			}
			// Only the sequence number of each DTO is used; its other fields do not affect which
			// rows match.
			whereArgs[i] = msg.getMsgSeq();
			i += 1;
		}

		result = m_db.delete(LocalDatabaseContants.TABLE_NAME_MSG, whereClause, whereArgs);

		MyLog.i("DalveTorPushIF", "delete result(count) : " + result);

		return result;
	}

}
