/*
 * One static helper that paints a bitmap drawable's shape in a single color.
 */
package com.elvaria.android.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

	/**
	 * A new bitmap of the drawable's size in which every pixel of the drawable has the color, with
	 * the drawable's own transparency (an icon tinted in one color).
	 * @param drawable Drawable to colorize; it is left as it is.
	 * @param color Color.
	 */
	public static Bitmap colorizeDrawable(BitmapDrawable drawable, int color) {
		Bitmap source = drawable.getBitmap();
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// SRC_IN keeps each source pixel's alpha and replaces its color, so a half-transparent
		// edge pixel of a black icon becomes the given color at half alpha.
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		// Drawing at 0,0 onto a bitmap of the same size copies the whole image; the paint flags
		// smooth the edges.
		new Canvas(result).drawBitmap(source, 0, 0, paint);
		return result;
	}
}
