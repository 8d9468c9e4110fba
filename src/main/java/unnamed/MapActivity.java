package unnamed;

import android.content.Intent;

/** The map Activity as intent forwarders reach it. */
public interface MapActivity {
    void handleIntent(Intent intent);

    void handleNewIntent(Intent intent);
}
