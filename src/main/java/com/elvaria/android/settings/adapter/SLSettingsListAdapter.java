package com.elvaria.android.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.android.model.settings.Setting;
import com.elvaria.android.settings.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * SLSettingsListAdapter is an {@link ArrayAdapter} implementation that represents settings shown in a
 * {@link com.elvaria.android.settings.fragment.SLSettingsFragment} corresponding to a
 * {@link com.elvaria.android.model.settings.Setting} object.
 */
public class SLSettingsListAdapter extends ArrayAdapter<Setting>{
	
	/**
	 * Constructor.
	 * @param context Context.
	 */
	public SLSettingsListAdapter(Context context) {
        // Resource 0 is passed on because getView() inflates getLayoutResId() itself and never
        // uses the resource id given to the superclass.
        this(context, 0);
    }
	
	/**
	 * Constructor.
	 * @param context Context.
	 * @param resource Resource id.
	 */
	public SLSettingsListAdapter(Context context, int resource) {
		 super(context, resource);
	}
	
	/**
	 * Get the settings layout resource id.
	 * @return Layout resource id.
	 */
	protected int getLayoutResId() {
		// Subclasses may override this to use another row layout. That layout must contain a
		// TextView with id text and an ImageView with id image, because ViewHolder looks both up.
		return R.layout.view_settings_list_item;
	}
	
	/**
	 * Inflate a new settings list item view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		ViewHolder holder;
		
		// New rows are inflated here and tagged with a ViewHolder. Recycled rows take the holder
		// from their tag, so every row view must first have been created by this branch.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// attachToRoot is false because the ListView adds the row itself; parent is still
			// passed so the row's layout params are resolved.
			convertView = inflater.inflate(getLayoutResId(), parent, false);
			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		//Handle the settings values
		if (getItem(position) != null) {
			handleTitle(getItem(position), holder);
			handleImage(getItem(position), holder);
		}
		
		return convertView;
	}
	
	/**
	 * Handle the settings title for the provided {@link Setting} object.
	 * @param setting {@link Setting} object.
	 * @param holder View holder.
	 */
	protected void handleTitle(Setting setting, ViewHolder holder) {
		if (setting != null && !TextUtils.isEmpty(setting.getTitle())) {
			holder.settingsTitle.setText(setting.getTitle());
			holder.settingsTitle.setVisibility(View.VISIBLE);
		} else {
			holder.settingsTitle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Handle the settings title for the provided string.
	 * @param title Title string.
	 * @param holder View holder.
	 */
	protected void handleTitle(String title, ViewHolder holder) {
		// Unlike the Setting overload, this one only ever shows the title and never hides it. A
		// null holder is ignored.
		if (!TextUtils.isEmpty(title) && holder != null) {
			holder.settingsTitle.setText(title);
			holder.settingsTitle.setVisibility(View.VISIBLE);
		} 
	}
	
	/**
	 * Handle the settings image for the image url of the provided {@link Setting} object.
	 * @param setting {@link Setting} object.
	 * @param holder View holder.
	 */
	protected void handleImage(Setting setting, final ViewHolder holder) {
		// Picasso replaces any earlier request for the same ImageView, so a recycled row ends up
		// with the newest image. Visibility is only set in the callbacks, so until then the view
		// keeps its previous visibility.
		if (setting != null && !TextUtils.isEmpty(setting.getImageUrl())) {
			Picasso.with(getContext())
				.load(setting.getImageUrl())
				.into(holder.settingsImage, new Callback() {
					
					//When an error occurs while downloading the image, hide the image
					@Override
					public void onError() {
						holder.settingsImage.setVisibility(View.GONE);
					} 
					
					//Set the logo visibility
					@Override
					public void onSuccess() {
						holder.settingsImage.setVisibility(View.VISIBLE);
					}	
				});
		} else {
			holder.settingsImage.setVisibility(View.GONE);
		}
	}


	/**
	 * Inner class that acts as a ViewHolder.
	 */
	public class ViewHolder {
		public TextView settingsTitle;
		public ImageView settingsImage;

		public ViewHolder(View view) {
			settingsTitle = (TextView) view.findViewById(R.id.text);
			settingsImage = (ImageView)view.findViewById(R.id.image);
		}
	}
}
