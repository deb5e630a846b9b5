package com.sm.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.sm.bean.Block;

import java.io.File;

/**
 * Bitmap helpers of the page player: loading the score image and cutting its blocks into
 * page bitmaps.
 */
public class BitmapUntils {

	/**
	 * Whether the image at path, decoded at full size (4 bytes a pixel), fits in the memory this
	 * app may still take.
	 */
	public static boolean canBitmapFitInMemory(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		Runtime runtime = Runtime.getRuntime();
		long free = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
		return (long) options.outWidth * options.outHeight * 4 < free;
	}

	public static Bitmap bitmapLoad(File file, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/**
	 * Puts the first count blocks of the source (coordinates in full-size pixels, the source loaded
	 * at scaleRate) side by side, top-aligned, on a white page blockHeight high; the page is at
	 * least ratio times as wide as high.
	 */
	public static Bitmap clipBitmap(Bitmap source, Block[] blocks, int count, int blockHeight, float ratio,
			float scaleRate) {
		int width = 0, height = blockHeight;
		for (int i = 0; i < count; i++) {
			width += blocks[i].getWidth();
			height = Math.max(height, blocks[i].getHeight());
		}
		width = Math.max(width, (int) (height * ratio));
		Bitmap page = Bitmap.createBitmap(Math.round(width * scaleRate), Math.round(height * scaleRate),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(page);
		canvas.drawColor(Color.WHITE);
		int x = 0;
		for (int i = 0; i < count; i++) {
			Block b = blocks[i];
			Rect src = new Rect(Math.round(b.getPointTopLeft().x * scaleRate), Math.round(b.getPointTopLeft().y * scaleRate),
					Math.round(b.getPointBottomRight().x * scaleRate), Math.round(b.getPointBottomRight().y * scaleRate));
			Rect dst = new Rect(Math.round(x * scaleRate), 0, Math.round((x + b.getWidth()) * scaleRate),
					Math.round(b.getHeight() * scaleRate));
			canvas.drawBitmap(source, src, dst, null);
			x += b.getWidth();
		}
		return page;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
