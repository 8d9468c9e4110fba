package com.dtf.face.config;

/** Stand-in for the DTF face SDK's collection settings in the verify protocol: a plain bean. */
public class Coll {
    public String multiLangVer;
    public String opType;
    public int captureFrameLimit;

    public int getCaptureFrameLimit() { return captureFrameLimit; }
}
