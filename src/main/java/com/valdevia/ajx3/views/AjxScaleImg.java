/*
 * An ImageView element that carries a scale flag and a scale factor. ScaleImageProperty handles
 * its properties and is called just before and just after each image draw.
 */
package com.valdevia.ajx3.views;

import android.graphics.Canvas;
import android.widget.ImageView;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.autonavi.minimap.ajx3.widget.view.ViewExtension;

import unnamed.ScaleImageProperty;

/** The page's image element that the user may pinch to scale when scaling is on. */
public class AjxScaleImg extends ImageView implements ViewExtension {
    private final ScaleImageProperty property;
    public boolean scaleEnabled;
    /**
     * 1 means unscaled; reset returns to this value.
     */
    public float scale = 1f;

    public AjxScaleImg(IAjxContext context) {
        super(context.getNativeContext());
        property = new ScaleImageProperty(this, context);
    }

    @Override
    public BaseProperty<?> getProperty() {
        return property;
    }

    public void enableScale() {
        // Only sets the flag and does not trigger a redraw.
        scaleEnabled = true;
    }

    public void disableScale() {
        scaleEnabled = false;
    }

    public void reset() {
        scale = 1f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any canvas change the property makes here applies to the image that super draws;
        // onAfterDraw runs once that draw is done.
        property.onBeforeDraw(canvas);
        super.onDraw(canvas);
        property.onAfterDraw(canvas);
    }
}
