/*
 * Exposes a View and receives calls for configuration changes, back presses and visibility
 * changes.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

public interface ViewContainer {

    View getView();

    void onConfigurationChanged(Configuration newConfig);

    boolean onBackPressed();

    void onVisibilityChanged(boolean isVisible);
}
