/*
 * A view that records a gradient colour and a play-state string for the ripple property. Only a
 * colour change triggers a redraw.
 */
package com.valdevia.ajx3.views.ripple;

import android.view.View;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.autonavi.minimap.ajx3.widget.view.ViewExtension;

import unnamed.RippleProperty;

/** The page's ripple element: its colour and play state (idle, playing, paused, cancelled). */
public class Ajx3RippleView extends View implements ViewExtension {
    private final RippleProperty property;
    public String gradientColor;
    /**
     * Allowed moves: start goes to playing from any state, pause only from playing, resume only
     * from paused, and cancel from any state.
     */
    public String state = "idle";

    public Ajx3RippleView(IAjxContext context) {
        super(context.getNativeContext());
        property = new RippleProperty(this, context);
    }

    @Override
    public BaseProperty<?> getProperty() {
        return property;
    }

    public void setGradientColor(String color) {
        gradientColor = color;
        invalidate();
    }

    public void start() {
        state = "playing";
    }

    public void pause() {
        // Example: cancel followed by pause leaves the state at "cancelled"; a later start sets
        // "playing" again.
        if ("playing".equals(state)) {
            state = "paused";
        }
    }

    public void resume() {
        if ("paused".equals(state)) {
            state = "playing";
        }
    }

    public void cancel() {
        state = "cancelled";
    }
}
