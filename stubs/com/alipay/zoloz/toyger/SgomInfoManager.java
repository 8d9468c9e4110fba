package com.alipay.zoloz.toyger;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the ZOLOZ toyger device-info manager: keeps the simple-flags switch and the info it is given by key. */
public class SgomInfoManager {
    public static boolean simpleFlagsDetect = true;
    public static final Map<Integer, Object> infos = new HashMap<>();

    public static void setSimpleFlagsDetect(boolean on) {
        simpleFlagsDetect = on;
    }

    public static void updateSgomInfo(int key, Object value) {
        infos.put(key, value);
    }
}
