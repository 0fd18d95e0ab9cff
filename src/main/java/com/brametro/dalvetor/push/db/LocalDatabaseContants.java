/*
 * Defines the database file name, schema version, column names and SQL for the one message table
 * used by LocalDatabaseHelper. BaseColumns supplies the _ID column used as its autoincrement key.
 */
package com.brametro.dalvetor.push.db;

import android.provider.BaseColumns;

//Local Database내에서 사용될 상수 정의
public class LocalDatabaseContants implements BaseColumns{

	public static final String DB_NAME = "notimsg.db";
    /**
     * Raising this makes LocalDatabaseHelper.onUpgrade drop and recreate the table, so stored
     * messages are lost.
     */
    public static final int DB_VERSION = 2;
    
    public static final String FIELD_MSG_SEQ				= "msg_seq";					//메시지 시퀀스
    public static final String FIELD_MSG_CONTENT			= "msg_content";				//메시지 내용
    public static final String FIELD_MSG_LINK				= "msg_link";					//Link
    public static final String FIELD_MSG_RECV_TIME			= "msg_recv_time";				//메시지 수신 시간
    
    public static final String TABLE_NAME_MSG				= "tb_msg_info";			//메시지 정보 table
    
    /**
     * Builds "CREATE TABLE tb_msg_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_seq TEXT,
     * msg_content TEXT, msg_link TEXT, msg_recv_time TEXT );".
     */
    public static final String QUERY_CREATE_TABLE_MSG	= "CREATE TABLE " + TABLE_NAME_MSG +
	    " (" +
	    _ID							 	+ " INTEGER PRIMARY KEY AUTOINCREMENT, " +
	    FIELD_MSG_SEQ					+ " TEXT, " +
	    FIELD_MSG_CONTENT				+ " TEXT, " +
	    FIELD_MSG_LINK					+ " TEXT, " +
	    FIELD_MSG_RECV_TIME				+ " TEXT" +
	    " );";
    
    public static final String QUERY_TABLE_DROP_MSG = 
    		"DROP TABLE IF EXISTS " + TABLE_NAME_MSG + ";";
        
}
