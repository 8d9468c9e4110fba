package unnamed;

/**
 * The app's own state as the main activity and its services read it.
 */
public interface AppInfoService {
    /** Opens a native home page instead of the AJX main page; true when it did. */
    boolean startNativeHome(PageManager pageManager);

    /** Records whether the splash is showing; true when that changed. */
    boolean updateSplashState(boolean showing);

    void onExit();

    String getKey();

    String getVersionName();

    String getUserId();

    /** True when the app runs as one of several products (remote product settings). */
    boolean isEnabled();

    String fetchSettings();

    boolean isNotSupport();

    String getRegionCode();
}
