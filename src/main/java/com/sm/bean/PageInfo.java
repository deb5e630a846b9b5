package com.sm.bean;

import android.graphics.Rect;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page image of a form-post API track: its id, address (url2), file name and size, and (for the
 * score creator) the rectangles of its bars, {left, top, right, bottom} in the image's pixels.
 */
public class PageInfo {
	String id;
	String url2;
	String file;
	long fileLen;
	ArrayList<Rect> rects = new ArrayList<Rect>();

	public PageInfo(JSONObject obj) {
		file = obj.optString("file");
		fileLen = obj.optLong("fileLen");
		JSONArray jsonRects = obj.optJSONArray("rects");
		for (int i = 0; jsonRects != null && i < jsonRects.length(); i++) {
			JSONObject r = jsonRects.optJSONObject(i);
			rects.add(new Rect(r.optInt("left"), r.optInt("top"), r.optInt("right"), r.optInt("bottom")));
		}
	}

	/** The keys the JSON constructor reads. */
	public JSONObject getJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			JSONArray jsonRects = new JSONArray();
			for (Rect r : rects) {
				jsonRects.put(new JSONObject().put("left", r.left).put("top", r.top).put("right", r.right)
						.put("bottom", r.bottom));
			}
			obj.put("file", file).put("fileLen", fileLen).put("rects", jsonRects);
		} catch (JSONException e) {
		}
		return obj;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUrl2(String url2) {
		this.url2 = url2;
	}

	/** The page image on this device (file holds its path). */
	public File getFile() {
		return new File(file);
	}

	public ArrayList<Rect> getRects() {
		return rects;
	}
}
