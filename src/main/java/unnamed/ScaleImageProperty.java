/*
 * Extends the image property for an AjxScaleImg. It handles one scale-type style and a "scalable"
 * attribute itself and passes all other styles and attributes to ImageProperty. The inherited
 * beforeDraw and afterDraw hooks are emptied, so the picture helper is reached only through
 * onBeforeDraw and onAfterDraw.
 */
package unnamed;

import android.graphics.Canvas;
import android.support.ajx3.annotation.NonNull;
import android.widget.ImageView;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.StringUtils;
import com.autonavi.minimap.ajx3.widget.property.ImageProperty;
import com.valdevia.ajx3.views.AjxScaleImg;

public class ScaleImageProperty extends ImageProperty {

    public ScaleImageProperty(@NonNull AjxScaleImg view, @NonNull IAjxContext context) {
        super(view, context);
    }

    public void onBeforeDraw(Canvas canvas) {
        mPictureHelper.beforeDraw(canvas);
    }

    public void onAfterDraw(Canvas canvas) {
        mPictureHelper.afterDraw(canvas);
    }

    @Override
    public void beforeDraw(Canvas canvas) {
    }

    @Override
    public void afterDraw(Canvas canvas) {
    }

    public final void applyScaleType(Object pValue) {
        if (pValue instanceof Integer) {
            int value = (Integer) pValue;
            // Only Integer values are handled. An Integer matching none of the four codes leaves
            // the scale type unchanged but still notifies the picture helper of a source change.
            if (1056964747 == value) {
                mView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (1056964745 == value) {
                mView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (1056964746 == value) {
                mView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if (1056964748 == value) {
                mView.setScaleType(ImageView.ScaleType.CENTER);
            }
            mPictureHelper.notifySrcChange();
        }
    }

    @Override
    public void updateStyle(int styleId, Object pValue, boolean pXbsReset) {
        // This style id is handled only here and does not reach super.updateStyle.
        if (styleId == 1056964680) {
            applyScaleType(pValue);
        } else {
            super.updateStyle(styleId, pValue, pXbsReset);
        }
    }

    @Override
    public void updateAttribute(String key, Object pValue) {
        if ("scalable".equals(key)) {
            // Disabling scale also calls reset, while enabling leaves the view's current state as
            // it is.
            boolean scalable = StringUtils.parseBoolean((String) pValue);
            if (scalable) {
                ((AjxScaleImg) mView).enableScale();
            } else {
                ((AjxScaleImg) mView).disableScale();
                ((AjxScaleImg) mView).reset();
            }
        } else {
            super.updateAttribute(key, pValue);
        }
    }
}
