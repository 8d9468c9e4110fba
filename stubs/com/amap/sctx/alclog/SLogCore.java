// Stand-in for the SCTX SDK's log core: hands out the trace id of the current route calculation.
package com.amap.sctx.alclog;

import java.util.UUID;

public class SLogCore {
    private static final SLogCore INSTANCE = new SLogCore();
    private String calculateUuid = UUID.randomUUID().toString();

    public static SLogCore getInstance() {
        return INSTANCE;
    }

    public String getCalculateUUid() {
        return calculateUuid;
    }
}
