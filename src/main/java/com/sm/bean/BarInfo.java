package com.sm.bean;

import org.json.JSONObject;

/**
 * One bar in playing order: the page it is on, its index there, and a flag.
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
}
