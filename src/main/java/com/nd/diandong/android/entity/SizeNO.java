/*
 * Mutable holder for one ad size entry: a row id, a size-type code (sizeno), a width and a height,
 * each read and written directly with no checks, so unset values stay zero.
 */
package com.nd.diandong.android.entity;

/**
 * 尺寸信息
 */
public class SizeNO {
	// 自增ID
	private int id;
	//尺寸类型唯一编码
	private int sizeno;
	// 宽
	private int width;
	// 高
	private int height;

	public int getHeight() {
		return height;
	}

	public int getId() {
		return id;
	}

	public int getSizeno() {
		return sizeno;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSizeno(int sizeno) {
		this.sizeno = sizeno;
	}

	public void setWidth(int width) {
		this.width = width;
	}

}
