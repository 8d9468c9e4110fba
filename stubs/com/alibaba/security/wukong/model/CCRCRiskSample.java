// Stand-in for the content-risk (CRO) audio SDK (a device/server SDK): an audio sample to check.
package com.alibaba.security.wukong.model;

public class CCRCRiskSample {
    public final String dataId;
    public final short[] pcm;
    public final long ts;

    public CCRCRiskSample(String dataId, short[] pcm, long ts) {
        this.dataId = dataId;
        this.pcm = pcm;
        this.ts = ts;
    }

    @Override
    public String toString() {
        return "CCRCRiskSample{dataId=" + dataId + ", samples=" + pcm.length + "}";
    }
}
