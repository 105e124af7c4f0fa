/*
 * Mutable holder for one app event record: an id, an event type, start and last timestamps, a
 * count, and an optional ContentValues with a where clause and its argument array. Each accessor
 * reads or writes its field directly with no checks, so fields never set keep Java's defaults of
 * zero or null.
 */
package com.nd.diandong.android.entity;

import android.content.ContentValues;

/**
 * APP程序信息
 */
public class AppInfo {
	// 自增ID
	private int id;
	// 事件类型1:安装,2:启动
	private int eventtype;
	// app开始时间
	private long stime;
	// 最后时间
	private long lasttime;
	// 次数
	private int count;
	// 附加参数
	private ContentValues values;
	// where语句
	private String wheres;
	// where数值
	private String[] whereValues;

	public int getCount() {
		return count;
	}

	public int getEventtype() {
		return eventtype;
	}

	public int getId() {
		return id;
	}

	public long getLasttime() {
		return lasttime;
	}

	public long getStime() {
		return stime;
	}

	/**
	 * Returns the stored ContentValues reference, not a copy, so edits made through it change this
	 * record too.
	 */
	public ContentValues getValues() {
		return values;
	}

	public String[] getWhereValues() {
		return whereValues;
	}

	public String getWheres() {
		return wheres;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setEventtype(int eventtype) {
		this.eventtype = eventtype;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLasttime(long lasttime) {
		this.lasttime = lasttime;
	}

	public void setStime(long stime) {
		this.stime = stime;
	}

	public void setValues(ContentValues values) {
		this.values = values;
	}

	public void setWhereValues(String[] whereValues) {
		this.whereValues = whereValues;
	}

	public void setWheres(String wheres) {
		this.wheres = wheres;
	}

}
