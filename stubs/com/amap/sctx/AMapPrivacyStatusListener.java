// Stand-in for the SCTX SDK's privacy status callback.
package com.amap.sctx;

public interface AMapPrivacyStatusListener {
    void privacyStatusCallback(boolean agreed);
}
