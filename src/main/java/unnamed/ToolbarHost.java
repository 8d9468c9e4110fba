/*
 * Hands the host the toolbar view to display in place of its own.
 */
package unnamed;

import android.view.View;

/** An activity with a toolbar a page may replace (null: none). */
public interface ToolbarHost {
    void setToolbar(View toolbar);
}
