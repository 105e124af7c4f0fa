/*
 * Serializable value object describing one ad resource: its text, animation code, email subject
 * and content, SMS body, click URL, owning task id, resource type, image path, width, height, size
 * and position. Accessors read and write fields directly without validation, and the class is
 * final, so no subclass can change them. toID is the one derived value, combining the task id and
 * the numeric id into a single string key.
 */
package com.nd.diandong.android.entity;

import java.io.Serializable;

/**
 * 广告资源信息.
 */
public final class ResourceAdv implements Serializable {
	// 自增ID
	private int id;

	// 广告文字
	private String adtext;

	// 动画信息
	private int animation;

	// 邮件内容
	private String emailContent;

	// 邮件主题
	private String emailSubject;

	// 图片连接点击地址
	private String clickUrl;

	// task_id
	private String taskId;

	private int resType;
	// 资源路径
	private String imagePath;
	// 宽
	private int width;
	// 高
	private int height;
	// 资源大小
	private int size;
	// 存放位置
	private int position;

	private String smsBody;

	public final String getAdtext() {
		return adtext;
	}

	public final int getAnimation() {
		return animation;
	}

	public final String getClickUrl() {
		return clickUrl;
	}
	
	public final String getEmailContent() {
		return emailContent;
	}

	public final String getEmailSubject() {
		return emailSubject;
	}

	public final int getHeight() {
		return height;
	}

	public final int getId() {
		return id;
	}

	public final String getImagePath() {
		return imagePath;
	}

	public final int getPosition() {
		return position;
	}

	public final int getResType() {
		return resType;
	}

	public final int getSize() {
		return size;
	}

	public final String getSmsBody() {
		return smsBody;
	}

	public final String getTaskId() {
		return taskId;
	}

	public final int getWidth() {
		return width;
	}

	public final void setAdtext(String adtext) {
		this.adtext = adtext;
	}

	public final void setAnimation(int animation) {
		this.animation = animation;
	}

	public final void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public final void setEmailContent(String emailContent) {
		this.emailContent = emailContent;
	}

	public final void setEmailSubject(String emailSubject) {
		this.emailSubject = emailSubject;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final void setResType(int resType) {
		this.resType = resType;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	public final void setSmsBody(String smsBody) {
		this.smsBody = smsBody;
	}

	public final void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Appends the numeric id to the task id string with no separator: taskId "T12" with id 3 gives
	 * "T123", and a null taskId gives "null3" because string concatenation renders null as text.
	 */
	public final String toID() {
		return taskId + id;
	}
}
