// Stand-in for the security-defence SDK (a device/server SDK): the format of the audio handed to it.
package com.sophon.securitydefence.bean;

public class AudioRecorderAttributes {
    public final int sampleRate;
    public final int channels;
    public final int bitsPerSample;

    public AudioRecorderAttributes(int sampleRate, int channels, int bitsPerSample) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
    }
}
