/*
 * Contract for starting the main screen from an activity with extras, and for reading the current
 * PageContext.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opens the app's main screen, and tells which page is on top of it.
 */
public interface MainLauncher {
    void launch(Activity from, Bundle extras);

    PageContext getCurrentPage();
}
