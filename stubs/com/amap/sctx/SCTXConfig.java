// Stand-in for the SCTX (shared-ride) SDK's SCTXConfig: its version (provisional: the network work
// owns this stand-in).
package com.amap.sctx;

public final class SCTXConfig {
    public static String getVersion() {
        return "stand-in";
    }

    public static String getBuildVersion() {
        return "stand-in";
    }
}
