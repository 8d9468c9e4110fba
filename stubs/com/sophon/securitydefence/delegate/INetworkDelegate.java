// Stand-in for the security-defence SDK (a device/server SDK): how it gets its model and config, given by the app.
package com.sophon.securitydefence.delegate;

import java.util.HashMap;

public interface INetworkDelegate {
    interface IModelRequestCallback {
        /** The config text and the directory of the unpacked model (either may be null). */
        void onResponse(String config, String modelPath);
    }

    void requestModelAndConfig(HashMap<String, String> params, IModelRequestCallback callback);
}
