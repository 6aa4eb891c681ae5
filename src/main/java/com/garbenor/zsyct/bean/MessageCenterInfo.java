/*
 * Holds one message's text, id and time as strings, and the time is read through getDate. The
 * fields are package-private, so classes in this package can read them directly.
 */
package com.garbenor.zsyct.bean;

/**
 * 消息中心实体类
 */
public class MessageCenterInfo {
	/**
	 * 消息内容
	 */
	String content;
	/**
	 * 消息id
	 */
	String msgid;
	/**
	 * 消息时间
	 */
	String adddate;

	public MessageCenterInfo(String content, String msgid, String adddate) {
		super();
		this.content = content;
		this.msgid = msgid;
		this.adddate = adddate;
	}

	public String getContent() {
		return content;
	}

	public String getmsgid() {
		return msgid;
	}

	public String getDate() {
		return adddate;
	}
}
