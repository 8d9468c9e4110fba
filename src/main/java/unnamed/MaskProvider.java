/*
 * Supplies a mask's rectangle and the view associated with that mask.
 */
package unnamed;

import android.graphics.RectF;
import android.view.View;

public interface MaskProvider {

    RectF getMaskRect();

    View getMaskView();
}
