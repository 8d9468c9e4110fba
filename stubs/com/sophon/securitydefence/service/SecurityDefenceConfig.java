// Stand-in for the security-defence SDK (a device/server SDK): what it is loaded with.
package com.sophon.securitydefence.service;

import com.sophon.securitydefence.bean.ASRSampleInfo;
import com.sophon.securitydefence.bean.AudioRecorderAttributes;

public class SecurityDefenceConfig {
    public final AudioRecorderAttributes attributes;
    public final SecurityDefenceDelegate delegate;
    public final ASRSampleInfo asrSampleInfo;
    public final String workDir;

    public SecurityDefenceConfig(AudioRecorderAttributes attributes, SecurityDefenceDelegate delegate, ASRSampleInfo asrSampleInfo, String workDir) {
        this.attributes = attributes;
        this.delegate = delegate;
        this.asrSampleInfo = asrSampleInfo;
        this.workDir = workDir;
    }
}
