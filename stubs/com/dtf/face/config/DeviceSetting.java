package com.dtf.face.config;

/** Stand-in for the DTF face SDK's per-device camera setting in the verify protocol: a plain bean. */
public class DeviceSetting {
    public boolean cameraAuto = true;
    public int cameraID;
    public boolean algorithmAuto = true;
    public int algorithmAngle;

    public boolean isCameraAuto() { return cameraAuto; }
    public int getCameraID() { return cameraID; }
    public boolean isAlgorithmAuto() { return algorithmAuto; }
    public int getAlgorithmAngle() { return algorithmAngle; }
}
