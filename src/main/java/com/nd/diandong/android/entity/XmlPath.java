/*
 * Mutable holder pairing an id with the URL from which an XML file is downloaded, with plain
 * accessors and no validation.
 */
package com.nd.diandong.android.entity;

/**
 * XML下载路径信息
 */
public class XmlPath {
	// 自增ID
	private int id;
	//XML下载URL地址
	private String xmlPath;


	public int getId() {
		return id;
	}

	public String getXmlPath() {
		return xmlPath;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setXmlPath(String xmlPath) {
		this.xmlPath = xmlPath;
	}
}
