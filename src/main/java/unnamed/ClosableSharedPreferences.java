/*
 * Joins reading and editing preferences in one type that can also be closed.
 */
package unnamed;

import android.content.SharedPreferences;

public interface ClosableSharedPreferences extends SharedPreferences, SharedPreferences.Editor {

    void close();
}
