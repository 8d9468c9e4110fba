// Stand-in for the SCTX SDK's test switch: keeps whether the test environment is on.
package com.amap.sctx;

public class SCTXTestConfig {
    public static boolean testEnabled;
    public static int testType;

    public static void setTestEnable(boolean enabled, int type) {
        testEnabled = enabled;
        testType = type;
    }
}
