package com.milevel.camu.mycamuapp.animator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the app's lists: rows fade in and out a little slower than the default, and a
 * changed row is redrawn in place instead of cross-fading, so refreshed rows do not flicker.
 */
public class CustomRecyclerAnimation extends DefaultItemAnimator {

    private static final long ADD_REMOVE_DURATION = 300;

    public CustomRecyclerAnimation() {
        setAddDuration(ADD_REMOVE_DURATION);
        setRemoveDuration(ADD_REMOVE_DURATION);
        setSupportsChangeAnimations(false);
    }
}
