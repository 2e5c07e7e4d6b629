package com.elvaria.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * SLErrorManager manages error handling for the SL application by
 * displaying a standard dialog box.
 */
public class SLErrorManager {

	//Local members
	protected static final SLErrorManager ERROR_MANAGER = new SLErrorManager();
	
	/**
	 * Protected constructor, only instance is accessible through.
	 * the getInstance method.
	 */
	protected SLErrorManager() {}
	
	/**
	 * Get the only instance of this class.
	 * @return Error manager.
	 */
	public static SLErrorManager getInstance() {
		// The single instance is created eagerly when the class loads. The constructor is
		// protected, but this method always returns that base-class instance.
		return ERROR_MANAGER;
	}
	
	/**
	 * Show an error dialog box with the given title and message string resources.
	 * @param context Context.
	 * @param titleResId Title string resource id.
	 * @param messageResId Message string resource id.
	 */
	public void showError(Context context, int titleResId, int messageResId) {
		// An icon id of 0 means no icon; see the iconResId > 0 check below.
		showError(context, titleResId, messageResId, 0, null);
	}
	
	/**
	 * Show an error dialog box with the given title, message and icon string resources.
	 * @param context Context.
	 * @param titleResId Title string resource id.
	 * @param messageResId Message string resource id.
	 * @param iconResId Icon resource id.
	 */
	public void showError(Context context, int titleResId, int messageResId, int iconResId) {
		showError(context, titleResId, messageResId, iconResId, null);
	}
	
	/**
	 * Show an error dialog box with the given title, message, icon string resources and optional
	 * dismissal listener.
	 * @param context Context.
	 * @param titleResId Title string resource id.
	 * @param messageResId Message string resource id.
	 * @param iconResId Icon resource id.
	 * @param dismissedListener Optional dismissal listener.
	 */
	public void showError(Context context, int titleResId, int messageResId, int iconResId, OnErrorDismissedListener dismissedListener) {
		// Ids are resolved through context, so an unknown id throws Resources.NotFoundException
		// before any dialog is built. The button uses the platform's localized OK text.
		showError(context, context.getString(titleResId), context.getString(messageResId), context.getString(android.R.string.ok), iconResId, dismissedListener);
	}
	
	/**
	 * Show an error dialog box with the given title, message, and icon.
	 * @param context Context.
	 * @param title Title string.
	 * @param message Message string.
	 * @param okButtonText OK button text.
	 * @param iconResId Icon resource id.
	 * @param dismissedListener Optional dismissal listener.
	 */
	protected void showError(Context context, String title, String message, String okButtonText, int iconResId, final OnErrorDismissedListener dismissedListener) {
		// The context must be able to host a window, such as an Activity, for show() to work.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		//Set the preferences.
		builder.setTitle(title).setMessage(message);
		// Zero or negative ids mean no icon.
		if (iconResId > 0) {
			builder.setIcon(iconResId);
		}
		builder.setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {					
					@Override 
					public void onClick(DialogInterface dialog, int which) {
						// The listener runs only when OK is pressed. Dismissing with back or an
						// outside touch does not call it.
						dialog.dismiss();
						if (dismissedListener != null) {
							dismissedListener.onErrorDismissed();
						}
					}
				});
		
		//Show the dialog box.
		builder.create().show();
	}
		
	/**
	 * Log an error.
	 */
	//TODO: Implement
	public void logError(String tag, String message) {
		
	}
	
	/**
	 * This is called after the error dialog has been closed with its OK button.
	 */
	public interface OnErrorDismissedListener {
		public void onErrorDismissed();
	}
}
