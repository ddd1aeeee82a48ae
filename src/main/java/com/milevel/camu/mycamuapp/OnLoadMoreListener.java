package com.milevel.camu.mycamuapp;

/**
 * Called by a list adapter when the user scrolls to the end and more items should be loaded.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
