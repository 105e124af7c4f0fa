/*
 * Mutable holder for the statistics of one ad task: its task id, display type, show start and end
 * times, show count, click count and last click time. Fields are read and written directly without
 * checks, and toString renders all eight fields on one line.
 */
package com.nd.diandong.android.entity;

/** 
 * 统计数据 acquireInfo
 */
public class StatData {

	// 自增ID
	private int id;

	// 广告任务ID
	private String tid;

	// 展示类型1全屏,2固定,3文字（暂不支持）
	private int showType;

	// 广告开始展示时间
	private long showTime;

	// 广告展示次数
	private int showCount;

	// 广告点击次数
	private int clickCount;

	// 最后点击时间
	private long clickTime;

	// 广告展示结束时间
	private long showEndTime;

	public int getClickCount() {
		return clickCount;
	}

	public long getClickTime() {
		return clickTime;
	}

	public int getId() {
		return id;
	}

	public int getShowCount() {
		return showCount;
	}

	public long getShowEndTime() {
		return showEndTime;
	}

	public long getShowTime() {
		return showTime;
	}

	public int getShowType() {
		return showType;
	}

	public String getTid() {
		return tid;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public void setClickTime(long clickTime) {
		this.clickTime = clickTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}

	public void setShowEndTime(long showEndTime) {
		this.showEndTime = showEndTime;
	}

	public void setShowTime(long showTime) {
		this.showTime = showTime;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	@Override
	public final String toString() {
		// Each field is appended as label, colon and value followed by three spaces, the last
		// field included; the tid label has no colon, so id 1 with tid "a7" starts as "id:1
		// tida7   showType:".
		StringBuffer sb = new StringBuffer();
		return sb.append("id:" + id + "   ").append("tid" + tid + "   ")
				.append("showType:" + showType + "   ").append(
						"showTime:" + showTime + "   ").append(
						"showCount:" + showCount + "   ").append(
						"clickCount:" + clickCount + "   ").append(
						"clickTime:" + clickTime + "   ").append(
						"showEndTime:" + showEndTime + "   ").toString();
	}
}
