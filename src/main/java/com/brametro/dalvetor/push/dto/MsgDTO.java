/*
 * Holds one received push message, with every field a String. Only sequence and content have
 * getters, so id, link and receive time can be set but not read back through this class.
 */
package com.brametro.dalvetor.push.dto;

/**
 * One received push message row of LocalDatabaseHelper.
 */
public class MsgDTO {
	private String id;
	private String msgSeq;
	private String msgContent;
	private String msgLink;
	private String msgRecvTime;

	public void setId(String id) {
		this.id = id;
	}
	public String getMsgSeq() {
		return msgSeq;
	}
	public void setMsgSeq(String msgSeq) {
		this.msgSeq = msgSeq;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public void setMsglink(String msgLink) {
		this.msgLink = msgLink;
	}
	public void setMsgRecvTime(String msgRecvTime) {
		this.msgRecvTime = msgRecvTime;
	}
}
