/*
 * Callback base with empty hooks for subclasses to override selectively.
 */
package unnamed;

import android.content.Context;

public class SimpleCallback {

    public void onStateChanged(boolean state) {

    }

    public void onAttach(Context context) {

    }
}
