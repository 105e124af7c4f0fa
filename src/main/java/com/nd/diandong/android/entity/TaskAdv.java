/*
 * Serializable, comparable ad task carrying validity and display time windows, counts, a display
 * type, a priority and a raw list of resources. Tasks sort by priValue in descending order through
 * compareTo, and copyObject builds a fresh task from another task's scalar fields. Apart from
 * those, each accessor reads or writes its field directly.
 */
package com.nd.diandong.android.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告任务信息.
 */
public class TaskAdv implements Serializable,Comparable{

	// 自增ID
	private int id;

	private int appLimit;

	// 广告
	private String appId;

	// 资源列表
	private ArrayList resourceList;

	// 广告开始展示时间(等于create_time有效期开始时间)
	private long stime;

	// 广告展示结束时间（等于end_time有效期结束时间）
	private long etime;

	// 广告点击次数
	private int viewCount;

	// 广告名称
	private String title;

	// 展示类型1全屏,2固定,3文字（暂不支持）
	private int showType;

	// 展示优先级,值越大优先级越高
	private Integer priValue;

	// 广告有效期开始时间
	private long pstime;

	// 广告有效期结束时间
	private long petime;

	// 展示次数
	private long showtime;

	private int adViewId;

	private String tid;

	private int feetype;

	private String uid;

	/**
	 * Compares the other task's priority against this one's, reversing the natural order: with
	 * this priValue 3 and the other 5, 5.compareTo(3) is positive, so this task sorts after the
	 * higher one. Both priValue fields must be set, since a null Integer throws
	 * NullPointerException here.
	 */
	public int compareTo(TaskAdv task) {
		return task.getPriValue().compareTo(priValue);
	}

	@Override
	public final int compareTo(Object o) {
		// Raw Comparable bridge: the argument is cast to TaskAdv, so comparing with any other type
		// throws ClassCastException.
		return compareTo((TaskAdv) o);
	}

	/**
	 * Reads only the argument, never this instance, and returns a new task with 14 of its fields;
	 * resourceList, adViewId and uid stay null or zero in the copy.
	 */
	public TaskAdv copyObject(TaskAdv taskTemp) {

		TaskAdv task = new TaskAdv();

		task.setId(taskTemp.getId());
		task.setTid(taskTemp.getTid());
		task.setApp_id(taskTemp.getApp_id());
		task.setAppLimit(taskTemp.getAppLimit());
		task.setStime(taskTemp.getStime());
		task.setEtime(taskTemp.getEtime());
		task.setViewCount(taskTemp.getViewCount());
		task.setTitle(taskTemp.getTitle());
		task.setShowType(taskTemp.getShowType());
		// Assigned directly instead of through setPriValue, which takes an int: unboxing a null
		// priority would throw, while this keeps null as null.
		task.priValue = taskTemp.getPriValue();
		task.setPstime(taskTemp.getPstime());
		task.setPetime(taskTemp.getPetime());
		task.setShowtime(taskTemp.getShowtime());
		task.setFeetype(taskTemp.getFeetype());

		return task;

	}

	public int getAdViewId() {
		return adViewId;
	}

	public int getAppLimit() {
		return appLimit;
	}

	public String getApp_id() {
		return appId;
	}

	public long getEtime() {
		return etime;
	}

	public int getFeetype() {
		return feetype;
	}

	public int getId() {
		return id;
	}

	public long getPetime() {
		return petime;
	}

	public Integer getPriValue() {
		return priValue;
	}

	public long getPstime() {
		return pstime;
	}

	public ArrayList getResourceList() {
		return resourceList;
	}

	public int getShowType() {
		return showType;
	}

	public long getShowtime() {
		return showtime;
	}

	public long getStime() {
		return stime;
	}

	public String getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

	public String getUid() {
		return uid;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setAdViewId(int adViewId) {
		this.adViewId = adViewId;
	}

	public void setAppLimit(int appLimit) {
		this.appLimit = appLimit;
	}

	public void setApp_id(String appId) {
		this.appId = appId;
	}

	public void setEtime(long etime) {
		this.etime = etime;
	}

	public void setFeetype(int feetype) {
		this.feetype = feetype;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPetime(long petime) {
		this.petime = petime;
	}

	public void setPriValue(int priValue) {
		this.priValue = priValue;
	}

	public void setPstime(long pstime) {
		this.pstime = pstime;
	}

	public void setResourceList(ArrayList resourceList) {
		this.resourceList = resourceList;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setShowtime(long showtime) {
		this.showtime = showtime;
	}

	public void setStime(long stime) {
		this.stime = stime;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

}
