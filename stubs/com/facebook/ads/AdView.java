/*
 * Stand-in for the Facebook Audience Network SDK's banner (ad services are not rebuilt here): a
 * plain grey View of the banner's size. It fetches nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.widthDp * density), (int) (adSize.heightDp * density)));
        setBackgroundColor(Color.GRAY);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
