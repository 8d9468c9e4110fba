// Stand-in for the AJX3 JS engine's function handle: a JS callback passed to a native module.
// Keeps every call's arguments so a run can read back what the native side sent to the script.
package com.autonavi.minimap.ajx3.core;

import java.util.ArrayList;
import java.util.List;

public class JsFunctionCallback {
    public final List<Object[]> calls = new ArrayList<>();

    public Object callback(Object... args) {
        calls.add(args);
        return null;
    }

    /** The arguments of the last call, or null before any call. */
    public Object[] lastArgs() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }
}
