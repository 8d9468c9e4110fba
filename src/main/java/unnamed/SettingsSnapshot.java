package unnamed;

/**
 * Holds the values of a {@link SettingsData}; all values are empty when no settings are given.
 */
public class SettingsSnapshot {
    public StateHandler handler;
    public final StartCallback config;
    public EntryLifecycle helper;
    public final boolean enabled;

    /**
     * Null settings yield enabled false, and null config and helper. handler is never set here.
     */
    public SettingsSnapshot(SettingsData settings) {
        this.enabled = settings != null && settings.enabled;
        this.config = settings != null ? settings.config : null;
        this.helper = settings != null ? settings.helper : null;
    }
}
