/*
 * Callbacks the main activity receives about AJX readiness, page-stack exits, its resumed state
 * and intents passed on through onDispatchIntent or enqueueIntent.
 */
package unnamed;

import android.content.Intent;

import com.autonavi.minimap.ajx3.context.IAjxContext;

/**
 * What pages and the AJX host tell the main activity.
 */
public interface ActivityEvents {
    /** The main AJX page is ready and showing. */
    void onAjxShow(IAjxContext ajxContext);

    void onExitPageStack(String pageName);

    boolean isActivityResumed();

    void onDispatchIntent(Intent intent);

    void enqueueIntent(Intent intent);
}
