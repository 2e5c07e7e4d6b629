package com.elvaria.android.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.squareup.picasso.Transformation;

/**
 * Action bar icon Picasso resizing.
 */
public class ActionbarIconResizeTransformation implements Transformation{

	//Local members
	private String mKey;
	private float mSizeInPixels;
	
	//Action bar icon size in DP
	private static final int ACTIONBAR_ICON_SIZE_DP = 32;
	
	/**
	 * Constructor.
	 * @param key Loaded URL.
	 * @param res Resources.
	 */
	public ActionbarIconResizeTransformation(String key, Resources res) {
		this.mKey = key;
		// The size is computed once per instance. For example, 32 dp at densityDpi 480 gives 32 ×
		// 3 = 96 px, and at 160 it gives 32 px.
		this.mSizeInPixels = convertDpToPixel(ACTIONBAR_ICON_SIZE_DP, res);
	}
	
	/**
	 * Convert to pixels from DP.
	 * @param dp DP.
	 * @param res Resources.
	 */
	private float convertDpToPixel(float dp, Resources res){
		DisplayMetrics metrics = res.getDisplayMetrics();
	    return dp * (metrics.densityDpi / 160f);
	}

	/**
	 * Size actionbar icon according to icon size in pixels.
	 * @param source Bitmap source.
	 */
	@Override
	public Bitmap transform(Bitmap source) {
		// The int cast truncates: 32 dp at 213 dpi gives 42.6, which becomes 42. The output is
		// always square, whatever the source's aspect ratio. Picasso requires the source to be
		// recycled whenever a new bitmap is returned.
		Bitmap result = Bitmap.createScaledBitmap(source, ((int)mSizeInPixels), ((int)mSizeInPixels), false);
        if (result != source)
            source.recycle();
        return result;
	}

	@Override
	public String key() {
		// Picasso uses this key to tell transformed results apart in its cache.
		return mKey;
	}

}
