// Stand-in for the push SDK's event acknowledgement: keeps whether and how the event was acknowledged.
package com.alibaba.apush.socketio;

public class Acknowledge {
    public volatile Object[] sent;

    public void call(Object... args) {
        sent = args;
    }
}
