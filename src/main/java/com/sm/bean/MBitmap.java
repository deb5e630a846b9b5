package com.sm.bean;

import android.graphics.Bitmap;

/**
 * A page's bitmap as the page player shows it, with the scale it was drawn at and the page
 * index.
 */
public class MBitmap {
	Bitmap bitmap;
	float scaleX, scaleY;
	int index;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
