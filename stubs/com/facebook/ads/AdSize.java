/*
 * Stand-in for the Facebook Audience Network SDK's AdSize (ad services are not rebuilt here):
 * just the banner size that the app asks for.
 */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_320_50 = new AdSize(320, 50);

    final int widthDp, heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
