/*
 * An immutable holder set once by its constructor; it does no decryption or parsing itself.
 */
package com.amap.sctx.request.cloudcontrol;

/** The SDK's cloud config, as the decrypted JSON text. */
public class CloudConfig {
    public final String json;

    public CloudConfig(String json) {
        this.json = json;
    }
}
