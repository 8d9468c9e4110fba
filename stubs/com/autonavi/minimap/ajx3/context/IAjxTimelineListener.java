// Stand-in for the AJX3 engine's page timeline listener (ready, run, render, destroy of a page).
package com.autonavi.minimap.ajx3.context;

public interface IAjxTimelineListener {
    void onAjxReady(long loadTime);

    void onAjxRelease();

    void onAjxDestroy();

    void onAjxRunStateInit(int type);

    void onAjxRunJs();

    void onAjxFirstRender();

    void onAjxFullEvent();
}
