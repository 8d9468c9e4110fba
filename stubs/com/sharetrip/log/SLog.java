// Stand-in for the host's SLog: keeps each tagged line so a run can read it back.
package com.sharetrip.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SLog {
    public static final List<String> lines = Collections.synchronizedList(new ArrayList<>());

    public static void i(String... parts) {
        lines.add("I " + String.join(" ", parts));
    }

    public static void e(String... parts) {
        lines.add("E " + String.join(" ", parts));
    }
}
