/*
 * Carries one ad returned by a module: its URL, display time, width and height, title and
 * subtitle, transaction ID and show type. The constructor fills every field, and each setter
 * replaces one, so the object stays mutable after creation.
 */
package com.nd.diandong.android;

/**
 * 广告对象实体类
 * 
 */
public class AdvObject {
	private String url;
	/**
	 * Holds showTime exactly as passed; no unit or range is applied here.
	 */
	private long time;

	/**
	 * Width and height are stored without checks, so zero or negative sizes pass through
	 * unchanged.
	 */
	private int width;
	private int height;
	private String resTitle;
	private String resContent;
	private String tid;
	private int showtype;

	/**
	 * 广告交易对象的实体类
	 * 
	 * @param adUrl
	 *            广告URL
	 * @param showTime
	 *            广告显示时间
	 * @param adWidth
	 *            广告的宽度
	 * @param adHeight
	 *            广告的高度
	 * @param resTitle
	 *            主标题
	 * @param resContent
	 *            副标题
	 * @param tid
	 *            交易ID
	 * @param showtype
	 *            交易类型
	 */
	public AdvObject(String adUrl, long showTime, int adWidth, int adHeight,
			String resTitle, String resContent, String tid, int showtype) {
		// Parameter names differ from field names (adUrl to url, showTime to time, adWidth to
		// width, adHeight to height), so getUrl returns what was passed as adUrl.
		url = adUrl;
		time = showTime;

		width = adWidth;
		height = adHeight;
		this.resTitle = resTitle;
		this.resContent = resContent;
		this.tid = tid;
		this.showtype = showtype;

	}

	public int getHeight() {
		return height;
	}

	public String getResContent() {
		return resContent;
	}

	public String getResTitle() {
		return resTitle;
	}

	public int getShowtype() {
		return showtype;
	}

	public String getTid() {
		return tid;
	}

	public long getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setResContent(String resContent) {
		this.resContent = resContent;
	}

	public void setResTitle(String resTitle) {
		this.resTitle = resTitle;
	}

	public void setShowtype(int showtype) {
		this.showtype = showtype;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWidth(int width) {
		this.width = width;
	}

}
