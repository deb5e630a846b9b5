package com.sm.bean;

import org.json.JSONObject;

/**
 * A newer version offered by the form-post API's update check: its name, the notes, and the
 * APK's address.
 */
public class UpdateInfo {
	String lastVersionName;
	String discri;
	String url;

	public UpdateInfo(JSONObject obj) {
		lastVersionName = obj.optString("lastVersionName");
		discri = obj.optString("discri");
		url = obj.optString("url");
	}

	public String getLastVersionName() {
		return lastVersionName;
	}

	public String getDiscri() {
		return discri;
	}

	public String getUrl() {
		return url;
	}
}
