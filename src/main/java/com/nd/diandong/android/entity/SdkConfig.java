package com.nd.diandong.android.entity;

import java.util.List;

/** 
 * SDK配置信息
 */
public class SdkConfig{

	//自增ID
	private int id;
	
	//定制版名字
	private String name;
	
	// 创建时间
	private long insertDate;
	
	//文件ID
	private int fileId;
	
	//安装点击数
	private int op;
	
	//尺寸列表
	private List<SizeNO> sizeNOList;

	//SDK特性|固定值
	private int sdkfeature;
	
	//1个视图展示多少个广告
	private int switchadrate;
	
	//进入广告页的时间间隔
	private int enteradinterval;
	
	//获取广告数据的时间间隔
	private int acquireinterval;
	
	//上报统计数据的时间间隔
	private int reportinterval;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the insertDate
	 */
	public long getInsertDate() {
		return insertDate;
	}

	/**
	 * @param insertDate the insertDate to set
	 */
	public void setInsertDate(long insertDate) {
		this.insertDate = insertDate;
	}

	/**
	 * @return the fileId
	 */
	public int getFileId() {
		return fileId;
	}

	/**
	 * @param fileId the fileId to set
	 */
	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	/**
	 * @return the op
	 */
	public int getOp() {
		return op;
	}

	/**
	 * @param op the op to set
	 */
	public void setOp(int op) {
		this.op = op;
	}

	/**
	 * @return the sizeNOList
	 */
	public List getSizeNOList() {
		// Returns the stored list itself, raw-typed; callers get no compile-time element type and
		// must cast each element to SizeNO.
		return sizeNOList;
	}

	/**
	 * @param sizeNOList the sizeNOList to set
	 */
	public void setSizeNOList(List sizeNOList) {
		// Takes a raw List, so the compiler does not check that elements are SizeNO; a wrong
		// element type only fails later, with ClassCastException where it is cast. The list is
		// kept by reference.
		this.sizeNOList = sizeNOList;
	}

	/**
	 * @return the sdkfeature
	 */
	public int getSdkfeature() {
		return sdkfeature;
	}

	/**
	 * @param sdkfeature the sdkfeature to set
	 */
	public void setSdkfeature(int sdkfeature) {
		this.sdkfeature = sdkfeature;
	}

	/**
	 * @return the switchadrate
	 */
	public int getSwitchadrate() {
		return switchadrate;
	}

	/**
	 * @param switchadrate the switchadrate to set
	 */
	public void setSwitchadrate(int switchadrate) {
		this.switchadrate = switchadrate;
	}

	/**
	 * @return the enteradinterval
	 */
	public int getEnteradinterval() {
		// The interval fields are plain ints with no unit or range check; 0 or negative values are
		// stored as given.
		return enteradinterval;
	}

	/**
	 * @param enteradinterval the enteradinterval to set
	 */
	public void setEnteradinterval(int enteradinterval) {
		this.enteradinterval = enteradinterval;
	}

	/**
	 * @return the acquireinterval
	 */
	public int getAcquireinterval() {
		return acquireinterval;
	}

	/**
	 * @param acquireinterval the acquireinterval to set
	 */
	public void setAcquireinterval(int acquireinterval) {
		this.acquireinterval = acquireinterval;
	}

	/**
	 * @return the reportinterval
	 */
	public int getReportinterval() {
		return reportinterval;
	}

	/**
	 * @param reportinterval the reportinterval to set
	 */
	public void setReportinterval(int reportinterval) {
		this.reportinterval = reportinterval;
	}

	
}
