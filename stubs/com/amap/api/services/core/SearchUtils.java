// Stand-in for the search SDK's SearchUtils: the SDK version.
package com.amap.api.services.core;

public final class SearchUtils {
    /**
     * This always returns the same fixed text, unlike the SDK, which reports its own version.
     */
    public static String getVersion() {
        return "stand-in";
    }
}
