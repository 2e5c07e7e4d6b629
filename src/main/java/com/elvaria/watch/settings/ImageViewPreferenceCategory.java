/*
 * Preference category header that shows an icon loaded from a URL and tinted with the primary_1
 * colour. Picasso delivers the bitmap into mTarget, which wraps it as a drawable and passes it to
 * setIcon. setIcon then calls notifyChanged so the header redraws with the icon once it arrives.
 */
package com.elvaria.watch.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

import com.elvaria.android.utils.ColorTransformation;
import com.elvaria.watch.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ImageViewPreferenceCategory extends PreferenceCategory {

	private String mUrl;

	public ImageViewPreferenceCategory(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageViewPreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewPreferenceCategory(Context context) {
		super(context);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setIcon(Drawable icon) {
		super.setIcon(icon);
		// Without this the category header would keep showing no icon until something else
		// triggered a rebind.
		notifyChanged();
	}

	public void setImageUrl(String url) {
		mUrl = url;
		// Loads and tints the image asynchronously; until the bitmap arrives, and after a failed
		// load, the header has no icon.
		Picasso.with(getContext()).load(url)
                    .transform(new ColorTransformation(getContext().getResources()
				.getColor(R.color.primary_1))).into(mTarget);
	}

	/**
	 * Kept as a field so Picasso's weak reference to it stays valid until the request completes.
	 */
	private Target mTarget = new Target() {
		@Override
		public void onPrepareLoad(Drawable placeholder) {
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
			BitmapDrawable dr = new BitmapDrawable(getContext().getResources(), bitmap);
			ImageViewPreferenceCategory.this.setIcon(dr);
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
		}
	};
	
}
