/*
 * Eight callbacks for the navi view's loading, clicks and mode changes. Angle mode and map mode
 * arrive as NaviViewOptions' enums, the other modes as ints.
 */
package unnamed;

/**
 * The navi view's events in the app's own types (NaviViewHolder adapts the SDK listener).
 */
public interface NaviViewListener {
    void onSCTXNaviViewLoaded();

    void onViewModeChange(int oldMode, int newMode);

    void onNaviSettingClick();

    boolean onNaviBackClick();

    void onNaviViewShowMode(int naviMode);

    void onAngleModeChanged(NaviViewOptions.AngleMode angleMode);

    void onMapModeChanged(NaviViewOptions.MapMode mapMode);

    void onOverviewButtonClick();
}
