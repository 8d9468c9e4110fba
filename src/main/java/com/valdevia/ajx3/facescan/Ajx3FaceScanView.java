/*
 * A FrameLayout that plugs into the AJX view system through ViewExtension. It is built on the AJX
 * context's native Android context. It creates one FaceScanProperty over itself, its public
 * FaceScanState and the AJX context, and returns that property from getProperty.
 */
package com.valdevia.ajx3.facescan;

import android.widget.FrameLayout;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.autonavi.minimap.ajx3.widget.view.ViewExtension;

import unnamed.FaceScanProperty;
import unnamed.FaceScanState;

/** The page's face scan element: the camera area whose scan settings its property keeps. */
public class Ajx3FaceScanView extends FrameLayout implements ViewExtension {
    private final FaceScanProperty property;
    public final FaceScanState state = new FaceScanState();

    public Ajx3FaceScanView(IAjxContext context) {
        super(context.getNativeContext());
        property = new FaceScanProperty(this, state, context);
    }

    @Override
    public BaseProperty<?> getProperty() {
        return property;
    }
}
