package com.evnonix.bassboosterpro.globalclass;

import android.media.audiofx.Equalizer;

/**
 * The one Equalizer shared by the BASS BOOST and EQUALIZER pages and the service.
 */
public class Equali {

    public static Equalizer equalizer;
}
