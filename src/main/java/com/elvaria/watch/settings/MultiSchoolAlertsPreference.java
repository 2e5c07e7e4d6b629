/*
 * Subclass of ImageViewPreference that adds no behaviour beyond its constructors, so it keeps
 * URL-based icon loading.
 */
package com.elvaria.watch.settings;

import android.content.Context;
import android.util.AttributeSet;

public class MultiSchoolAlertsPreference extends ImageViewPreference {

	public MultiSchoolAlertsPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	public MultiSchoolAlertsPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MultiSchoolAlertsPreference(Context context) {
		super(context);

	}

}
