/*
 * Builds a PublisherAdRequest with no targeting options and starts loading it into the given ad
 * view.
 */
package com.elvaria.watch.ads;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class AdViewUtil {

    public void initAdRequest(PublisherAdView adView) {
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
