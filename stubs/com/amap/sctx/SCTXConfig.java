// Stand-in for the SCTX SDK's SCTXConfig: the SDK's version and error texts, and the adiu the app
// gives it (kept so a run can read it back).
package com.amap.sctx;

public class SCTXConfig {
    private static String adiu = "";

    public static String getVersion() {
        return "standin";
    }

    public static String getBuildVersion() {
        return "standin";
    }

    public static String getErrorDetail(int code) {
        return "sctx error " + code;
    }

    public static void setAdiu(String value) {
        adiu = value;
    }

    public static String getAdiu() {
        return adiu;
    }
}
