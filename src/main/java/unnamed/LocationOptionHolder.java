/*
 * Holds one AMapLocationClientOption and forwards interval, address and location-mode settings to
 * it. Each setter returns the option's own result, and getOption exposes the same instance the
 * setters change.
 */
package unnamed;

import com.amap.api.location.AMapLocationClientOption;

public class LocationOptionHolder {

    public AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClientOption setInterval(long millseconds) {
        return option.setInterval(millseconds);
    }

    public AMapLocationClientOption getOption() {
        return option;
    }

    public AMapLocationClientOption setNeedAddress(boolean isNeedAddress) {
        return option.setNeedAddress(isNeedAddress);
    }

    public AMapLocationClientOption setLocationMode(AMapLocationClientOption.AMapLocationMode locationMode) {
        return option.setLocationMode(locationMode);
    }
}
