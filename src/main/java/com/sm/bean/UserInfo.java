package com.sm.bean;

import org.json.JSONObject;

/**
 * A user of the form-post API (login, profile, a track's creator).
 */
public class UserInfo {
	String id;
	String name;

	public UserInfo(JSONObject obj) {
		id = obj.optString("id");
		name = obj.optString("name");
	}
}
