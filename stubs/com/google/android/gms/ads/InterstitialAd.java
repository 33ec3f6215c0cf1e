/*
 * Stand-in for Google Mobile Ads' interstitial (ad services are not rebuilt here). loadAd()
 * fetches nothing and has an ad at once; show() shows a plain dialog in its place and uses the ad
 * up.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public final class InterstitialAd {

    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            TextView text = new TextView(context);
            text.setText("Ad");
            Dialog dialog = new Dialog(context);
            dialog.setContentView(text);
            dialog.show();
        }
    }
}
