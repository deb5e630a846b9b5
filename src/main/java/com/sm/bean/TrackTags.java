package com.sm.bean;

import org.json.JSONObject;

/**
 * A tag of the form-post API's track list.
 */
public class TrackTags {
	String id;
	String name;

	public TrackTags(JSONObject obj) {
		id = obj.optString("id");
		name = obj.optString("name");
	}
}
