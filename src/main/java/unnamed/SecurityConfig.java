/*
 * Security settings parsed from a JSON string; each boolean getter is true only when its stored
 * int equals 1, so a value of 2 counts as false.
 */
package unnamed;

import org.json.JSONObject;

public class SecurityConfig {

    public int securityEnable;

    public int securityAudioRecordLength;

    public int asrAudioRecordLength;

    public int securityMMControl;

    public long securityMMLimitAnd;

    /**
     * The default of 3600 survives only if parsing fails before this field is set; a successful
     * parse without the key sets it to 0, because optInt defaults to 0.
     */
    public int securityUpdateTime = 60 * 60;

    public int securityErrorLogClose;

    public static SecurityConfig parse(String jsonStr) {
        SecurityConfig config = new SecurityConfig();
        // Malformed or null input is swallowed, leaving the fields at their defaults: every field
        // is zero except securityUpdateTime, which stays 3600.
        try {
            JSONObject json = new JSONObject(jsonStr);
            config.securityEnable = json.optInt("securityEnable");
            config.securityAudioRecordLength = json.optInt("securityAudioRecordLength");
            config.asrAudioRecordLength = json.optInt("asrAudioRecordLength");
            config.securityMMControl = json.optInt("securityMMControl");
            config.securityMMLimitAnd = json.optLong("securityMMLimitAnd");
            config.securityUpdateTime = json.optInt("securityUpdateTime");
            config.securityErrorLogClose = json.optInt("securityErrorLogClose");
        } catch (Exception ignored) {

        }
        return config;
    }

    public boolean isErrorLogClosed() {
        return securityErrorLogClose == 1;
    }

    public boolean isSecurityEnabled() {
        return securityEnable == 1;
    }

    public boolean isMMControlEnabled() {
        return securityMMControl == 1;
    }
}
