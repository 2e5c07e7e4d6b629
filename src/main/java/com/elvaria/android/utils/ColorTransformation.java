package com.elvaria.android.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.squareup.picasso.Transformation;

/**
 * Color transformations for Picasso images.
 */
public class ColorTransformation implements Transformation{

	//Local members
	private int mColor;
	
	/**
	 * Constructor.
	 * @param color Color.
	 */
	public ColorTransformation(int color) {
		mColor = color;
	}

	/**
	 * Transform the bitmap.
	 * @param source Bitmap.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public Bitmap transform(Bitmap source) {
		// A color of 0 leaves the bitmap unchanged and returns the same instance.
		if (mColor != 0) {
			Bitmap result = BitmapUtils.colorizeDrawable(new BitmapDrawable(Resources.getSystem(), source), mColor);
	        // Picasso requires the source to be recycled whenever a different bitmap is returned.
	        if (result != source)
	            source.recycle();
	        source = result;
		}
        return source;
	}

	@Override
	public String key() {
		// The color is part of the key, so each color is cached separately.
		return "colorize-" + mColor;
	}

}
