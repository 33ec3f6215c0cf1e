package com.evnonix.bassboosterpro.listeners;

/**
 * Implemented by the host of the HOME page, which keeps its player bar current through it.
 */
public interface FragVirtuListener {

    /** Shows the title, artist and cover of the song being played. */
    void update_player_data();

    /** The play button shows play. */
    void update_play_image();

    /** The play button shows pause. */
    void update_pause_image();
}
