// Stand-in for the AJX3 engine's Parcel: the values an engine call answers with, read in order.
package com.autonavi.jni.ajx3.platform.ackor;

import java.util.ArrayList;
import java.util.List;

public class Parcel {
    private final List<Object> values = new ArrayList<>();
    private int position;

    public void writeBoolean(boolean value) {
        values.add(value);
    }

    /** The next value; false once all were read. */
    public boolean readBoolean() {
        return position < values.size() && Boolean.TRUE.equals(values.get(position++));
    }

    public void reset() {
        position = 0;
    }
}
