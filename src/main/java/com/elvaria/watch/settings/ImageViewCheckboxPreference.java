/*
 * Checkbox preference whose icon can come from a drawable resource or a URL through Picasso,
 * optionally tinted with the primary_1 colour and scaled to a square dp size. Every Picasso load
 * ends in the single mTarget field. On success the bitmap is wrapped as a BitmapDrawable and
 * passed to setIcon, which calls notifyChanged so the row is redrawn with the icon that arrived
 * late. On a failed load the target does nothing, so the icon stays as it was.
 */
package com.elvaria.watch.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.elvaria.android.utils.ColorTransformation;
import com.elvaria.watch.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

public class ImageViewCheckboxPreference extends CheckBoxPreference   {
	private String mUrl;
	
	public ImageViewCheckboxPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageViewCheckboxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewCheckboxPreference(Context context) {
		super(context);
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setIcon(Drawable icon) {
		super.setIcon(icon);
		// Icons often arrive after the row is bound, so the preference must signal a change to be
		// rebound.
		notifyChanged();
	}

	@SuppressWarnings("deprecation")
	public void setIcon(int icon, boolean shouldSetColor) {
        // Tinting goes through Picasso and finishes asynchronously; the untinted branch sets the
        // resource drawable at once.
        if (shouldSetColor) {
            Picasso.with(getContext()).load(icon)
                    .transform(new ColorTransformation(getContext().getResources()
                                                               .getColor(R.color.primary_1)))
                    .into(mTarget);

        } else {
            setIcon(getContext().getResources().getDrawable(icon));
        }
	}

    @SuppressWarnings("deprecation")
    public void setIcon(int icon, boolean shouldSetColor, int sizeInDp) {
        if (shouldSetColor) {
            // Transforms run in the order added, so the colour is applied before the bitmap is
            // scaled.
            Picasso.with(getContext()).load(icon)
                    .transform(new ColorTransformation(getContext().getResources()
                    .getColor(R.color.primary_1)))
                    .transform(new ResizeTransform(getContext().getResources(), sizeInDp))
                    .into(mTarget);

        } else {
            setIcon(getContext().getResources().getDrawable(icon));
        }
    }

    public void setImageUrl(String url) {
		mUrl = url;
		Picasso.with(getContext()).load(mUrl)
                .transform(new ColorTransformation(getContext().getResources()
                                                            .getColor(R.color.primary_1)))
                .into(mTarget);
	}

    public void setImageUrlAndResize(String url, int sizeInDp) {
        Picasso.with(getContext()).load(url)
                .transform(new ColorTransformation(getContext().getResources()
                .getColor(R.color.primary_1)))
                .transform(new ResizeTransform(getContext().getResources(), sizeInDp))
                .into(mTarget);
    }

	/**
	 * Kept as a field so a strong reference outlives the request; Picasso holds targets only
	 * weakly, and a local target could be collected before the bitmap arrives.
	 */
	private Target mTarget = new Target() {
		@Override
		public void onPrepareLoad(Drawable placeholder) {
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
			BitmapDrawable dr = new BitmapDrawable(getContext().getResources(), bitmap);
			ImageViewCheckboxPreference.this.setIcon(dr);
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
		}
	};

    /**
     * Picasso transformation that scales a bitmap to a square whose side is the given dp size in
     * pixels, using the device's display metrics.
     */
    private static class ResizeTransform implements Transformation {
        private float finalSize;

        public ResizeTransform(Resources res, int sizeInDP) {
            finalSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDP,
                    res.getDisplayMetrics());
        }

        @Override
        public Bitmap transform(Bitmap source) {
            // The pixel size is truncated and the aspect ratio ignored. For example, 24dp at
            // density 1.5 gives 36 by 36, and 25dp at density 1.33 gives 33.25, drawn as 33 by 33.
            Bitmap result = Bitmap.createScaledBitmap(source, (int) finalSize, (int) finalSize, false);
            if (result != source) {
                // Picasso's transformation contract requires the source to be recycled when a new
                // bitmap is returned; the same bitmap comes back when no scaling was needed.
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            // The key includes the size, so Picasso caches each size separately instead of reusing
            // another size's result.
            return "resize-" + finalSize;
        }
    }

}
