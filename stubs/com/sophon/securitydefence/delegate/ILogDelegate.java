// Stand-in for the security-defence SDK (a device/server SDK): its log, given by the app.
package com.sophon.securitydefence.delegate;

import java.util.HashMap;

public interface ILogDelegate {
    void debug(String tag, String log);

    void info(String tag, String log);

    void warn(String tag, String log);

    void error(String tag, String log);

    void record(String spm, HashMap<String, String> properties);
}
