/*
 * Callback that is handed a single Android View.
 */
package unnamed;

import android.view.View;

public interface ViewListener {
   void onView(View view);
}
