/*
 * Mutable holder for one registration record: distributor id, serial number, hardware id, Android
 * id and a registration time, with plain accessors and no validation.
 */
package com.nd.diandong.android.entity;

import java.util.Date;

/**
 * 用户注册信息
 */
public class Register {

	// 自增ID
	private int id;

	// 分销商ID
	private String distributorId;

	// 序列号
	private String sec;

	// 硬件ID
	private String drivesId;

	// androidId
	private String androidId;

	private long registerTime;

	private Date regisTime;

	public String getAndroidId() {
		return androidId;
	}

	public String getDistributorId() {
		return distributorId;
	}

	public String getDrivesId() {
		return drivesId;
	}

	public int getId() {
		return id;
	}

	/**
	 * The registration time is kept in two separate fields, a Date here and a long below; setting
	 * one leaves the other unchanged, so callers that read both must set both.
	 */
	public Date getRegis_time() {
		return regisTime;
	}

	public long getRegister_time() {
		return registerTime;
	}

	public String getSec() {
		return sec;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setDistributorId(String distributorId) {
		this.distributorId = distributorId;
	}

	public void setDrivesId(String drivesId) {
		this.drivesId = drivesId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRegis_time(Date regisTime) {
		this.regisTime = regisTime;
	}

	public void setRegister_time(long registerTime) {
		this.registerTime = registerTime;
	}

	public void setSec(String sec) {
		this.sec = sec;
	}
}
