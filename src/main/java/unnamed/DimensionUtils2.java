/*
 * Scales dp by display density and rounds: 10 dp at density 2.75 gives 28 px.
 */
package unnamed;

import android.content.Context;

/**
 * dp to pixels for a context's display.
 */
public class DimensionUtils2 {
    public static int dipToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
