/*
 * Plain data holder with public, mutable fields describing a version or splash configuration
 * entry, including a list of SplashAd items and their display settings. It has no logic and does
 * no validation of its values.
 */
package unnamed;

import java.util.List;

public class VersionInfo {
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public String md5;
    public int type;
    public int minVersion;
    public int maxVersion;
    public int flag;
    public int status;
    public List<SplashAd> items;
    public long timestamp;
    // The splash operation these items belong to, as the splash ads read it.
    public long operationId;
    public int mode;
    public int channel;
    public String channelId;
    public int sort;
    public String startTime;
    public String endTime;
    public int displayMode;
    public int adLabelMode;
    public int recommendMode;
    public int skipSeconds;
}
