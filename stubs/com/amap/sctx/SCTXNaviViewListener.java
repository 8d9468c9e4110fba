// Stand-in for the SCTX SDK's navi view listener (renderer callbacks).
package com.amap.sctx;

public interface SCTXNaviViewListener {
    void onSCTXNaviViewLoaded();

    void onViewModeChange(int oldMode, int newMode);

    void onNaviSettingClick();

    boolean onNaviBackClick();

    void onNaviViewShowMode(int naviMode);

    void onNaviAngleModeChanged(SCTXNaviViewOptions.NaviAngleMode angleMode);

    void onNaviViewMapModeChanged(SCTXNaviViewOptions.NaviViewMapMode mapMode);

    void onOverviewButtonClick();
}
