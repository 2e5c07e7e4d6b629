/*
 * Scales each bitmap Picasso passes through it to a square whose side is 96 dp, converted to
 * pixels once at construction from the screen density.
 */
package com.elvaria.watch.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.squareup.picasso.Transformation;

public class MediaIconResizeTransform implements Transformation {
    private static final int ACTIONBAR_ICON_SIZE_DP = 96;

    private float mSizeInPixels;

    public MediaIconResizeTransform(Resources res) {
        mSizeInPixels = convertDpToPixel(ACTIONBAR_ICON_SIZE_DP, res);
    }

    private float convertDpToPixel(float dp, Resources res){
        DisplayMetrics metrics = res.getDisplayMetrics();
        // 160 dpi is the baseline density, so at 480 dpi the 96 dp icon becomes 96 * 3 = 288
        // pixels.
        return dp * (metrics.densityDpi / 160f);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createScaledBitmap(source, (int) mSizeInPixels, (int) mSizeInPixels, false);

        // Picasso requires the input to be recycled when a new bitmap is returned.
        if (result != source) {
            source.recycle();
        }

        return result;
    }

    @Override
    public String key() {
        return "MediaIconResizeTransform";
    }
}
