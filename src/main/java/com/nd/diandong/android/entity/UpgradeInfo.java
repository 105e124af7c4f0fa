/*
 * Mutable holder for one upgrade record: id, download size, download URL, new version number and a
 * timestamp, each read and written directly with no checks or conversions, so unset fields stay
 * zero or null.
 */
package com.nd.diandong.android.entity;

/**
 * 版本升级信息
 */
public class UpgradeInfo {
	// 自增ID
	private int id;
	// 下载文件大小
	private long size;
	// 下载地址
	private String url;
	// 新版版本号
	private int version;
	// 时间戳
	private long time;

	public int getId() {
		return id;
	}

	public long getSize() {
		return size;
	}

	public long getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}

	public int getVersion() {
		return version;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
