package com.evnonix.bassboosterpro.helper;

/**
 * Told by MusicFocusHelper when audio focus is gained or lost.
 */
public interface MusicFocusable {

    void onGainedAudioFocus();

    /** canDuck: playback may go on at a low volume. */
    void onLostAudioFocus(boolean canDuck);
}
