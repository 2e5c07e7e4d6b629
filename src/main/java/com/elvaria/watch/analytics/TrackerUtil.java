package com.elvaria.watch.analytics;

import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.elvaria.watch.WatchApplication;

public class TrackerUtil {

    public static void sendAnalyticsEvent(String category,
                                          String action) {

        // With an empty category, the hit is sent with neither category nor action set.
        HitBuilders.EventBuilder hit = new HitBuilders.EventBuilder();
        if(!TextUtils.isEmpty(category)) {
            hit.setCategory(category);
            // Screen views set the tracker's screen name from the action and send a screen view
            // hit instead of an event.
            if(category.equalsIgnoreCase("fragment view")) {
                WatchApplication.Tracker.setScreenName(action);
                WatchApplication.Tracker.send(new HitBuilders.ScreenViewBuilder().build());
                return;
            } else {
                hit.setAction(action);
            }
        }
        WatchApplication.Tracker.send(hit.build());
    }

}
