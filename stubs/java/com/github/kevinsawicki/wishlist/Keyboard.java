// Stand-in for wishlist's Keyboard (com.github.kevinsawicki.wishlist), which is served only as an
// apklib: written from the app's call (hideSoftInput(view)). Hides the soft keyboard of the view's
// window.
package com.github.kevinsawicki.wishlist;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class Keyboard {

    private Keyboard() {
    }

    public static View hideSoftInput(View view) {
        if (view == null) {
            return null;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return view;
    }
}
