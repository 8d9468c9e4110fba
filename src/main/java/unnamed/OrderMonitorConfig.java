/*
 * A plain bean that is off by default with an empty exclude list. The setter stores the list it is
 * given as it is, so the getter returns that same object, or null if null was set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The order-state monitor's switch (remote config ajx_cloud_nativeDepend.orderStateMonitorSwitch,
 * JSON {"enabled":..., "excludeList":[...]}): off by default.
 */
public class OrderMonitorConfig {
    private boolean enabled;
    private List<String> excludeList = new ArrayList<>();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<String> getExcludeList() {
        return excludeList;
    }

    public void setExcludeList(List<String> excludeList) {
        this.excludeList = excludeList;
    }
}
