// Stand-in for the SCTX SDK's SctxCore: its switches and identity (test environment, keys, user agent).
package com.amap.sctx.core;

public class SctxCore {
    public static boolean isTestEnv = false;
    public static String testKey = "";
    public static String testPushAppName = "";
    public static String testPushUrl = "";
    public static String testTokenUrl = "";
    public static String userAgent = "AMAP_SDK_Android_SCTX";
    public static String sdkVersion = com.amap.sctx.SCTXConfig.getVersion();
}
