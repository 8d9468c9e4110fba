package com.dtf.face.utils;

/**
 * Stand-in for the DTF face SDK's client switches (obfuscated names): whether the light sensor
 * replaces the photinus recorder (o0oo00oo), whether best-frame collection is on (ooooo0o); both
 * off until set, and o0oo00o0 clears them.
 */
public class ClientConfigUtil {
    public static boolean lightSensor;
    public static boolean bestFrames;

    public static boolean o0oo00oo() { return lightSensor; }
    public static boolean ooooo0o() { return bestFrames; }
    public static void o0oo00o0() { lightSensor = false; bestFrames = false; }
}
