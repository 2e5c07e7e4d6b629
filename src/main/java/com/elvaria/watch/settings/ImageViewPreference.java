/*
 * Plain preference whose icon is downloaded from a URL with Picasso, untinted, and shown once the
 * bitmap arrives. In the alerts settings it serves as the non-selectable school logo header.
 */
package com.elvaria.watch.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ImageViewPreference extends Preference {
	private String mImageUrl;
	
	public ImageViewPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageViewPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewPreference(Context context) {
		super(context);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setIcon(Drawable icon) {
		super.setIcon(icon);
		// Forces the row to be rebound, because the icon normally arrives after the row is first
		// shown.
		notifyChanged();
	}

	public void setImageUrl(String url) {
		this.mImageUrl = url;
		// The load is asynchronous, so the icon appears only when mTarget receives the bitmap; a
		// failed load leaves no icon.
		Picasso.with(getContext()).load(this.mImageUrl).into(mTarget);
	}

	/**
	 * Held in a field because Picasso keeps targets only weakly; when the load succeeds, the
	 * bitmap is wrapped and set as this preference's icon.
	 */
	private Target mTarget = new Target() {
		@Override
		public void onPrepareLoad(Drawable placeholder) {
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
			BitmapDrawable dr = new BitmapDrawable(getContext().getResources(), bitmap);
			ImageViewPreference.this.setIcon(dr);
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
		}
	};

}
