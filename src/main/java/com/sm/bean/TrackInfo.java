package com.sm.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A track of the form-post API: id, name and artist from its list, pages and bars in order from its
 * details. The page player (TrackInfoActivity) plays its blocks (bars marked on the score
 * image) at its bpm and beats per bar; getJSONObject writes the keys the JSON constructor reads.
 */
public class TrackInfo {
	String id;
	String name;
	String artist;
	int beats;
	int bpm;
	int visits;
	boolean fingerstyle;
	double blockHeight;
	float ratio;
	ArrayList<Block> blocks = new ArrayList<Block>();
	ArrayList<PageInfo> pages = new ArrayList<PageInfo>();
	ArrayList<BarInfo> inOrderBars = new ArrayList<BarInfo>();

	public TrackInfo() {
	}

	public TrackInfo(JSONObject obj) {
		id = obj.optString("id");
		name = obj.optString("name");
		artist = obj.optString("artist");
		beats = obj.optInt("beats", 4);
		bpm = obj.optInt("bpm", 60);
		visits = obj.optInt("visits");
		blockHeight = obj.optDouble("blockHeight", 0);
		ratio = (float) obj.optDouble("ratio", 0);
		JSONArray jsonBlocks = obj.optJSONArray("blocks");
		for (int i = 0; jsonBlocks != null && i < jsonBlocks.length(); i++) {
			blocks.add(new Block(jsonBlocks.optJSONObject(i)));
		}
	}

	public JSONObject getJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id).put("name", name).put("artist", artist).put("beats", beats).put("bpm", bpm)
					.put("visits", visits).put("blockHeight", blockHeight).put("ratio", ratio);
			JSONArray jsonBlocks = new JSONArray();
			for (Block block : blocks) {
				jsonBlocks.put(block.getJSONObject());
			}
			obj.put("blocks", jsonBlocks);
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public int getBeats() {
		return beats;
	}

	public void setBeats(int beats) {
		this.beats = beats;
	}

	public int getBpm() {
		return bpm;
	}

	public void setBpm(int bpm) {
		this.bpm = bpm;
	}

	public boolean isFingerstyle() {
		return fingerstyle;
	}

	public void setFingerstyle(boolean fingerstyle) {
		this.fingerstyle = fingerstyle;
	}

	public void setVisits(int visits) {
		this.visits = visits;
	}

	public double getBlockHeight() {
		return blockHeight;
	}

	public float getRatio() {
		return ratio;
	}

	public ArrayList<Block> getBlocks() {
		return blocks;
	}

	public ArrayList<PageInfo> getPages() {
		return pages;
	}

	public ArrayList<BarInfo> getInOrderBars() {
		return inOrderBars;
	}
}
