package com.sm.bean;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A track of the older API: id, name and artist from its list, pages and bars in order from its
 * details.
 */
public class TrackInfo {
	String id;
	String name;
	String artist;
	ArrayList<PageInfo> pages = new ArrayList<PageInfo>();
	ArrayList<BarInfo> inOrderBars = new ArrayList<BarInfo>();

	public TrackInfo() {
	}

	public TrackInfo(JSONObject obj) {
		id = obj.optString("id");
		name = obj.optString("name");
		artist = obj.optString("artist");
	}

	public void setId(String id) {
		this.id = id;
	}

	public ArrayList<PageInfo> getPages() {
		return pages;
	}

	public ArrayList<BarInfo> getInOrderBars() {
		return inOrderBars;
	}
}
