// Stand-in for the content-risk (CRO) audio SDK (a device/server SDK): the result of checking one sample.
package com.alibaba.security.ccrc.service;

public class CcrcDetectResult {
    public final String dataId;
    public final String asrResult;

    public CcrcDetectResult(String dataId, String asrResult) {
        this.dataId = dataId;
        this.asrResult = asrResult;
    }

    @Override
    public String toString() {
        return "CcrcDetectResult{dataId=" + dataId + ", asr=" + asrResult + "}";
    }
}
