package com.evnonix.bassboosterpro.listeners;

import android.view.View;

/**
 * Implemented by the host of the pages: a control that is being dragged turns the pager's swiping
 * off.
 */
public interface PagerSwipeListener {

    void swipe_off(View v);
}
