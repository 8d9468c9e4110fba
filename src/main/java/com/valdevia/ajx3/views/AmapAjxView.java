/*
 * Adds nothing to the engine's AjxView; it only passes the Context to the base constructor.
 */
package com.valdevia.ajx3.views;

import android.content.Context;

import com.autonavi.minimap.ajx3.widget.AjxView;

/**
 * The app's AJX view: the engine's view, used by pages and popups.
 */
public class AmapAjxView extends AjxView {
    public AmapAjxView(Context context) {
        super(context);
    }
}
