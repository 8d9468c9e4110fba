/*
 * Appends each call's JSON to a public list and echoes it to the debug log under "JsAction".
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The web page's log of the JS actions its script called (the JSON of each call). */
public class JsLogger {
    public final List<String> calls = new ArrayList<>();

    /**
     * synchronized so that concurrent adds can't corrupt the ArrayList.
     */
    public synchronized void log(String call) {
        calls.add(call);
        ErrorLogger.debug("JsAction", call);
    }
}
