/*
 * Routes the SecurityDefence SDK's log callbacks into SecurityManager: every level, plus record,
 * becomes one prefixed logMessage line. error also posts a report map with action sdkError, the
 * tag mapped to the message and the SDK version, unless isDebugEnabled returns true.
 */
package unnamed;

import com.sophon.securitydefence.delegate.ILogDelegate;
import com.sophon.securitydefence.service.SecurityDefenceService;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 日志回调类。SecurityDefence SDK 中的日志将通过该接口回调给宿主。
 */
public class SecurityLogDelegate implements ILogDelegate {
    /**
     * Returns the memory config's error-log-closed flag; true suppresses the posted report in
     * error, not the local log line.
     */
    public final boolean isDebugEnabled() {
        return SecurityManager.getInstance().getMemoryConfig().isErrorLogClosed();
    }

    @Override
    public void debug(String tag, String log) {
        SecurityManager.getInstance().logMessage("SecurityLogDelegate#debug tag: " + tag + ", content: " + log);

    }

    @Override
    public void info(String tag, String log) {
        SecurityManager.getInstance().logMessage("SecurityLogDelegate#info tag: " + tag + ", content: " + log);

    }

    @Override
    public void warn(String tag, String log) {
        SecurityManager.getInstance().logMessage("SecurityLogDelegate#warn tag: " + tag + ", content: " + log);

    }

    @Override
    public void error(String tag, String log) {
        SecurityManager.getInstance().logMessage("SecurityLogDelegate#error tag: " + tag + ", content: " + log);
        if (isDebugEnabled()) {
            return;
        }
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("action", "sdkError");
        // The tag is used as a map key, so tag "action" replaces sdkError, while tag "sdkVersion"
        // is overwritten by the next put.
        headerMap.put(tag, log);
        headerMap.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        SecurityManager.getInstance().postRequest(headerMap);
    }

    @Override
    public void record(String spm, HashMap<String, String> properties) {
        SecurityManager.getInstance().logMessage("SecurityLogDelegate#record spm: " + spm + ", params: " + properties);
    }
}
