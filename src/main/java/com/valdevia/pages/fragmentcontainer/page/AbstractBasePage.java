package com.valdevia.pages.fragmentcontainer.page;

import android.content.Intent;
import android.view.KeyEvent;

import unnamed.Page;

/**
 * Provisional base of the app's pages (the page framework work builds it out with presenters):
 * only what the main activity hands its top page, keys, window focus and activity results.
 */
public abstract class AbstractBasePage<T> extends Page {
    /** True when the page handled the key. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void handleWindowFocusChanged(boolean hasFocus) {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
