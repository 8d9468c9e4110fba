/*
 * Writes one info line under the "OAID" tag as the step, a space, then name=value; a null value
 * prints as null.
 */
package unnamed;

import android.util.Log;

/**
 * Log lines of the OAID lookup: a step, a name and its value.
 */
public final class OaidLog {

    public static void log(String step, String name, Object value) {
        Log.i("OAID", step + " " + name + "=" + value);
    }
}
