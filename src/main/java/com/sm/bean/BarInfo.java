package com.sm.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bar in playing order: the page it is on, its index there, and a flag (1 repeat from here,
 * 2 repeat up to here, 0 none).
 */
public class BarInfo {
	int pageIndex;
	int barIndex;
	int flag;

	public BarInfo(JSONObject obj) {
		pageIndex = obj.optInt("pageIndex");
		barIndex = obj.optInt("barIndex");
		flag = obj.optInt("flag");
	}

	public BarInfo(int pageIndex, int barIndex) {
		this.pageIndex = pageIndex;
		this.barIndex = barIndex;
	}

	/** The keys the JSON constructor reads. */
	public JSONObject getJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("pageIndex", pageIndex).put("barIndex", barIndex).put("flag", flag);
		} catch (JSONException e) {
		}
		return obj;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getBarIndex() {
		return barIndex;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
