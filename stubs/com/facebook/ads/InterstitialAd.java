/*
 * Stand-in for the Facebook Audience Network SDK's interstitial (ad services are not rebuilt
 * here). It works as the Google Mobile Ads stand-in does: loadAd() fetches nothing and has an ad
 * at once; show() shows a plain dialog in its place and uses the ad up.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    private final com.google.android.gms.ads.InterstitialAd ad;

    public InterstitialAd(Context context, String placementId) {
        ad = new com.google.android.gms.ads.InterstitialAd(context);
    }

    public void loadAd() {
        ad.loadAd();
    }

    public boolean isAdLoaded() {
        return ad.isLoaded();
    }

    public void show() {
        ad.show();
    }

    public void destroy() {
    }
}
