package com.dtf.face.config;

/** Stand-in for the DTF face SDK's upload/capture switches in the verify protocol: a plain bean. */
public class Upload {
    public boolean photinusVideo;
    public int photinusType;
    public boolean enableSmoothTransition;
    public boolean chameleonFrameEnable;
    public int desiredWidth = 480;
    public Boolean isMirror;
    public boolean encryptionDegrade;
}
