/*
 * Base fragment for screens whose content comes from a feed URL, which getUrl resolves from the
 * app config using the subclass's section id and extra template values. When the fragment pauses,
 * cancelRequests stops network work and any scheduled reload. If a URL resolves, it cancels
 * requests for that URL and then everything queued through SLVolley. Whether or not a URL
 * resolves, it cancels the pending reload if one is set. clearCache uses the same URL to drop the
 * cached response, so subclasses must return stable section ids and template values for these
 * calls to hit the same entry.
 */
package com.elvaria.watch.refactor.androidui.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.elvaria.android.application.SLAppState;
import com.elvaria.android.networking.feed.SLFeedLoader;
import com.elvaria.android.networking.volley.SLVolley;
import com.elvaria.watch.WatchApplication;

import java.util.concurrent.ScheduledFuture;

public abstract class SLDetailsFragment extends Fragment
{
	/**
	 * Reload task that subclasses may schedule; cancelRequests cancels it and nulls it, so a
	 * second pause finds nothing to cancel.
	 */
	protected ScheduledFuture<?> pendingReload;

	/**
	 * Extra key/value strings passed with the section id to fill the feed URL template; they must
	 * match between loading, cancelling and cache clearing, or those calls resolve different URLs.
	 */
	abstract public String[] getAdditionalTemplateKeyValues();
	
	@Override public void onPause()
	{
		super.onPause();
		
		cancelRequests();
	}
	
	protected void cancelRequests()
	{
		String url = getUrl();
		
		// getUrl returns null when app state or its config manager is missing, so this guard skips
		// all Volley cancelling in that case.
		if(!TextUtils.isEmpty(url))
		{
			if(SLFeedLoader.LOGGING_ON)
				Log.e(getClass().getSimpleName(), "Cancelling URL: " + url);

			// Cancels requests for this URL first; cancelAllLoads then cancels the rest of the
			// shared queue, including other screens' requests.
			SLVolley.cancelAll(url);
			cancelAllLoads();
		}
		
		if(pendingReload != null)
		{
			if(SLFeedLoader.LOGGING_ON)
				Log.e(getClass().getSimpleName(), "Cancelling Pending reload of " + getSectionId());
			
			// Passing true lets the task be interrupted if it is already running, not just
			// prevented from starting.
			pendingReload.cancel(true);
			pendingReload = null;
		}
	}

	protected abstract String getSectionId();
	
	protected SLAppState getAppState()
	{
		// Needs the fragment attached to an activity whose application is WatchApplication, since
		// getActivity() is null once detached.
		return ((WatchApplication)getActivity().getApplication()).getAppState();
	}
	
	protected void cancelAllLoads()
	{
		if(SLFeedLoader.LOGGING_ON)
			Log.e(getClass().getSimpleName(), "Cancelling everything");

		SLVolley.cancelEverything();
	}
	
	protected void clearCache()
	{
		String url = getUrl();
		if(SLFeedLoader.LOGGING_ON)
			Log.e(getClass().getSimpleName(), "Clearing cache for URL: " + url);

		SLVolley.getRequestQueue().getCache().remove(url);
	}
	
	protected String getUrl()
	{
		String url = null;
		SLAppState appState = getAppState();
		// Both checks guard the lookup chain; with either missing, the method returns null instead
		// of throwing.
		if(appState != null && appState.getAppConfigManager() != null)
		{
			url = getAppState()
					.getAppConfigManager()
					.getFeedUrlBySectionId(getSectionId(), getAdditionalTemplateKeyValues());
		}

		return url;
	}
}
