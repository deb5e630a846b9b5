/*
 * A rectangle held as two integer corner points. It is read from and written to JSON as "x,y"
 * strings under "pt1" and "pt2". Width and height are the differences between the corners'
 * coordinates.
 */
package com.sm.bean;

import android.graphics.Point;

import org.json.JSONObject;

public class Block {

	private Point pointTopLeft;
	private Point pointBottomRight;
	
	public Block(){
		
	}
	
	public Block(JSONObject jsonBlock){
		String [] xy1 = jsonBlock.optString("pt1").split(",");
		String [] xy2 = jsonBlock.optString("pt2").split(",");
		// Each coordinate is parsed as a double and floored before it becomes an int, so
		// "12.7,-3.2" gives (12, -4). A value with no comma throws an array index error.
		setPointTopLeft(new Point(Double.valueOf(Math.floor(Double.parseDouble(xy1[0]))).intValue(),Double.valueOf(Math.floor(Double.parseDouble(xy1[1]))).intValue()));
		setPointBottomRight(new Point(Double.valueOf(Math.floor(Double.parseDouble(xy2[0]))).intValue(),Double.valueOf(Math.floor(Double.parseDouble(xy2[1]))).intValue()));
	}
	
	public Block(Point pt, int w, int h , int padding){
		setPointTopLeft(pt);
		// The bottom-right corner is the top-left corner moved by w and h, so pt (10,20), w 30 and
		// h 5 give (40,25).
		setPointBottomRight(new Point(getPointTopLeft().x + w , getPointTopLeft().y + h));
	}
	
	public Block(Point pt1, Point pt2 , int padding){
		
		setPointTopLeft(pt1);
		setPointBottomRight(pt2);
	}
	
	/**
	 * Writes the same "x,y" form that the JSON constructor reads back.
	 */
	public JSONObject getJSONObject(){
		JSONObject jsonobj = new JSONObject();
		try{
			jsonobj.put("pt1", getPointTopLeft().x +  "," + getPointTopLeft().y);
			jsonobj.put("pt2", getPointBottomRight().x + "," +  getPointBottomRight().y);
		}catch(Exception e){
		}
		return jsonobj;
		
	}
	
	public Point getPointTopLeft() {
		return pointTopLeft;
	}

	public void setPointTopLeft(Point pointTopLeft) {
		this.pointTopLeft = pointTopLeft;
	}

	public Point getPointBottomRight() {
		return pointBottomRight;
	}

	public void setPointBottomRight(Point pointBottomRight) {
		this.pointBottomRight = pointBottomRight;
	}

	/**
	 * With corners (10,20) and (40,25) this gives 5. The result is negative if the corners are
	 * swapped.
	 */
	public int getHeight() {
		return getPointBottomRight().y - getPointTopLeft().y;
	}

	public int getWidth() {
		return getPointBottomRight().x - getPointTopLeft().x;
	}
	
}
