// Stand-in for the location host (the location SDK that loads the gather plug-in): the upload tunnel; keeps every block and event the plug-in reports so a run can read them back.
package com.amap.location.support.uptunnel;

import java.util.ArrayList;
import java.util.List;

public final class UpTunnel {
    public static final class Item {
        public final int id;
        public final byte[] data;
        public final boolean event;

        Item(int id, byte[] data, boolean event) {
            this.id = id;
            this.data = data;
            this.event = event;
        }
    }

    public static final List<Item> reported = new ArrayList<>();

    public static synchronized void reportBlockData(int id, byte[] data) {
        reported.add(new Item(id, data, false));
    }

    public static synchronized void reportEvent(int id, byte[] data) {
        reported.add(new Item(id, data, true));
    }
}
