/*
 * A ConstraintLayout that acts as a one-level layer container. getView and getLayer both return
 * the view itself, so every layer index maps to the same parent, and each constructor ends by
 * calling the empty init hook.
 */
package com.valdevia.component.manager.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import unnamed.LayerManager2;

public class SplashLayerManager extends ConstraintLayout implements LayerManager2 {

    public SplashLayerManager(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SplashLayerManager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SplashLayerManager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    /**
     * The layer index is not checked, so any value, including a negative one, yields this view.
     */
    @Override
    public ViewGroup getLayer(int layer) {
        return this;
    }
}
