// Stand-in for the location host (the location SDK that loads the gather plug-in): the app state the host tells its plug-ins (foreground, scene, navigation); set through the setters, each change told to the listeners.
package com.amap.location.support.app;

import java.util.concurrent.CopyOnWriteArrayList;

public final class MessageCenter {
    private static final CopyOnWriteArrayList<MessageCenterListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile boolean foreground;
    private static volatile boolean navi;
    private static volatile int scene;

    public static void addStatListener(MessageCenterListener l) {
        listeners.addIfAbsent(l);
    }

    public static void removeStatListener(MessageCenterListener l) {
        listeners.remove(l);
    }

    public static boolean onForeground() {
        return foreground;
    }

    public static boolean onNavi() {
        return navi;
    }

    public static int getScene() {
        return scene;
    }

    public static void setForeground(boolean value) {
        foreground = value;
        notify(1);
    }

    public static void setScene(int value) {
        scene = value;
        notify(2);
    }

    public static void setNavi(boolean value) {
        navi = value;
        notify(4);
    }

    private static void notify(int type) {
        for (MessageCenterListener l : listeners) l.onChange(type);
    }
}
