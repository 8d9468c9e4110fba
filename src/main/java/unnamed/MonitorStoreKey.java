/*
 * Three constants, each named exactly as the store it stands for.
 */
package unnamed;

/** Names of the stores the monitor and privacy code use. */
public enum MonitorStoreKey {
    monitor_collect_data, SharedPreferences, safe_url_white_list
}
