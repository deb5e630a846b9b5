package com.sm.bean;

import org.json.JSONObject;

/**
 * One page image of an older-API track: its id, address (url2), file name and size.
 */
public class PageInfo {
	String id;
	String url2;
	String file;
	long fileLen;

	public PageInfo(JSONObject obj) {
		file = obj.optString("file");
		fileLen = obj.optLong("fileLen");
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUrl2(String url2) {
		this.url2 = url2;
	}
}
