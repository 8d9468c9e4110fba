// Stand-in for the AJX3 SDK's image element property: the base property of an ImageView with its
// drawing helper.
package com.autonavi.minimap.ajx3.widget.property;

import android.graphics.Canvas;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.autonavi.minimap.ajx3.context.IAjxContext;

public class ImageProperty extends BaseProperty<ImageView> {
    protected final PictureHelper mPictureHelper = new PictureHelper();

    public ImageProperty(@NonNull ImageView view, @NonNull IAjxContext ajxContext) {
        super(view, ajxContext);
    }

    public void beforeDraw(Canvas canvas) {
        mPictureHelper.beforeDraw(canvas);
    }

    public void afterDraw(Canvas canvas) {
        mPictureHelper.afterDraw(canvas);
    }
}
