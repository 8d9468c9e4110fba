/*
 * Lifecycle callbacks that PageEventBus calls: report hooks paired with show and hide, and
 * activity pause and resume for the top page.
 */
package unnamed;

/**
 * A page's lifecycle reports and its activity's pause/resume.
 */
public interface PageLifecycleListener {
    void onHideReport();

    void onShowReport();

    void onActivityPause();

    void onActivityResume();
}
