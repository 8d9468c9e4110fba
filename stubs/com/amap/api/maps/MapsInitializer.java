// Stand-in for the map SDK's MapsInitializer: the SDK version.
package com.amap.api.maps;

public final class MapsInitializer {
    public static String getVersion() {
        // The version here is a fixed string; the real SDK returns its own version number.
        return "stand-in";
    }
}
