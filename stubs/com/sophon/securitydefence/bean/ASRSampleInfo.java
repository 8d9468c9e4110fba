// Stand-in for the security-defence SDK (a device/server SDK): whether it takes speech samples.
package com.sophon.securitydefence.bean;

public class ASRSampleInfo {
    public boolean enable;
}
